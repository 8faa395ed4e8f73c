package com.dalnera.layout;

import com.dalnera.layout.gallery.MediaItem;

public final class GalleryModeEvent extends LayoutEvent {
    public final boolean animateDrawer;
    public final MediaItem item;
    public final boolean mirrored;
    public final boolean flipped;

    public GalleryModeEvent(boolean animateDrawer, MediaItem item, boolean mirrored, boolean flipped) {
        this.animateDrawer = animateDrawer;
        this.item = item;
        this.mirrored = mirrored;
        this.flipped = flipped;
    }
}
