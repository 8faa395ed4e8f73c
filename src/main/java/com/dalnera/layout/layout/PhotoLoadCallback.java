/*
 * Continuation for a thumbnail load started by LayoutView.swapPhotoInto, moving one captured cell
 * from its old photo to the loaded one. On success it unlinks the cell from the old photo's entry
 * in the shared viewsByPhoto map and deselects the old photo once no cell shows it. It then links
 * the cell to the new photo, sets its bitmap and marks the new photo selected.
 */
package com.dalnera.layout.layout;

import android.graphics.Bitmap;
import androidx.core.util.Pair;

import bolts.Continuation;
import bolts.Task;

import com.dalnera.layout.gallery.MediaItem;

import java.util.Set;

final class PhotoLoadCallback implements Continuation<Pair<MediaItem, Bitmap>, Object> {
    final LayoutView view;
    final MediaItem photo;
    final LayoutItemView target;

    PhotoLoadCallback(LayoutView view, MediaItem photo, LayoutItemView target) {
        this.view = view;
        this.photo = photo;
        this.target = target;
    }

    @Override
    public final Object then(Task<Pair<MediaItem, Bitmap>> task) {
        // A failed or cancelled load changes nothing, so the cell keeps its old photo.
        if (task.isSuccessful()) {
            MediaItem newPhoto = task.getResult().first;
            Bitmap newImage = task.getResult().second;

            // Remove this particular view from the old photo
            Set<LayoutItemView> oldViews = view.viewsByPhoto.get(photo);
            if (oldViews != null) {
                oldViews.remove(target);
                // The old photo is deselected only when this was the last cell showing it; it
                // stays selected while any other cell still displays it.
                if (oldViews.isEmpty()) {
                    view.viewsByPhoto.remove(photo);
                    view.selectionManager.setSelected(false, photo);
                }
            }

            // Add this particular view to the new photo
            view.getViewsForPhoto(newPhoto).add(target);
            target.source = newPhoto;
            target.setImageBitmap(newImage);
            view.selectionManager.setSelected(true, newPhoto);
        }

        return null;
    }
}
