/*
 * Builds the keyframes of an onboarding animation by placing named layers inside Keyframe scenes.
 * It maps short names to drawable and string resource ids, and decodes or reads those resources
 * lazily into per-instance caches. copyScene copies a keyframe and registers the copy through
 * addFrame, which lets addSelectionState derive a new frame from an earlier one. The layout
 * methods look up layers by name with getState, so those layers must already be in the keyframe.
 * resetProgressDots only works on a keyframe, or a copy of one, that layoutProgressDots has
 * filled.
 */
package com.dalnera.layout.nux;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.facebook.R;
import com.dalnera.layout.animation.Keyframe;
import com.dalnera.layout.animation.LayoutAnimator;
import com.dalnera.layout.animation.SpringInterpolator;
import com.dalnera.layout.animation.TextLayer;

import java.util.HashMap;

public final class NuxLayoutHelper extends LayoutAnimator {
    static final Interpolator LINEAR_INTERPOLATOR;
    static final Interpolator SPRING_BOUNCY;
    static final Interpolator SPRING_FAST;
    static final Interpolator SPRING_SOFT;
    final Resources resources;
    private final HashMap<String, Integer> iconResIds;
    private final HashMap<String, Integer> titleResIds;
    private final HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    private final HashMap<Integer, String> stringCache = new HashMap<>();

    static {
        // Built once when the class loads and shared by every instance; the spring parameters are
        // passed straight to SpringInterpolator.
        LINEAR_INTERPOLATOR = new LinearInterpolator();
        SPRING_FAST = SpringInterpolator.createSpring(20.0f, 6.0f);
        SPRING_BOUNCY = SpringInterpolator.createSpring(40.0f, 5.0f);
        SPRING_SOFT = SpringInterpolator.createSpring(30.0f, 8.0f);
    }

    public NuxLayoutHelper(Context context) {
        super(context);
        this.iconResIds = new HashMap<>();
        this.titleResIds = new HashMap<>();
        // Names without an entry here make loadBitmap unbox a null and throw NullPointerException;
        // the three check names share one drawable.
        this.iconResIds.put("icon", Integer.valueOf(R.drawable.nux_icon));
        this.iconResIds.put("logo", Integer.valueOf(R.drawable.nux_logo));
        this.iconResIds.put("glyph", Integer.valueOf(R.drawable.nux_ig_glyph));
        this.iconResIds.put("edit_1", Integer.valueOf(R.drawable.nux_edit_1));
        this.iconResIds.put("edit_2", Integer.valueOf(R.drawable.nux_edit_2));
        this.iconResIds.put("edit_3", Integer.valueOf(R.drawable.nux_edit_3));
        this.iconResIds.put("check_1", Integer.valueOf(R.drawable.nux_selected_check));
        this.iconResIds.put("check_2", Integer.valueOf(R.drawable.nux_selected_check));
        this.iconResIds.put("check_3", Integer.valueOf(R.drawable.nux_selected_check));
        this.iconResIds.put("touch_point", Integer.valueOf(R.drawable.nux_finger_press));
        this.iconResIds.put("splash_1", Integer.valueOf(R.drawable.nux_dylan));
        this.iconResIds.put("splash_2", Integer.valueOf(R.drawable.nux_eva));
        this.iconResIds.put("splash_3", Integer.valueOf(R.drawable.nux_sample_7));
        this.iconResIds.put("splash_4", Integer.valueOf(R.drawable.nux_alexis_cropped));
        this.iconResIds.put("splash_5", Integer.valueOf(R.drawable.nux_sample_9));
        this.iconResIds.put("splash_6", Integer.valueOf(R.drawable.nux_sample_13));
        this.iconResIds.put("splash_7", Integer.valueOf(R.drawable.nux_sample_6));
        this.iconResIds.put("splash_8", Integer.valueOf(R.drawable.nux_sample_11));
        this.titleResIds.put("title_1", Integer.valueOf(R.string.nux_title_1));
        this.titleResIds.put("title_2", Integer.valueOf(R.string.nux_title_2));
        this.titleResIds.put("title_3", Integer.valueOf(R.string.nux_title_3));
        this.titleResIds.put("title_4", Integer.valueOf(R.string.nux_title_4));
        this.titleResIds.put("title_5", Integer.valueOf(R.string.nux_title_5));
        // Uses the context field set by LayoutAnimator, so it can only run after super(context)
        // has returned.
        this.resources = this.context.getResources();
    }

