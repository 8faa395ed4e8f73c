/*
 * Runs once before the view's next draw: it splits the free space below the view inside its parent
 * evenly into extra top and bottom padding, with a dimension resource as the floor for each.
 */
package com.dalnera.ui.listview;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.facebook.R;
import com.dalnera.common.util.ViewUtil;

final class CenteringPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final View view;

    CenteringPreDrawListener(View view) {
        this.view = view;
    }

    @Override
    public final boolean onPreDraw() {
        // Unregistering first makes this a one-shot pass, even when no padding changes.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        if (this.view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) this.view.getParent();
            int padding = this.view.getResources().getDimensionPixelOffset(R.dimen.empty_state_padding);
            // Both sides add the same half gap to their current padding, e.g. parent bottom 1000,
            // view bottom 600, parent bottom padding 0 gives 200 each.
            int paddingBottom = Math.max(padding, this.view.getPaddingBottom() + (((parent.getBottom() - this.view.getBottom()) - parent.getPaddingBottom()) / 2));
            int paddingTop = Math.max(padding, this.view.getPaddingTop() + (((parent.getBottom() - this.view.getBottom()) - parent.getPaddingBottom()) / 2));
            if (!(this.view.getPaddingBottom() == paddingBottom && this.view.getPaddingTop() == paddingTop)) {
                ViewUtil.setPaddingTop(this.view, paddingTop);
                ViewUtil.setPaddingBottom(this.view, paddingBottom);
                // Returning false cancels this draw pass so the view is not drawn with the old
                // padding.
                return false;
            }
        }
        return true;
    }
}
