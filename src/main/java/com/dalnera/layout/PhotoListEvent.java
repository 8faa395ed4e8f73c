package com.dalnera.layout;

import com.dalnera.layout.gallery.MediaItem;

import java.util.List;

public final class PhotoListEvent extends LayoutEvent {
    public List<MediaItem> photos;

    public PhotoListEvent(List<MediaItem> list) {
        this.photos = list;
    }
}
