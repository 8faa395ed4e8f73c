/*
 * Plain holder of a badge row's views and left padding.
 */
package com.dalnera.ui.menu;

import android.widget.TextView;

import com.dalnera.ui.widget.badge.IgBadgeView;

public final class BadgeRowHolder {
    IgBadgeView badgeView;
    int paddingLeft;
    TextView subtitleView;
    TextView titleView;
}
