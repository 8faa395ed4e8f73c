/*
 * Holds one package-private reference to a row's radio group, unset here.
 */
package com.dalnera.ui.menu;

import android.widget.RadioGroup;

public final class RadioRowViewHolder {
    RadioGroup radioGroup;
}
