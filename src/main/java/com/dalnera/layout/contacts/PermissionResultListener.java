/*
 * Handles the result of the contacts-read permission request raised through the allow-contacts
 * click listener, and logs how the user answered. A grant or a permanent denial moves the root
 * view to the UN_KNOWN screen state. A permanent denial is also recorded in preferences. A plain
 * denial is only logged and leaves the screen unchanged.
 */
package com.dalnera.layout.contacts;

import com.dalnera.layout.LayoutPrefs;
import com.dalnera.permissions.PermissionCallback;
import com.dalnera.permissions.PermissionState;

import java.util.Map;

final class PermissionResultListener implements PermissionCallback {
    final AllowContactsClickListener allowListener;

    PermissionResultListener(AllowContactsClickListener listener) {
        this.allowListener = listener;
    }

    @Override
    public final void onPermissionResult(Map<String, PermissionState> result) {
        // If the key is missing, the state is null and falls through to the plain-denied branch.
        PermissionState state = (PermissionState) result.get("android.permission.READ_CONTACTS");
        if (state == PermissionState.GRANTED) {
            this.allowListener.rootView.analytics.logEvent("layout_ci_permission_system_accepted", null);
            this.allowListener.rootView.updateScreen(ScreenState.UN_KNOWN);
        } else if (state == PermissionState.DENIED_DONT_ASK_AGAIN) {
            this.allowListener.rootView.analytics.logEvent("layout_ci_permission_system_denied_dont_ask_again", null);
            LayoutPrefs.setDeniedContactsImport();
            this.allowListener.rootView.updateScreen(ScreenState.UN_KNOWN);
        } else {
            this.allowListener.rootView.analytics.logEvent("layout_ci_permission_system_denied", null);
        }
    }
}
