package com.dalnera.ui.menu;

import android.widget.CompoundButton;

import com.dalnera.ui.widget.switchbutton.SwitchStyle;

public final class SwitchRowModel {
    boolean checked;
    CompoundButton.OnCheckedChangeListener checkedListener;
    int iconResId;
    boolean enabled;
    CharSequence text;
    int titleResId;
    SwitchStyle switchStyle;
}
