package com.dalnera.ui.widget.searchedittext;

public interface OnFilterTextListener {
    void onSearchTextChanged();

    void onSearchSubmitted();
}
