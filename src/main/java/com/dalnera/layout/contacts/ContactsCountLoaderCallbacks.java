/*
 * Counts every row of the device contacts table through a CursorLoader and reports the total as
 * one analytics event. The query uses the context of the owning loaders object, and the result is
 * logged through that object's analytics.
 */
package com.dalnera.layout.contacts;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

final class ContactsCountLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ContactsImportLoaders loaders;

    ContactsCountLoaderCallbacks(ContactsImportLoaders contactsImportLoaders) {
        this.loaders = contactsImportLoaders;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No projection, selection or sort order is given, so the cursor covers all contacts rows.
        return new CursorLoader(this.loaders.context, ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object obj) {
        Cursor data = (Cursor) obj;
        Map<String, Object> params = new HashMap();
        // A null cursor is still reported, as a count of zero.
        params.put("count", Integer.valueOf(data != null ? data.getCount() : 0));
        this.loaders.analytics.logEvent("layout_ci_people_summary", params);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }
}
