/*
 * Queries instant-messaging rows from the contacts data table, tallies them per protocol name, and
 * logs one analytics event per protocol with its count. The projection, selection and protocol
 * naming come from static members of the owning loaders object. The context and analytics also
 * come from that object.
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

final class ImSummaryLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ContactsImportLoaders loaders;

    ImSummaryLoaderCallbacks(ContactsImportLoaders contactsImportLoaders) {
        this.loaders = contactsImportLoaders;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this.loaders.context, ContactsContract.Data.CONTENT_URI, ContactsImportLoaders.IM_PROJECTION, ContactsImportLoaders.MIMETYPE_SELECTION, ContactsImportLoaders.IM_SELECTION_ARGS, null);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object obj) {
        Cursor data = (Cursor) obj;
        Map<String, Integer> counts = new HashMap();
        if (!(data == null || data.isClosed())) {
            // data5 holds the protocol code and data6 the custom protocol label, and
            // imProtocolName resolves them to one name.
            int typeIndex = data.getColumnIndex("data5");
            int customTypeIndex = data.getColumnIndex("data6");
            for (int i = 0; i < data.getCount(); i++) {
                data.moveToPosition(i);
                String strType = ContactsImportLoaders.imProtocolName(data.getInt(typeIndex), data.getString(customTypeIndex));
                // Each row adds one to its name's tally. For example, three rows resolving to the
                // same name leave that key at 3.
                if (counts.containsKey(strType)) {
                    counts.put(strType, Integer.valueOf(((Integer) counts.get(strType)).intValue() + 1));
                } else {
                    counts.put(strType, Integer.valueOf(1));
                }
            }
            data.close();
        }
        // With a null or closed cursor the map stays empty, so no event is logged.
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            Map<String, Object> params = new HashMap();
            params.put("count", entry.getValue());
            params.put("protocol", entry.getKey());
            this.loaders.analytics.logEvent("layout_ci_im_summary", params);
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }
}
