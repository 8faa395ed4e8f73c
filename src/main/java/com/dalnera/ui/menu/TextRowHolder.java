/*
 * Keeps one TextView reference; no methods are defined here.
 */
package com.dalnera.ui.menu;

import android.widget.TextView;

public final class TextRowHolder {
    TextView textView;
}
