/*
 * Loads email rows from the contacts provider, optionally filtered by a text fragment, and merges
 * them into a contact list shared with the caller. onCreateLoader builds the query. onLoadFinished
 * replaces the email entries in that list, sets the emails flag, and passes the list to the data
 * source only when the phones flag is also set. The list and both AtomicBoolean flags are shared
 * state, so delivery waits until the phones flag has been set elsewhere.
 */
package com.dalnera.layout.contacts;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

final class EmailLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ContactsDataSource dataSource;
    final String filterText;
    final List contacts;
    final AtomicBoolean emailsReady;
    final AtomicBoolean phonesReady;
    final ContactsLoadListener callback;

    EmailLoaderCallbacks(ContactsDataSource contactsDataSource, String filterText, List contacts, AtomicBoolean emailsReadyState, AtomicBoolean phonesReadyState, ContactsLoadListener callback) {
        this.dataSource = contactsDataSource;
        this.filterText = filterText;
        this.contacts = contacts;
        this.emailsReady = emailsReadyState;
        this.phonesReady = phonesReadyState;
        this.callback = callback;
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        String selection;
        String[] selectionArgs;
        if (ContactsDataSource.isEmpty(this.filterText)) {
            selection = ContactsDataSource.EMAIL_SELECTION;
        } else {
            // With a filter, the base email selection is ANDed with a substring match on either
            // the display name or the address column (data1).
            selection = String.format("(%s AND ((%s LIKE ?) OR (%s LIKE ?)))", new Object[]{ContactsDataSource.EMAIL_SELECTION, "display_name", "data1"});
        }
        if (ContactsDataSource.isEmpty(this.filterText)) {
            selectionArgs = ContactsDataSource.EMAIL_SELECTION_ARGS;
        } else {
            // The filter is wrapped in % wildcards and appended after the base args, in the order
            // of the two added placeholders. For example, the filter "ann" adds "%ann%" twice.
            selectionArgs = ContactsDataSource.concat(ContactsDataSource.EMAIL_SELECTION_ARGS, new String[]{"%" + this.filterText + "%", "%" + this.filterText + "%"});
        }
        return new CursorLoader(this.dataSource.context, ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsDataSource.EMAIL_PROJECTION, selection, selectionArgs, "sort_key");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object obj) {
        Cursor data = (Cursor) obj;
        if (!(data == null || data.isClosed())) {
            // Dropping earlier email rows first keeps a reload from duplicating them, while
            // non-email rows stay in the list.
            this.contacts.removeIf(row -> ((ContactRow) row).isEmail);
            int addrCol = data.getColumnIndex("data1");
            int nameCol = data.getColumnIndex("display_name");
            int keyCol = data.getColumnIndex("sort_key");
            for (int i = 0; i < data.getCount(); i++) {
                data.moveToPosition(i);
                this.contacts.add(new ContactRow(data.getString(addrCol), data.getString(keyCol), data.getString(nameCol), true, false));
            }
            // The cursor is closed only after every row has been copied into the list.
            data.close();
        }
        // The flag is set even when the cursor was null or closed, so delivery still goes ahead
        // with whatever the list holds.
        this.emailsReady.set(true);
        if (this.emailsReady.get() && this.phonesReady.get()) {
            this.dataSource.deliverContacts(this.callback, this.contacts);
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }
}
