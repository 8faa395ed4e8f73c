/*
 * Adds the right-hand icon view to the simple row holder, looked up after the superclass has found
 * the title and divider and tagged the view.
 */
package com.dalnera.ui.menu;

import android.view.View;
import android.widget.ImageView;

import com.facebook.R;

public final class RightIconRowViewHolder extends SimpleRowViewHolder {
    ImageView rightIconView;

    public RightIconRowViewHolder(View view) {
        super(view);
        this.rightIconView = (ImageView) view.findViewById(R.id.row_simple_text_right_icon);
    }
}
