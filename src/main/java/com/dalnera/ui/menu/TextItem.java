/*
 * Pairs an int layout resource id with a CharSequence text.
 */
package com.dalnera.ui.menu;

public final class TextItem {
    int layoutResId;
    CharSequence text;
}
