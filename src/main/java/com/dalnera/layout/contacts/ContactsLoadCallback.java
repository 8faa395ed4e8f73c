/*
 * Receives the merged contact rows and hides the spinner, then either falls back to the settings
 * screen or fills the adapter and its letter sections before logging contact point counts.
 */
package com.dalnera.layout.contacts;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

final class ContactsLoadCallback implements ContactsLoadListener {
    final ContactsImportRootView rootView;
    final boolean showSettingsFallback;

    ContactsLoadCallback(ContactsImportRootView contactsImportRootView, boolean showSettingsFallback) {
        this.rootView = contactsImportRootView;
        this.showSettingsFallback = showSettingsFallback;
    }

    @Override
    public final void onContactsLoaded(List<ContactRow> contacts) {
        this.rootView.spinnerView.setVisibility(View.GONE);
        // Only the unfiltered load from updateScreen passes true here, so an empty search result
        // just shows an empty list.
        if (this.showSettingsFallback && contacts.size() == 0) {
            this.rootView.updateScreen(ScreenState.SETTINGS_SCREEN);
            this.rootView.analytics.logEvent("layout_ci_fallback_to_setting", null);
            return;
        }
        ContactsAdapter contactsAdapter = this.rootView.adapter;
        contactsAdapter.contacts = contacts;
        contactsAdapter.notifyDataSetChanged();
        contactsAdapter.sectionIndices = new LinkedHashMap();
        // Records the first index of each upper-cased first letter of the sort key; keys "alice",
        // "Bob", "bea" give A at 0 and B at 1.
        for (int i = 0; i < contactsAdapter.contacts.size(); i++) {
            String c = ((ContactRow) contactsAdapter.contacts.get(i)).sortKey.substring(0, 1).toUpperCase(Locale.US);
            if (!contactsAdapter.sectionIndices.containsKey(c)) {
                contactsAdapter.sectionIndices.put(c, Integer.valueOf(i));
            }
        }
        ArrayList<String> sectionList = new ArrayList(contactsAdapter.sectionIndices.keySet());
        // Section letters are sorted for the index.
        Collections.sort(sectionList);
        contactsAdapter.sections = new String[sectionList.size()];
        sectionList.toArray(contactsAdapter.sections);
        // Counts are logged only if the pref gate in logContactPointSummary allows.
        this.rootView.contactsLoaders.logContactPointSummary(contacts);
    }
}