    // Arranges the eight splash images in two offset rows around a centered square.
    final void layoutSplash(Keyframe keyframe, TextLayer area, float baseSize, float scale) {
        // The gap and the center size both grow with scale; with 8dp at density 2 and scale 1.5,
        // gap is 24px.
        float gap = dpToPx(8.0f) * scale;
        float size = baseSize * scale;
        area.scale(scale);
        TextLayer state = keyframe.getState("splash_1");
        TextLayer state2 = keyframe.getState("splash_2");
        TextLayer state3 = keyframe.getState("splash_3");
        TextLayer state4 = keyframe.getState("splash_4");
        TextLayer state5 = keyframe.getState("splash_5");
        TextLayer state6 = keyframe.getState("splash_6");
        TextLayer state7 = keyframe.getState("splash_7");
        TextLayer state8 = keyframe.getState("splash_8");
        TextLayer centerBox = createNode("tmpCenterLayer");
        centerBox.setBounds(0.0f, 0.0f, size, size);
        centerBox.centerOn(area);
        // state4 is scaled to the center box height, then moved left by its own width plus the gap
        // so it sits just left of the box.
        state4.scale(size / state4.getHeight());
        state4.setLeft(centerBox.left, state4.top).translate(-state4.getWidth(), 0.0f).translate(-gap, 0.0f).centerInBox(centerBox);
        state5.scale(size / state5.getHeight());
        state5.setLeft(centerBox.right + gap, centerBox.top);
        // Two tile rows and two gaps share the height left after the middle row; for area height
        // 1000, size 400 and gap 20 this gives (1000 - 440) / 2 = 280.
        float tileSize = (area.getHeight() - (size + (2.0f * gap))) / 2.0f;
        // Each top tile starts one gap to the right of the previous tile's right edge, so the
        // tiles must be placed in this order.
        state.scale(tileSize / state.getHeight()).setLeft(area.left, area.top);
        state2.scale(tileSize / state2.getHeight()).setLeft(gap + state.right, state.top);
        state3.scale(tileSize / state3.getHeight()).setLeft(gap + state2.right, state2.top);
        // The top row moves left by 0.3 of a tile and the bottom row by 0.87, so the two rows are
        // staggered against each other.
        float topRowShift = tileSize * 0.3f;
        state.translate(-topRowShift, 0.0f);
        state2.translate(-topRowShift, 0.0f);
        state3.translate(-topRowShift, 0.0f);
        // The bottom row is placed from state4.bottom, so state4 must be positioned before this
        // line.
        state6.scale(tileSize / state6.getHeight()).setLeft(area.left, gap + state4.bottom);
        state7.scale(tileSize / state7.getHeight()).setLeft(gap + state6.right, state6.top);
        state8.scale(tileSize / state8.getHeight()).setLeft(gap + state7.right, state7.top);
        float bottomRowShift = tileSize * 0.87f;
        state6.translate(-bottomRowShift, 0.0f);
        state7.translate(-bottomRowShift, 0.0f);
        state8.translate(-bottomRowShift, 0.0f);
    }

    static TextLayer createNode(String str) {
        return new TextLayer(str);
    }

    // Adds five hidden round dots in a row near the bottom of the given layer.
    final void layoutProgressDots(Keyframe keyframe, TextLayer textLayer) {
        // Five dots and four gaps make a row 5*7 + 4*9 = 71dp wide.
        float dotSize = dpToPx(7.0f);
        float dotSpacing = dpToPx(9.0f);
        // The row is centered on the layer and then aligned to its bottom with a 20dp offset; the
        // row only supplies the starting x and y.
        TextLayer row = new TextLayer().setBounds(0.0f, 0.0f, (5.0f * dotSize) + (4.0f * dotSpacing), dotSize).centerOn(textLayer).alignBottom(textLayer, -dpToPx(20.0f));
        float x = row.left;
        float y = row.top;
        for (int i = 1; i < 6; i++) {
            // -16777216 is 0xFF000000, opaque black; the dots start fully transparent.
            TextLayer dot = createNode("progress_dot_" + i).setColor(-16777216);
            dot.alpha = 0.0f;
            // A corner radius equal to the dot size is at least half of each side, which makes the
            // square dots round.
            dot.cornerRadius = dotSize;
            TextLayer placedDot = dot.setBounds(0.0f, 0.0f, dotSize, dotSize).setLeft(x, y);
            keyframe.putState(placedDot);
            // The next dot starts one spacing after this dot's right edge.
            x = placedDot.right + dotSpacing;
        }
    }

    /**
     * getState must find progress_dot_1 through progress_dot_5, so layoutProgressDots has to have
     * filled this keyframe or one it was copied from.
     */
    static void resetProgressDots(Keyframe keyframe) {
        for (int i = 1; i < 6; i++) {
            keyframe.getState("progress_dot_" + i).alpha = 0.15f;
        }
    }

    final Keyframe addSelectionState(Keyframe keyframe, String overlayName, String checkName, String targetName) {
        // The new frame is registered before it is changed, and the changes are then made on the
        // copy.
        Keyframe copyScene = copyScene(keyframe);
        TextLayer state = copyScene.getState(targetName);
        TextLayer overlay = new TextLayer(overlayName).setBoundsFrom(state);
        overlay.alpha = 0.5f;
        copyScene.putState(overlay);
        // checkName must be a key in iconResIds, because loadBitmap resolves it there.
        TextLayer check = new TextLayer(checkName).setBitmap(loadBitmap(checkName));
        // The check is a quarter of the target's width and height and is inset 4dp from a corner
        // of the target.
        check.setBounds(0.0f, 0.0f, state.getWidth() / 4.0f, state.getHeight() / 4.0f);
        copyScene.putState(check.alignCorner(state, -dpToPx(4.0f), -dpToPx(4.0f)));
        return copyScene;
    }

    final Keyframe copyScene(Keyframe keyframe) {
        Keyframe copy = keyframe.copy();
        addFrame(copy);
        return copy;
    }

    final float dpToPx(float f) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the result is f times the display density; at
        // density 3, 7dp gives 21px.
        return TypedValue.applyDimension(1, f, this.resources.getDisplayMetrics());
    }

    final Bitmap loadBitmap(String str) {
        int intValue = this.iconResIds.get(str).intValue();
        // The cache is keyed by resource id, so check_1 to check_3 decode their shared drawable
        // only once.
        if (!this.bitmapCache.containsKey(Integer.valueOf(intValue))) {
            this.bitmapCache.put(Integer.valueOf(intValue), BitmapFactory.decodeResource(this.resources, intValue));
        }
        return this.bitmapCache.get(Integer.valueOf(intValue));
    }

    final String loadString(String str) {
        // Unknown names throw NullPointerException here, just as in loadBitmap; each string is
        // read once per resource id.
        int intValue = this.titleResIds.get(str).intValue();
        if (!this.stringCache.containsKey(Integer.valueOf(intValue))) {
            this.stringCache.put(Integer.valueOf(intValue), this.resources.getString(intValue));
        }
        return this.stringCache.get(Integer.valueOf(intValue));
    }
}
