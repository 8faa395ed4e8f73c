/*
 * Carries one int layout resource id field and nothing else.
 */
package com.dalnera.ui.menu;

public final class IdHolder {
    int layoutResId;
}
