package com.dalnera.layout.layout;

import android.graphics.Bitmap;
import android.support.v4.a.j;

import b.i;
import b.t;

import com.dalnera.layout.gallery.MediaItem;

import java.util.List;

final class BitmapCollector implements i {
    final LayoutView layoutView;
    final MediaItem source;
    final List bitmaps;

    BitmapCollector(LayoutView layoutView, MediaItem source, List bitmaps) {
        this.layoutView = layoutView;
        this.source = source;
        this.bitmaps = bitmaps;
    }

    @Override
    public final Object a(t tVar) {
        if (tVar.d() || tVar.e()) {
            this.layoutView.photoSource.onItemLoaded(false, this.source);
        } else {
            MediaItem source = (MediaItem)((j)tVar.f()).a;
            this.bitmaps.add(new j(source, (Bitmap)((j)tVar.f()).b));
        }
        return null;
    }
}
