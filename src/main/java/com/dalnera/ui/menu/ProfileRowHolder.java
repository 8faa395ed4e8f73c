/*
 * Holds a CircularImageView avatar plus title, subtitle and detail TextView references.
 */
package com.dalnera.ui.menu;

import android.widget.TextView;

import com.dalnera.common.ui.widget.imageview.CircularImageView;

public final class ProfileRowHolder {
    CircularImageView avatarView;
    TextView detailView;
    TextView subtitleView;
    TextView titleView;
}
