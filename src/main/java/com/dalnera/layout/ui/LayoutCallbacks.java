package com.dalnera.layout.ui;

public interface LayoutCallbacks {
  void setVisible(boolean visible);

  void setCurrentPage(int currentPage);

  void setPageScroll(int currentPage, float scrollOffset);
}
