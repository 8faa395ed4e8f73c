package com.dalnera.layout;

public final class OffsetEvent extends LayoutEvent {
    public float panelBottom;
    public float deltaY;

    public OffsetEvent() {
        this.panelBottom = 0.0f;
        this.deltaY = 0.0f;
    }
}
