/*
 * Row data: click listener, nullable Integer detail id, name fields and avatar URL.
 */
package com.dalnera.ui.menu;

import android.view.View;

public final class LinkMenuItem {
    View.OnClickListener clickListener;
    Integer detailResId;
    String fullName;
    String username;
    String avatarUrl;
}
