/*
 * Bolts continuation that takes one finished bitmap load for a layout view. A cancelled or faulted
 * task deselects the source item in the view's selection manager. A successful task's (media item,
 * bitmap) pair is added to the shared list passed in at construction.
 */
package com.dalnera.layout.layout;

import android.graphics.Bitmap;
import androidx.core.util.Pair;

import bolts.Continuation;
import bolts.Task;

import com.dalnera.layout.gallery.MediaItem;

import java.util.List;

final class BitmapCollector implements Continuation {
    final LayoutView layoutView;
    final MediaItem source;
    final List bitmaps;

    BitmapCollector(LayoutView layoutView, MediaItem source, List bitmaps) {
        this.layoutView = layoutView;
        this.source = source;
        this.bitmaps = bitmaps;
    }

    @Override
    public final Object then(Task task) {
        if (task.isCancelled() || task.isFaulted()) {
            this.layoutView.selectionManager.setSelected(false, this.source);
        } else {
            // The item that is added comes from the task result, not from the source field, which
            // is used only on failure.
            MediaItem source = (MediaItem)((Pair)task.getResult()).first;
            this.bitmaps.add(new Pair(source, (Bitmap)((Pair)task.getResult()).second));
        }
        return null;
    }
}
