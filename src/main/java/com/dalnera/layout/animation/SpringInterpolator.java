/*
 * Precomputes one Rebound spring run from 0 to 1 and replays it as an Interpolator. The
 * synchronous looper in createSpring runs the simulation to rest inside setEndValue, with
 * ValueCollector recording each position, so the list is complete before the constructor copies
 * it.
 */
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
        com.facebook.rebound.SynchronousLooper looper = new com.facebook.rebound.SynchronousLooper();
        com.facebook.rebound.BaseSpringSystem springSystem = new com.facebook.rebound.BaseSpringSystem(looper);
        ArrayList<Double> collectedValues = new ArrayList<>();
        springSystem.createSpring().addListener(new ValueCollector(collectedValues)).setSpringConfig(com.facebook.rebound.SpringConfig.fromOrigamiTensionAndFriction(tension, friction)).setEndValue(1.0d);
        return new SpringInterpolator(collectedValues);
    }

    /**
     * Input 0 to 1 maps linearly across the samples and adjacent samples are blended; with 11
     * samples, 0.37 gives time 3.7, blending samples 3 and 4 at 0.7. Inputs past 1 extrapolate
     * from the last pair. At least two samples are needed.
     */
    @Override
    public final float getInterpolation(float input) {
        float time = (float) com.facebook.rebound.SpringUtil.mapValueFromRangeToRange(input, 0.0d, 1.0d, 0.0d, this.samples.size() - 1);
        int prevIndex = (int) Math.min(Math.max(Math.floor(time), 0.0d), this.samples.size() - 2);
        int nextIndex = Math.min(prevIndex + 1, this.samples.size() - 1);
        return (float) com.facebook.rebound.SpringUtil.mapValueFromRangeToRange(time, prevIndex, nextIndex, this.samples.get(prevIndex).doubleValue(), this.samples.get(nextIndex).doubleValue());
    }
}
