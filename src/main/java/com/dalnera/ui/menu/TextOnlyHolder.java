/*
 * Holds a single TextView reference and defines no behavior.
 */
package com.dalnera.ui.menu;

import android.widget.TextView;

public final class TextOnlyHolder {
    TextView textView;
}
