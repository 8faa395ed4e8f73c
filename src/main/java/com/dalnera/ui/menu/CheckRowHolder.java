/*
 * Holds a CheckMenuRow and a TextView reference side by side, with no logic.
 */
package com.dalnera.ui.menu;

import android.widget.TextView;

public final class CheckRowHolder {
    CheckMenuRow checkRow;
    TextView textView;
}
