package com.dalnera.common.ui.widget.touch;

/** What a tap on a view does (see TouchListeners); returns whether it was handled. */
public abstract class ClickAction {
  public abstract boolean onClick();
}
