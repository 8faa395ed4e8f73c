package com.dalnera.ui.menu;

public final class RowState {
    final boolean isFirst;
    final boolean isLast;
    final boolean centerText;

    RowState(boolean isFirst, boolean isLast, boolean centerText) {
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.centerText = centerText;
    }
}
