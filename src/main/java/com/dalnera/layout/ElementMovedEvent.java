package com.dalnera.layout;

import com.dalnera.layout.editor.DragSwappable;

public final class ElementMovedEvent extends LayoutEvent {
    public DragSwappable element;
    public float x;
    public float y;

    public ElementMovedEvent(DragSwappable dragSwappable, float x, float y) {
        this.element = dragSwappable;
        this.x = x;
        this.y = y;
    }
}
