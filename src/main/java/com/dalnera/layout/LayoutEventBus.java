package com.dalnera.layout;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class LayoutEventBus extends Bus {
    private static final Class<?> eventClass;
    private static int busCounter;

    static {
        eventClass = LayoutEventBus.class;
        busCounter = 1;
    }

    public LayoutEventBus() {
        super("EventBus_" + busCounter);
        busCounter++;
    }

    // Catch-all subscriber; only reads the event's class name
    @Subscribe
    public void onEvent(Object obj) {
        obj.getClass().getSimpleName();
    }
}
