/*
 * Data for a radio menu: option list, change listener and selected value.
 */
package com.dalnera.ui.menu;

import android.widget.RadioGroup;

import java.util.List;

public final class RadioMenuModel {
    List<MenuOption> options;
    RadioGroup.OnCheckedChangeListener listener;
    String selectedValue;
}
