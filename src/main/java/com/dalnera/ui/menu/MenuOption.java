/*
 * Option data: an int icon id, a label and a value string.
 */
package com.dalnera.ui.menu;

public final class MenuOption {
    int iconResId;
    String label;
    String value;
}
