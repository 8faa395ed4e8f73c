package com.dalnera.layout;

import android.app.Activity;
import android.content.DialogInterface;

import com.dalnera.permissions.PermissionUtil;

final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    final LayoutActivity activity;
    final Activity hostActivity;

    OpenSettingsClickListener(LayoutActivity layoutActivity, Activity activity) {
        this.activity = layoutActivity;
        this.hostActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.analytics.logEvent("layout_push_permission_open_settings_clicked_after_reminder", null);
        PermissionUtil.openSettings(this.hostActivity);
    }
}
