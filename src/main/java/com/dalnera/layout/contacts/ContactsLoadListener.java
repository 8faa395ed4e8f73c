/*
 * Single-method callback that receives a list of ContactRow values.
 */
package com.dalnera.layout.contacts;

import java.util.List;

public interface ContactsLoadListener {
    void onContactsLoaded(List<ContactRow> list);
}
