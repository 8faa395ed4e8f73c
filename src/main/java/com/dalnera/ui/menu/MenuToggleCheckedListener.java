/*
 * Relays checked changes to a SwitchRowModel: it stores the new state first, so the model's own
 * listener, called next, already sees it.
 */
package com.dalnera.ui.menu;

import android.widget.CompoundButton;

final class MenuToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SwitchRowModel model;

    MenuToggleCheckedListener(SwitchRowModel switchRowModel) {
        this.model = switchRowModel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.model.checked = isChecked;
        this.model.checkedListener.onCheckedChanged(compoundButton, isChecked);
    }
}
