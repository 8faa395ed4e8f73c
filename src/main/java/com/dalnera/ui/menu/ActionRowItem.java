/*
 * Package-private data for one row: a click listener plus icon and text resource ids.
 */
package com.dalnera.ui.menu;

import android.view.View;

public final class ActionRowItem {
    View.OnClickListener clickListener;
    int iconResId;
    int textResId;
}
