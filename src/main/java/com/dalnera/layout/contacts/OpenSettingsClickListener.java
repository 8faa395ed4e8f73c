/*
 * Handles the settings button on the after-denied screen by logging the press and opening settings
 * through PermissionUtil; the view's context must be an Activity.
 */
package com.dalnera.layout.contacts;

import android.app.Activity;
import android.view.View;

import com.dalnera.permissions.PermissionUtil;

final class OpenSettingsClickListener implements View.OnClickListener {
    final ContactsImportRootView rootView;

    OpenSettingsClickListener(ContactsImportRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View v) {
        this.rootView.analytics.logEvent("layout_ci_settings_pressed", null);
        PermissionUtil.openSettings((Activity) this.rootView.getContext());
    }
}
