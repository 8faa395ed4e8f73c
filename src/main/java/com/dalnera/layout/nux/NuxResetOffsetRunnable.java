package com.dalnera.layout.nux;

final class NuxResetOffsetRunnable implements Runnable {

  final NuxView view;

  NuxResetOffsetRunnable(NuxView view) { this.view = view; }

  @Override
  public final void run() {
    // Apply a fling that was deferred while the frame animation was still running.
    if (view.pendingSwipeOffset != 0) {
      view.controller.setProgress(-view.pendingSwipeOffset);
      view.pendingSwipeOffset = 0;
    }
  }

}
