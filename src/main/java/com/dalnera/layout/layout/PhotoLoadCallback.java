package com.dalnera.layout.layout;

import android.graphics.Bitmap;
import androidx.core.util.Pair;

import b.i;
import b.t;

import com.dalnera.layout.gallery.MediaItem;

import java.util.Set;

final class PhotoLoadCallback implements i<Pair<MediaItem, Bitmap>, Object> {
    final LayoutView view;
    final MediaItem photo;
    final LayoutItemView target;

    PhotoLoadCallback(LayoutView view, MediaItem photo, LayoutItemView target) {
        this.view = view;
        this.photo = photo;
        this.target = target;
    }

    @Override
    public final Object a(t<Pair<MediaItem, Bitmap>> task) {
        if (task.c()) {
            MediaItem newPhoto = task.f().first;
            Bitmap newImage = task.f().second;

            // Remove this particular view from the old photo
            Set<LayoutItemView> oldViews = view.viewsByPhoto.get(photo);
            if (oldViews != null) {
                oldViews.remove(target);
                if (oldViews.isEmpty()) {
                    view.viewsByPhoto.remove(photo);
                    view.photoSource.setSelected(false, photo);
                }
            }

            // Add this particular view to the new photo
            view.getViewsForPhoto(newPhoto).add(target);
            target.source = newPhoto;
            target.setImageBitmap(newImage);
            view.photoSource.setSelected(true, newPhoto);
        }

        return null;
    }
}
