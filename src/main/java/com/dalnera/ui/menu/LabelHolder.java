package com.dalnera.ui.menu;

public final class LabelHolder {
    int iconResId;
    String label;
}
