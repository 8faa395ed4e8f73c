package com.dalnera.layout;

public final class SizeEvent extends LayoutEvent {
    public int height;
    public int width;

    public SizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
