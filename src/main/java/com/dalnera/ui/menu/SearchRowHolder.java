/*
 * Holds an EditText and a SearchTextWatcher reference side by side.
 */
package com.dalnera.ui.menu;

import android.widget.EditText;

public final class SearchRowHolder {
    EditText editText;
    SearchTextWatcher textWatcher;
}
