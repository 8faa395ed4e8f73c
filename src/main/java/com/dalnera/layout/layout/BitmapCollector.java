package com.dalnera.layout.layout;

import android.graphics.Bitmap;
import androidx.core.util.Pair;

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
            this.layoutView.photoSource.setSelected(false, this.source);
        } else {
            MediaItem source = (MediaItem)((Pair)tVar.f()).first;
            this.bitmaps.add(new Pair(source, (Bitmap)((Pair)tVar.f()).second));
        }
        return null;
    }
}
