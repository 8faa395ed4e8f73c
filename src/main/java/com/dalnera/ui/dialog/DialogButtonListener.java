/*
 * Adapts a dialog button callback to a View click: each click forwards to the optional listener
 * with the builder's dialog and the stored button code, then dismisses that dialog.
 */
package com.dalnera.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

final class DialogButtonListener implements View.OnClickListener {

    final DialogBuilder builder;

    final DialogInterface.OnClickListener listener;

    final int whichButton;

    DialogButtonListener(DialogBuilder builder, DialogInterface.OnClickListener listener, int whichButton) {
        this.builder = builder;
        this.listener = listener;
        this.whichButton = whichButton;
    }

    @Override public final void onClick(View v) {
        if (listener != null) {
            listener.onClick(builder.dialog, whichButton);
        }

        // Runs even when listener is null, so the dialog closes after any callback returns.
        builder.dialog.dismiss();
    }
}
