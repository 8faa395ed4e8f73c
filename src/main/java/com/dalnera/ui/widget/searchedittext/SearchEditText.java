package com.dalnera.ui.widget.searchedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/** A search box: tells its listener when the text changes and when the search is submitted from the keyboard. */
public class SearchEditText extends EditText implements TextView.OnEditorActionListener {
    private OnFilterTextListener filterTextListener;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (filterTextListener != null) {
            filterTextListener.onSearchTextChanged();
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (filterTextListener != null) {
            filterTextListener.onSearchSubmitted();
        }
        return true;
    }
}
