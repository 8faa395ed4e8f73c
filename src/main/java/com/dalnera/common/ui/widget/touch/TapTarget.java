package com.dalnera.common.ui.widget.touch;

/** Told by a TouchHelper when its view is tapped; returns whether the tap was handled. */
public interface TapTarget {
  boolean onTap();
}
