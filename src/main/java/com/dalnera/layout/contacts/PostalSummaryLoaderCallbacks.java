/*
 * Counts postal address rows in the contacts provider through a CursorLoader and logs the total as
 * an analytics event tagged with the field "address". Its context, query pieces and analytics come
 * from the owning loaders object.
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

final class PostalSummaryLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ContactsImportLoaders loaders;

    PostalSummaryLoaderCallbacks(ContactsImportLoaders contactsImportLoaders) {
        this.loaders = contactsImportLoaders;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The same MIMETYPE_SELECTION serves the IM summary query, and each query supplies its own
        // argument array.
        return new CursorLoader(this.loaders.context, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, ContactsImportLoaders.POSTAL_PROJECTION, ContactsImportLoaders.MIMETYPE_SELECTION, ContactsImportLoaders.POSTAL_SELECTION_ARGS, null);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object obj) {
        Cursor data = (Cursor) obj;
        Map<String, Object> params = new HashMap();
        params.put("field", "address");
        // A null cursor is reported as zero rather than skipped, so the event is always logged.
        params.put("count", Integer.valueOf(data != null ? data.getCount() : 0));
        this.loaders.analytics.logEvent("layout_ci_others_summary", params);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }
}
