/*
 * Hides the search keyboard on any touch of the contact list.
 */
package com.dalnera.layout.contacts;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener {
    final ContactsImportRootView rootView;

    SearchTouchListener(ContactsImportRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        this.rootView.searchInput.hideKeyboard();
        // Returning false leaves the touch to the list, so scrolling and taps still work.
        return false;
    }
}
