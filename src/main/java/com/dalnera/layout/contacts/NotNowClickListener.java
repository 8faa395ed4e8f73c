/*
 * Handles the not-now button by posting a LayoutOpenEvent on the event bus and logging the press.
 */
package com.dalnera.layout.contacts;

import android.view.View;

import com.dalnera.layout.LayoutOpenEvent;

final class NotNowClickListener implements View.OnClickListener {
    final ContactsImportRootView rootView;

    NotNowClickListener(ContactsImportRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View v) {
        this.rootView.eventBus.post(new LayoutOpenEvent());
        this.rootView.analytics.logEvent("layout_ci_not_now_pressed", null);
    }
}
