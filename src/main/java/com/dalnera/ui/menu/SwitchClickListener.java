/*
 * Forwards a click on whatever view it is set on to the holder's switch by calling performClick on
 * it.
 */
package com.dalnera.ui.menu;

import android.view.View;

final class SwitchClickListener implements View.OnClickListener {
    final SwitchRowHolder holder;

    SwitchClickListener(SwitchRowHolder switchRowHolder) {
        this.holder = switchRowHolder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.switchView.performClick();
    }
}
