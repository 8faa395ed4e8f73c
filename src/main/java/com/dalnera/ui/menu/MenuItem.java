/*
 * Row data with a click listener, left drawable, lowPriority flag, and title and badge each as
 * resource id or text.
 */
package com.dalnera.ui.menu;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class MenuItem {
    boolean lowPriority;
    View.OnClickListener clickListener;
    Drawable leftDrawable;
    int badgeTextResId;
    int titleResId;
    CharSequence badgeText;
    CharSequence title;
}
