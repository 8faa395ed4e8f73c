package com.dalnera.ui.menu;

import android.view.View;

public final class SpacedMenuItem {
    View.OnClickListener clickListener;
    int iconResId;
    int textResId;
    float weight;
}
