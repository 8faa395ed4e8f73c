/*
 * Plain data for a menu row: click listener, left and right drawables, and a title.
 */
package com.dalnera.ui.menu;

import android.graphics.drawable.Drawable;
import android.view.View;

public class BaseMenuItem {
    View.OnClickListener clickListener;
    Drawable leftDrawable;
    Drawable rightDrawable;
    int titleResId;
    CharSequence title;
}
