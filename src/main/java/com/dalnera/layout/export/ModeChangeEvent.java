package com.dalnera.layout.export;

/** Posted by ModeController when an event moves it from previousMode to currentMode; payload is that event. */
public final class ModeChangeEvent<T> {
    public final T currentMode;
    public final T previousMode;
    public final Object payload;

    public ModeChangeEvent(T currentMode, T previousMode, Object payload) {
        this.currentMode = currentMode;
        this.previousMode = previousMode;
        this.payload = payload;
    }
}
