package com.dalnera.layout.animation;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public final class SpringInterpolator implements Interpolator {
    private final ArrayList<Double> samples;

    private SpringInterpolator(List<Double> values) {
        this.samples = new ArrayList<>(values);
    }

    public static SpringInterpolator createSpring(float tension, float friction) {
        com.facebook.l.k spring = new com.facebook.l.k();
        com.facebook.l.a_2 chain = new com.facebook.l.a_2(spring);
        ArrayList<Double> collectedValues = new ArrayList<>();
        chain.a().a(new ValueCollector(collectedValues)).a(com.facebook.l.f.a(tension, friction)).b(1.0d);
        return new SpringInterpolator(collectedValues);
    }

    @Override
    public final float getInterpolation(float input) {
        float time = (float) com.facebook.l.j.a(input, 0.0d, 1.0d, 0.0d, this.samples.size() - 1);
        int prevIndex = (int) Math.min(Math.max(Math.floor(time), 0.0d), this.samples.size() - 2);
        int nextIndex = Math.min(prevIndex + 1, this.samples.size() - 1);
        return (float) com.facebook.l.j.a(time, prevIndex, nextIndex, this.samples.get(prevIndex).doubleValue(), this.samples.get(nextIndex).doubleValue());
    }
}
