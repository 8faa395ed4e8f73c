/*
 * Holds title and subtitle TextViews and an IgSwitch for one row.
 */
package com.dalnera.ui.menu;

import android.widget.TextView;

import com.dalnera.ui.widget.switchbutton.IgSwitch;

public final class SwitchRowHolder {
    TextView subtitleView;
    TextView titleView;
    IgSwitch switchView;
}
