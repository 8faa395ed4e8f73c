package com.dalnera.ui.menu;

public final class TextItem {
    int iconResId;
    CharSequence text;
}
