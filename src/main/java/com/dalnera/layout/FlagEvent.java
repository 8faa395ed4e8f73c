package com.dalnera.layout;

public final class FlagEvent extends LayoutEvent {
    public final boolean enabled;

    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
