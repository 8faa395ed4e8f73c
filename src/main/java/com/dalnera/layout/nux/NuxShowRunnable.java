/*
 * Fades the swipe hint in only once the frame animation has settled before the swipe limit;
 * otherwise it fades the hint out.
 */
package com.dalnera.layout.nux;

final class NuxShowRunnable implements Runnable {

  final NuxView view;

  NuxShowRunnable(NuxView view) { this.view = view; }

  @Override
  public final void run() {
    boolean atLastStep = view.controller.nextFrame().duration == 0 && !view.isPastSwipeLimit();
    view.spring.setEndValue((atLastStep) ? 1 : 0);
  }

}
