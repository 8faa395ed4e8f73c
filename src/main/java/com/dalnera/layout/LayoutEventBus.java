package com.dalnera.layout;

import com.b.a.e;
import com.b.a.l;

public class LayoutEventBus extends e {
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
    @l
    public void onEvent(Object obj) {
        obj.getClass().getSimpleName();
    }
}
