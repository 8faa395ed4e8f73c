/*
 * Extends BaseMenuItem with a second click listener for the right icon.
 */
package com.dalnera.ui.menu;

import android.view.View;

public final class SubMenuItem extends BaseMenuItem {
    View.OnClickListener rightIconClickListener;
}
