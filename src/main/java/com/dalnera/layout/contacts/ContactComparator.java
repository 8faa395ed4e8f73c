/*
 * Orders contact rows by upper-cased sort key and breaks ties by address, with a null address
 * placed first.
 */
package com.dalnera.layout.contacts;

import java.util.Comparator;
import java.util.Locale;

final class ContactComparator implements Comparator {
    final ContactsDataSource dataSource;

    ContactComparator(ContactsDataSource contactsDataSource) {
        this.dataSource = contactsDataSource;
    }

    // Orders nulls first.
    private static int compareNullable(String lhs, String rhs) {
        if (lhs == null) {
            if (rhs == null) {
                return 0;
            }
            return -1;
        } else if (rhs == null) {
            return 1;
        } else {
            return lhs.compareTo(rhs);
        }
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        ContactRow lhs = (ContactRow) obj;
        ContactRow rhs = (ContactRow) obj2;
        // Keys are upper-cased with Locale.US so case does not change the order; "bob" and "Bob"
        // tie and fall through to the address comparison.
        int byName = compareNullable(lhs.sortKey.toUpperCase(Locale.US), rhs.sortKey.toUpperCase(Locale.US));
        if (byName == 0) {
            // For example, two rows keyed "Ann" with a null address and a set address put the null
            // one first.
            return compareNullable(lhs.address, rhs.address);
        }
        return byName;
    }
}
