package com.dalnera.layout.export;

import android.content.Context;

import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen state machine: every event posted on the bus is looked up in a table of
 * (current mode, event class) -> next mode; a match switches the mode and posts a ModeChangeEvent.
 */
public final class ModeController<T> {
    public T currentMode;
    public final LayoutEventBus eventBus;
    private final Map<T, Map<Class<?>, T>> transitions = new HashMap<>();

    public ModeController(Context context, T initialMode) {
        this.currentMode = initialMode;
        this.eventBus = LayoutServices.getForContext(context).getEventBus();
        this.eventBus.register(this);
    }

    public final void addTransition(T from, Class<?> eventClass, T to) {
        Map<Class<?>, T> byEvent = transitions.get(from);
        if (byEvent == null) {
            byEvent = new HashMap<>();
            transitions.put(from, byEvent);
        }
        byEvent.put(eventClass, to);
    }

    // Otto hands every event to a subscriber of Object.
    @Subscribe
    public void onEvent(Object event) {
        Map<Class<?>, T> byEvent = transitions.get(currentMode);
        T next = byEvent != null ? byEvent.get(event.getClass()) : null;
        if (next != null) {
            T previous = currentMode;
            currentMode = next;
            eventBus.post(new ModeChangeEvent<T>(next, previous, event));
        }
    }
}
