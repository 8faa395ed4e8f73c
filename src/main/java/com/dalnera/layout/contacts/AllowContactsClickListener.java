/*
 * Reacts to the allow button on the permission screen by logging an event, then requesting
 * contacts read access.
 */
package com.dalnera.layout.contacts;

import android.app.Activity;
import android.view.View;

import com.dalnera.permissions.PermissionUtil;

final class AllowContactsClickListener implements View.OnClickListener {
    final ContactsImportRootView rootView;

    AllowContactsClickListener(ContactsImportRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View v) {
        this.rootView.analytics.logEvent("layout_ci_permission_app_granted", null);
        // The view's context must be an Activity or the cast throws; the result arrives through a
        // PermissionResultListener that holds this listener.
        PermissionUtil.requestPermission((Activity) this.rootView.getContext(), new PermissionResultListener(this), "android.permission.READ_CONTACTS");
    }
}
