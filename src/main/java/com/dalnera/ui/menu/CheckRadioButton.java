/*
 * A radio button that shows a blue-tinted check image in its right compound slot only while
 * checked. Each constructor runs the same setup after the superclass one.
 */
package com.dalnera.ui.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.facebook.R;
import com.dalnera.common.ui.colorfilter.ColorFilterCache;

public class CheckRadioButton extends RadioButton {
    private Drawable checkDrawable;

    public CheckRadioButton(Context context) {
        super(context);
        init();
    }

    public CheckRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.checkDrawable = getResources().getDrawable(R.drawable.check);
        // Mutating before tinting keeps the color filter off other users of the same drawable
        // resource.
        this.checkDrawable.mutate().setColorFilter(ColorFilterCache.getColorFilter(getResources().getColor(R.color.blue_5)));
        setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.row_text_button_padding));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Slots 0, 1 and 3 (left, top, bottom) are kept and only slot 2, the right one, is
        // swapped, so unchecking drops any right image set elsewhere. If this runs before init has
        // set the field, the right slot stays empty even when checked.
        setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], checked ? this.checkDrawable : null, compoundDrawables[3]);
    }
}
