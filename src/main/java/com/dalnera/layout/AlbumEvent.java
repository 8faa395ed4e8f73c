package com.dalnera.layout;

import com.dalnera.layout.gallery.MediaItem;

public final class AlbumEvent extends LayoutEvent {
    public final MediaItem item;

    public AlbumEvent(MediaItem item) {
        this.item = item;
    }
}
