/*
 * Holds one Button reference and defines no behavior of its own.
 */
package com.dalnera.ui.menu;

import android.widget.Button;

public final class ButtonRowHolder {
    Button button;
}
