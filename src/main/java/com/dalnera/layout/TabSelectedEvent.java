package com.dalnera.layout;

public final class TabSelectedEvent extends LayoutEvent {
    public final int tabIndex;

    public TabSelectedEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
