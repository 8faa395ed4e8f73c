/*
 * Logs an analytics event each time the contact search box gains focus; losing focus does nothing.
 */
package com.dalnera.layout.contacts;

import android.view.View;

final class SearchFocusListener implements View.OnFocusChangeListener {
    final ContactsImportRootView rootView;

    SearchFocusListener(ContactsImportRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.rootView.analytics.logEvent("layout_ci_search_bar_pressed", null);
        }
    }
}
