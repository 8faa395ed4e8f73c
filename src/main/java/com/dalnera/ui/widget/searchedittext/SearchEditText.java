package com.dalnera.ui.widget.searchedittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/** A search box: tells its listener when the text changes and when the search is submitted from the keyboard. */
public class SearchEditText extends EditText implements TextWatcher, TextView.OnEditorActionListener {
    private OnFilterTextListener filterTextListener;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
        setOnEditorActionListener(this);
    }

    public void setOnFilterTextListener(OnFilterTextListener listener) {
        this.filterTextListener = listener;
    }

    public String getSearchString() {
        return getText().toString().trim();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (filterTextListener != null) {
            filterTextListener.onSearchTextChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (filterTextListener != null) {
            filterTextListener.onSearchSubmitted();
        }
        return true;
    }
}
