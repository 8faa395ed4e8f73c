package com.dalnera.layout.layout;

/**
 * Listener notified about a LayoutView while a layout is copied into it.
 */
public interface LayoutViewListener {

    void onViewAttached(LayoutView view);

    void onViewDetached(LayoutView view);
}
