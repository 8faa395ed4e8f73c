package com.dalnera.common.lifecycle.activity;

/** Told when the app's activity resumes and pauses. */
public interface ActivityListener {
  void onActivityResumed();

  void onActivityPaused();
}
