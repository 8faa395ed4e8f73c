/*
 * Shows a menu row that works as a Checkable by showing or hiding a check image and tinting the
 * label and its left drawable. The check image's visibility is the only checked state, so
 * isChecked and toggle read it back instead of keeping a separate field.
 */
package com.dalnera.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.R;

public final class CheckMenuRow extends FrameLayout implements Checkable {
    View checkView;
    TextView textView;

    public CheckMenuRow(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.row_check_item, this);
        this.textView = (TextView) findViewById(R.id.row_simple_text_textview);
        this.textView.getPaint().setFakeBoldText(true);
        this.checkView = findViewById(R.id.row_check_imageview);
    }

    @Override
    public final void setChecked(boolean checked) {
        int color;
        if (checked) {
            color = R.color.blue_5;
            this.checkView.setVisibility(View.VISIBLE);
        } else {
            color = R.color.grey_9;
            this.checkView.setVisibility(View.GONE);
        }
        // Index 0 is the left compound drawable, which the row layout must provide or this line
        // throws; mutate keeps the tint from reaching other users of the same drawable.
        this.textView.getCompoundDrawables()[0].mutate().setColorFilter(com.dalnera.common.ui.colorfilter.ColorFilterCache.getColorFilter(this.textView.getResources().getColor(color)));
        this.textView.setTextColor(this.textView.getResources().getColor(color));
    }

    @Override
    public final boolean isChecked() {
        return this.checkView.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void toggle() {
        setChecked(!isChecked());
    }
}
