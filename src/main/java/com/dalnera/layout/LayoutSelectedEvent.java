package com.dalnera.layout;

import com.dalnera.layout.layout.LayoutConfig;
import com.dalnera.layout.layout.LayoutView;

public final class LayoutSelectedEvent extends LayoutEvent {
    public final LayoutConfig layout;
    public final LayoutView layoutView;
    public final int index;

    public LayoutSelectedEvent(LayoutConfig layout, LayoutView layoutView, int index) {
        this.layout = layout;
        this.layoutView = layoutView;
        this.index = index;
    }
}
