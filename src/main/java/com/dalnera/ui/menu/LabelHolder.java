/*
 * Carries a title both as an int resource id and as a String.
 */
package com.dalnera.ui.menu;

public final class LabelHolder {
    int titleResId;
    String title;
}
