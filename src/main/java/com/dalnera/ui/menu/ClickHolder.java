/*
 * Carries a single click listener reference; no behavior is defined here.
 */
package com.dalnera.ui.menu;

import android.view.View;

public final class ClickHolder {
    View.OnClickListener clickListener;
}
