package com.dalnera.layout;

public final class ScaleEvent extends LayoutEvent {
    public final float scale;

    public ScaleEvent(float scale) {
        this.scale = scale;
    }
}
