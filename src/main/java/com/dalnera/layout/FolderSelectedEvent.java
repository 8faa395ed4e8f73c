package com.dalnera.layout;

import com.dalnera.layout.gallery.Album;

public final class FolderSelectedEvent extends LayoutEvent {
    public Album folder;
    public boolean isSelected;

    public FolderSelectedEvent(Album album, boolean selected) {
        this.folder = album;
        this.isSelected = selected;
    }
}
