/*
 * Receives visibility changes, a page count, and scroll position within pages.
 */
package com.dalnera.layout.ui;

public interface LayoutCallbacks {
  void setVisible(boolean visible);

  void setPageCount(int pageCount);

  void setPageScroll(int currentPage, float scrollOffset);
}
