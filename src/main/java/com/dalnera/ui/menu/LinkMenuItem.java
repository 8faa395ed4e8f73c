package com.dalnera.ui.menu;

import android.view.View;

public final class LinkMenuItem {
    View.OnClickListener clickListener;
    Integer iconResId;
    String subtitle;
    String title;
    String url;
}
