/*
 * Looks up a row's title and divider views once and stores the holder, or the subclass object
 * built on it, as the row view's tag.
 */
package com.dalnera.ui.menu;

import android.view.View;
import android.widget.TextView;

import com.facebook.R;

public class SimpleRowViewHolder {
    View dividerView;
    TextView titleView;

    public SimpleRowViewHolder(View view) {
        this.titleView = (TextView) view.findViewById(R.id.row_simple_text_textview);
        this.dividerView = view.findViewById(R.id.row_divider);
        view.setTag(this);
    }
}
