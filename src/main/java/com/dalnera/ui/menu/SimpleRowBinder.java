/*
 * Binds a plain menu row's click handling, title, drawables, background and divider from a
 * BaseMenuItem and a RowState, using the SimpleRowViewHolder stored in the view's tag.
 */
package com.dalnera.ui.menu;

import android.view.Gravity;
import android.view.View;

import com.facebook.R;

public final class SimpleRowBinder {
    public static void bind(View view, BaseMenuItem item, RowState rowState) {
        SimpleRowViewHolder holder = (SimpleRowViewHolder) view.getTag();
        if (item.clickListener != null) {
            view.setOnClickListener(item.clickListener);
        } else {
            view.setClickable(false);
        }
        if (item.title != null) {
            holder.titleView.setText(item.title);
        } else {
            holder.titleView.setText(item.titleResId);
        }
        // The row layout must give the title equal left and right padding, since that padding is
        // reused as the drawable gap; otherwise binding throws IllegalStateException.
        if (!(holder.titleView.getPaddingLeft() == holder.titleView.getPaddingRight())) {
            throw new IllegalStateException();
        }
        holder.titleView.setCompoundDrawablePadding(holder.titleView.getPaddingLeft());
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(item.leftDrawable, null, item.rightDrawable, null);
        // First and last pick the background: both gives the single-row shape, first alone the
        // top, last alone the bottom, and neither the plain row. The last row also hides its
        // divider.
        if (rowState.isFirst) {
            if (rowState.isLast) {
                view.setBackgroundResource(R.drawable.dialog_row_single);
            } else {
                view.setBackgroundResource(R.drawable.dialog_row_top);
            }
        } else if (rowState.isLast) {
            view.setBackgroundResource(R.drawable.dialog_row_bottom);
        } else {
            view.setBackgroundResource(R.drawable.bg_simple_row);
        }
        holder.dividerView.setVisibility(rowState.isLast ? View.GONE : View.VISIBLE);
        if (rowState.centerText) {
            holder.titleView.setGravity(Gravity.CENTER);
        } else {
            holder.titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
    }
}
