package com.dalnera.layout;

import com.dalnera.layout.gallery.GalleryMode;
import com.dalnera.layout.gallery.MediaItem;

public final class GalleryPairEvent extends LayoutEvent {
    public final MediaItem gallery;
    public final GalleryMode selection;

    public GalleryPairEvent(MediaItem gallery, GalleryMode selection) {
        this.gallery = gallery;
        this.selection = selection;
    }
}
