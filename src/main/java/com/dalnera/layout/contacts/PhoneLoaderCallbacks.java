/*
 * Loads phone rows for contact import through a CursorLoader, filtered by name or number when
 * search text is given, and merges them into a list shared with the email loader. Each side sets
 * its own ready flag, and the side that finishes with both flags set hands the list to the data
 * source for delivery.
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

final class PhoneLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ContactsDataSource dataSource;
    final String filterText;
    final List contacts;
    final AtomicBoolean phonesReady;
    final AtomicBoolean emailsReady;
    final ContactsLoadListener callback;

    PhoneLoaderCallbacks(ContactsDataSource contactsDataSource, String filterText, List contacts, AtomicBoolean phonesReadyState, AtomicBoolean emailsReadyState, ContactsLoadListener callback) {
        this.dataSource = contactsDataSource;
        this.filterText = filterText;
        this.contacts = contacts;
        this.phonesReady = phonesReadyState;
        this.emailsReady = emailsReadyState;
        this.callback = callback;
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        String selection;
        String[] selectionArgs;
        if (ContactsDataSource.isEmpty(this.filterText)) {
            selection = ContactsDataSource.PHONE_SELECTION;
        } else {
            // With filter "ann" the selection becomes the phone selection AND display_name or
            // data1 LIKE ?, and the args gain "%ann%" twice, so the text can match anywhere in
            // either column.
            selection = String.format("(%s AND ((%s LIKE ?) OR (%s LIKE ?)))", new Object[]{ContactsDataSource.PHONE_SELECTION, "display_name", "data1"});
        }
        if (ContactsDataSource.isEmpty(this.filterText)) {
            selectionArgs = ContactsDataSource.PHONE_SELECTION_ARGS;
        } else {
            selectionArgs = ContactsDataSource.concat(ContactsDataSource.PHONE_SELECTION_ARGS, new String[]{"%" + this.filterText + "%", "%" + this.filterText + "%"});
        }
        return new CursorLoader(this.dataSource.context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsDataSource.PHONE_PROJECTION, selection, selectionArgs, "sort_key");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object obj) {
        Cursor data = (Cursor) obj;
        if (!(data == null || data.isClosed())) {
            // Drops phone rows from an earlier load in the shared list so a repeated finish does
            // not duplicate them, and leaves email rows in place.
            this.contacts.removeIf(row -> ((ContactRow) row).isPhone);
            int addrCol = data.getColumnIndex("data1");
            int nameCol = data.getColumnIndex("display_name");
            int keyCol = data.getColumnIndex("sort_key");
            for (int i = 0; i < data.getCount(); i++) {
                data.moveToPosition(i);
                // Arguments are address, sort key and name, then false and true to mark a phone
                // row rather than an email row.
                this.contacts.add(new ContactRow(data.getString(addrCol), data.getString(keyCol), data.getString(nameCol), false, true));
            }
            data.close();
        }
        // Set even for a null or closed cursor, so the merged list is still delivered.
        this.phonesReady.set(true);
        if (this.emailsReady.get() && this.phonesReady.get()) {
            this.dataSource.deliverContacts(this.callback, this.contacts);
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }
}
