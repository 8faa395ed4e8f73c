/*
 * Toggle row data: checked flag, click listener, and icon and text resource ids.
 */
package com.dalnera.ui.menu;

import android.view.View;

public final class ToggleMenuItem {
    boolean checked;
    View.OnClickListener clickListener;
    int iconResId;
    int textResId;
}
