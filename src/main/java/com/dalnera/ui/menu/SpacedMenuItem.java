/*
 * Row data: click listener, text and color resource ids, and an alpha value.
 */
package com.dalnera.ui.menu;

import android.view.View;

public final class SpacedMenuItem {
    View.OnClickListener clickListener;
    int textColorResId;
    int textResId;
    float alpha;
}
