package com.dalnera.common.lifecycle.activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app-wide list of ActivityListeners that the activity calls on resume and pause. */
public final class ActivityListenerRegistry {
  public static final ActivityListenerRegistry instance = new ActivityListenerRegistry();

  public final List<ActivityListener> listeners = new CopyOnWriteArrayList<>();

  private ActivityListenerRegistry() {
  }
}
