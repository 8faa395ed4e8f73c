package com.dalnera.layout.contacts;

import android.content.Context;

import java.util.Collections;
import java.util.List;

// The queries for the contacts' e-mail addresses and phone numbers, and the merged, sorted result.
public final class ContactsDataSource {
    static final String EMAIL_SELECTION = ContactsImportLoaders.MIMETYPE_SELECTION;
    static final String PHONE_SELECTION = ContactsImportLoaders.MIMETYPE_SELECTION;
    static final String[] EMAIL_SELECTION_ARGS = new String[]{"vnd.android.cursor.item/email_v2"};
    static final String[] PHONE_SELECTION_ARGS = new String[]{"vnd.android.cursor.item/phone_v2"};
    static final String[] EMAIL_PROJECTION = new String[]{"display_name", "sort_key", "data1"};
    static final String[] PHONE_PROJECTION = new String[]{"display_name", "sort_key", "data1"};
    final Context context;

    public ContactsDataSource(Context context) {
        this.context = context;
    }

    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    static String[] concat(String[] first, String[] second) {
        String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    @SuppressWarnings("unchecked")
    final void deliverContacts(ContactsLoadListener listener, List contacts) {
        Collections.sort(contacts, new ContactComparator(this));
        listener.onContactsLoaded(contacts);
    }
}
