package com.dalnera.layout;

import com.dalnera.layout.gallery.MediaItem;

public final class GalleryModeEvent extends LayoutEvent {
    public final boolean animateDrawer;
    public final MediaItem item;
    public final boolean multiSelect;
    public final boolean singleSelect;

    public GalleryModeEvent(boolean animateDrawer, MediaItem item, boolean multiSelect, boolean singleSelect) {
        this.animateDrawer = animateDrawer;
        this.item = item;
        this.multiSelect = multiSelect;
        this.singleSelect = singleSelect;
    }
}
