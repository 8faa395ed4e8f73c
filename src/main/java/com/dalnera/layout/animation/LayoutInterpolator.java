/*
 * Blends two layout keyframes into one reused keyframe for a given animation progress. Each call
 * first hands the previous result's layers back to a shared LayoutStateStore, then fills the
 * keyframe again with pooled TextLayer copies. Layers found in both keyframes get blended values,
 * layers only in the final keyframe are added once progress passes 0.5, and layers only in the
 * initial keyframe are left out. Every call shares one static keyframe and one pool, so a result
 * stays valid only until the next call.
 */
package com.dalnera.layout.animation;

import android.animation.ArgbEvaluator;

import com.facebook.rebound.SpringUtil;

import java.util.Iterator;

public abstract class LayoutInterpolator {
    private static final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    private static final LayoutStateStore stateStore = new LayoutStateStore();
    private static final Keyframe sharedState = new Keyframe();

    // Blends two keyframes into a shared one; layers only present in the final keyframe appear past the midpoint.
    public static Keyframe interpolate(Keyframe initialState, Keyframe finalState, float progress) {
        // The layers from the previous result go back to the pool before the keyframe is filled
        // again, so a caller must not keep a returned keyframe's layers across calls.
        Iterator<TextLayer> it = sharedState.states.values().iterator();
        while (it.hasNext()) {
            stateStore.release(it.next());
        }
        Iterator<TextLayer> it2 = sharedState.removedStates.iterator();
        while (it2.hasNext()) {
            stateStore.release(it2.next());
        }
        sharedState.duration = 0L;
        sharedState.interpolator = Keyframe.LINEAR_INTERPOLATOR;
        // Layers from the last call were released above, so clearing here only drops the map
        // entries.
        sharedState.states.clear();
        for (TextLayer end : finalState.states.values()) {
            // A layer is matched by name, so a layer renamed between the keyframes counts as
            // removed and then added.
            if (!initialState.states.containsKey(end.name)) {
                if (progress > 0.5d) {
                    sharedState.putState(end.copyTo(stateStore.acquire()));
                }
            } else {
                TextLayer frag = initialState.states.get(end.name);
                TextLayer dst = frag.copyTo(stateStore.acquire());
                // Text and bitmap are not blended; they come from the final keyframe at any
                // progress.
                dst.text = end.text;
                dst.bitmap = end.bitmap;
                // These flags flip at the midpoint: at 0.5 the initial value is kept, at 0.51 the
                // final one is used.
                dst.flipped = progress > 0.5d ? end.flipped : frag.flipped;
                dst.mirrored = progress > 0.5d ? end.mirrored : frag.mirrored;
                // Progress is clamped to 0..1 for color, so 1.3 gives exactly the final color and
                // -0.2 gives the initial one.
                dst.color = ((Integer) colorEvaluator.evaluate((float) SpringUtil.clamp(progress, 0.0d, 1.0d), Integer.valueOf(frag.color), Integer.valueOf(end.color))).intValue();
                // Size, edges and rotation are not clamped, so they can overshoot: left 0 to 100
                // gives 25 at progress 0.25 and 120 at 1.2.
                dst.textSize = lerp(progress, frag.textSize, end.textSize);
                dst.left = lerp(progress, frag.left, end.left);
                dst.top = lerp(progress, frag.top, end.top);
                dst.right = lerp(progress, frag.right, end.right);
                dst.bottom = lerp(progress, frag.bottom, end.bottom);
                // Alpha uses clamped progress, so a spring that overshoots past 1 never pushes it
                // beyond the final alpha.
                dst.alpha = (float) SpringUtil.mapValueFromRangeToRange((float) SpringUtil.clamp(progress, 0.0d, 1.0d), 0.0d, 1.0d, frag.alpha, end.alpha);
                dst.rotation = lerp(progress, frag.rotation, end.rotation);
                sharedState.putState(dst);
            }
        }
        // The same instance is returned on every call.
        return sharedState;
    }

    /**
     * Maps progress linearly from 0..1 onto initial..end without clamping, e.g. progress 0.5
     * between 10 and 30 gives 20.
     */
    private static float lerp(float progress, float initial, float end) {
        return (float) SpringUtil.mapValueFromRangeToRange(progress, 0.0d, 1.0d, initial, end);
    }
}
