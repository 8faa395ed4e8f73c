package com.dalnera.ui.widget.switchbutton;

/** Asked before an IgSwitch toggles; returning false keeps the switch as it is. */
public interface SwitchStyle {
    boolean onToggle(boolean checked);
}
