package com.dalnera.layout;

import android.content.DialogInterface;

final class ReminderCancelListener implements DialogInterface.OnClickListener {
    final LayoutActivity activity;

    ReminderCancelListener(LayoutActivity layoutActivity) {
        this.activity = layoutActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.analytics.logEvent("layout_push_permission_cancelled_after_reminder", null);
    }
}
