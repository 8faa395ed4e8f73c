/*
 * LinearLayout that sets its own height to that of its tallest child by measuring twice: first
 * unconstrained to learn each child's natural height, then with that maximum as an exact height.
 */
package com.dalnera.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DialogButtonsLayout extends LinearLayout {
    public DialogButtonsLayout(Context context) {
        super(context);
    }

    public DialogButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogButtonsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED lets every child report its natural height regardless of the parent's height
        // spec.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Stays 0 without children, so the second pass measures at zero height.
        int maximumChildHeight = 0;
        int childCount = getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            // Children measured at 40, 64 and 48 pixels yield 64.
            if (getChildAt(childIndex).getMeasuredHeight() > maximumChildHeight) {
                maximumChildHeight = getChildAt(childIndex).getMeasuredHeight();
            }
        }

        // Measure again with the height of the tallest child
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maximumChildHeight, View.MeasureSpec.EXACTLY));
    }
}
