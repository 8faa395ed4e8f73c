package com.dalnera.layout;

public final class OffsetEvent extends LayoutEvent {
    public float offsetX;
    public float offsetY;

    public OffsetEvent() {
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
    }
}
