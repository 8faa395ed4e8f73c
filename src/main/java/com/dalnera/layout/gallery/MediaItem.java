/*
 * Describes one gallery image or video, built either from a media store cursor row or from a plain
 * file. Equality and hash code both use only the uri's string form. So two items for the same file
 * match even when their other fields differ.
 */
package com.dalnera.layout.gallery;

import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public final class MediaItem {
    public String bucketName;
    public String path;
    public String uriString;
    public Uri uri;
    public long dateAdded;
    public long dateTaken;
    public boolean checked;
    public boolean isVideo;
    public int bucketId;
    public boolean fromMediaStore;
    public int id;
    public int width;
    public int height;
    public int exifOrientation;
    public int rotation;
    public boolean thumbnailFailed;

    /**
     * Returns null when the row has no _data path. Otherwise it reads the id, orientation (stored
     * as rotation), bucket and both dates, and derives a file uri from the path. Width, height and
     * the video flag keep their defaults.
     */
    public static MediaItem fromCursor(Cursor mediaCursor) {
        String mediaPath = mediaCursor.getString(mediaCursor.getColumnIndex("_data"));
        if (mediaPath == null) {
            return null;
        }
        MediaItem mediaItem = new MediaItem();
        mediaItem.id = mediaCursor.getInt(mediaCursor.getColumnIndex("_id"));
        mediaItem.path = mediaPath;
        mediaItem.uri = Uri.fromFile(new File(mediaItem.path));
        mediaItem.uriString = mediaItem.uri.toString();
        mediaItem.rotation = mediaCursor.getInt(mediaCursor.getColumnIndex("orientation"));
        mediaItem.bucketId = mediaCursor.getInt(mediaCursor.getColumnIndex("bucket_id"));
        mediaItem.bucketName = mediaCursor.getString(mediaCursor.getColumnIndex("bucket_display_name"));
        mediaItem.dateAdded = mediaCursor.getLong(mediaCursor.getColumnIndex("date_added"));
        mediaItem.dateTaken = mediaCursor.getLong(mediaCursor.getColumnIndex("datetaken"));
        mediaItem.fromMediaStore = true;
        return mediaItem;
    }

    /**
     * File-based items take both dates from the current clock in milliseconds and have no
     * rotation, id or bucket.
     */
    public static MediaItem fromFile(File imageFile) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.path = imageFile.getAbsolutePath();
        mediaItem.uri = Uri.fromFile(imageFile);
        mediaItem.uriString = mediaItem.uri.toString();
        mediaItem.rotation = 0;
        mediaItem.fromMediaStore = false;
        long currentTimeMillis = System.currentTimeMillis();
        mediaItem.dateTaken = currentTimeMillis;
        mediaItem.dateAdded = currentTimeMillis;
        return mediaItem;
    }

    @Override
    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that != null && getClass().equals(that.getClass())) {
            // Both factory methods set uri, which this comparison needs on both sides.
            return this.uri.toString().equals(((MediaItem) that).uri.toString());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.uri.toString().hashCode();
    }
}
