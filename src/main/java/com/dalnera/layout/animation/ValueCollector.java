package com.dalnera.layout.animation;

import java.util.List;

final class ValueCollector extends com.facebook.l.i {
    final List values;

    ValueCollector(List list) {
        this.values = list;
    }

    @Override
    public final void a(com.facebook.l.c spring) {
        this.values.add(Double.valueOf(spring.d.a));
    }
}
