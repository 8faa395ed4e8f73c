package com.dalnera.layout;

import com.dalnera.layout.editor.DragSwappable;

public final class ElementSwappedEvent extends LayoutEvent {
    public DragSwappable first;
    public DragSwappable second;

    public ElementSwappedEvent(DragSwappable first, DragSwappable second) {
        this.first = first;
        this.second = second;
    }
}
