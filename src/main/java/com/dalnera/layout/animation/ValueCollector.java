/*
 * Appends each position a Rebound spring reports on update to a shared list, giving
 * SpringInterpolator its samples.
 */
package com.dalnera.layout.animation;

import java.util.List;

final class ValueCollector extends com.facebook.rebound.SimpleSpringListener {
    final List values;

    ValueCollector(List list) {
        this.values = list;
    }

    @Override
    public final void onSpringUpdate(com.facebook.rebound.Spring spring) {
        this.values.add(Double.valueOf(spring.currentState.position));
    }
}
