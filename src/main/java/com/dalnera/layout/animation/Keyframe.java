/*
 * Holds one animation frame: named TextLayer states kept in insertion order, plus a duration, a
 * linear-by-default interpolator, and neighbour links and an index that LayoutAnimator.addFrame
 * fills in. States are keyed by TextLayer.name, so putting a layer whose name already exists
 * replaces the earlier one. Layers taken out by name are also kept in removedStates.
 */
package com.dalnera.layout.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class Keyframe {
    static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public long duration;
    public int index;
    public Interpolator interpolator = LINEAR_INTERPOLATOR;
    public Keyframe next;
    public Keyframe previous;
    public final Set<TextLayer> removedStates = new HashSet<>();
    public final Map<String, TextLayer> states = new LinkedHashMap<>();

    /**
     * Only the states are carried over, each as its own TextLayer copy; duration, interpolator,
     * index and links start at their defaults.
     */
    public final Keyframe copy() {
        Keyframe copy = new Keyframe();
        for (TextLayer value : this.states.values()) {
            copy.putState(value.copy());
        }
        return copy;
    }

    public final Keyframe putStates(TextLayer... state) {
        for (TextLayer textLayer : state) {
            this.states.put(textLayer.name, textLayer);
        }
        return this;
    }

    public final Keyframe putState(TextLayer state) {
        this.states.put(state.name, state);
        return this;
    }

    public final Keyframe removeStates(String... names) {
        for (String name : names) {
            TextLayer removed = getState(name);
            this.states.remove(name);
            this.removedStates.add(removed);
        }
        return this;
    }

    public final TextLayer getState(String name) {
        return this.states.get(name);
    }

    /**
     * The same instance is removed and put back, so it moves to the end of the insertion order and
     * is also added to removedStates.
     */
    public final TextLayer resetState(String name) {
        TextLayer backup = getState(name);
        return removeStates(name).putState(backup).getState(name);
    }
}
