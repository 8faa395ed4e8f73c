/*
 * Text watcher that mirrors an editable's current contents into text after each change; the hint,
 * inputType and editor-action fields are only carried values.
 */
package com.dalnera.ui.menu;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public final class SearchTextWatcher implements TextWatcher {
    TextView.OnEditorActionListener editorActionListener;
    String hint;
    Integer inputType;
    String text;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Copies the whole text, not just the changed span, so text matches the latest full
        // contents after each edit.
        this.text = s.toString();
    }
}
