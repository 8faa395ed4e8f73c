package com.dalnera.ui.menu;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class MenuItem {
    boolean enabled;
    View.OnClickListener clickListener;
    Drawable icon;
    int iconResId;
    int id;
    CharSequence subtitle;
    CharSequence title;
}
