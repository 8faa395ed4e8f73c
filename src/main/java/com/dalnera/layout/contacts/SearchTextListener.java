/*
 * Reacts to the search box: new text reloads contacts filtered by it, and submitting logs an event
 * and hides the keyboard.
 */
package com.dalnera.layout.contacts;

import com.dalnera.ui.widget.searchedittext.OnFilterTextListener;

final class SearchTextListener implements OnFilterTextListener {
    final ContactsImportRootView rootView;

    SearchTextListener(ContactsImportRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final void onSearchTextChanged() {
        // Reloads only on the contacts screen in CI mode, passing false so an empty result stays
        // on the list.
        if (this.rootView.ciMode && this.rootView.screenState == ScreenState.CONTACTS_SCREEN) {
            this.rootView.loadContacts(this.rootView.searchInput.getSearchString(), false);
        }
    }

    @Override
    public final void onSearchSubmitted() {
        this.rootView.analytics.logEvent("layout_ci_search_confirmed", null);
        this.rootView.searchInput.hideKeyboard();
    }
}
