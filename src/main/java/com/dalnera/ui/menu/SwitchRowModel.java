/*
 * Switch row state: title as id or text, description id, disabled flag, a SwitchStyle, and checked
 * value with its listener.
 */
package com.dalnera.ui.menu;

import android.widget.CompoundButton;

import com.dalnera.ui.widget.switchbutton.SwitchStyle;

public final class SwitchRowModel {
    /**
     * MenuToggleCheckedListener overwrites this on every checked change before calling
     * checkedListener.
     */
    boolean checked;
    CompoundButton.OnCheckedChangeListener checkedListener;
    int descriptionResId;
    boolean disabled;
    CharSequence title;
    int titleResId;
    SwitchStyle toggleListener;
}
