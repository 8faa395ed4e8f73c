/*
 * Builds the MediaStore image query for the gallery and turns its rows into MediaItem objects.
 * createCursorLoader asks for external images newest-first by date added, and readPhotos walks the
 * resulting cursor. nextId hands out ints shared across the whole process.
 */
package com.dalnera.layout.gallery;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static android.provider.BaseColumns._ID;
import static android.provider.MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
import static android.provider.MediaStore.Images.ImageColumns.BUCKET_ID;
import static android.provider.MediaStore.Images.ImageColumns.DATE_TAKEN;
import static android.provider.MediaStore.Images.ImageColumns.ORIENTATION;
import static android.provider.MediaStore.MediaColumns.DATA;
import static android.provider.MediaStore.MediaColumns.DATE_ADDED;
import static android.provider.MediaStore.MediaColumns.WIDTH;

public abstract class GalleryQuery {

  public static final String[] PROJECTION = new String[]{
    _ID,
    DATA,
    ORIENTATION,
    BUCKET_ID,
    BUCKET_DISPLAY_NAME,
    DATE_ADDED,
    DATE_TAKEN
  };

  private static final Uri EXTERNAL_URI = MediaStore.Images.Media.getContentUri("external");
  /**
   * Starts at 20000 and increments atomically, so concurrent callers get distinct ids until the
   * int overflows.
   */
  private static AtomicInteger idCounter = new AtomicInteger(20000);

  public static int nextId() {
    return idCounter.getAndIncrement();
  }

  public static CursorLoader createCursorLoader(Context context) {
    // Keeps rows whose width is positive or was never recorded; rows with a zero or negative width
    // are filtered out.
    return new CursorLoader(
      context, EXTERNAL_URI, PROJECTION, WIDTH + " > 0 OR " + WIDTH + " IS NULL", null, DATE_ADDED + " DESC");
  }

  public static List<MediaItem> readPhotos(Cursor cursor) {
    List<MediaItem> photos = new ArrayList<>();
    // Reads from the cursor's current position onward, so rows already passed are not included.
    while (cursor.moveToNext()) {
      MediaItem photo = MediaItem.fromCursor(cursor);
      // Rows for which fromCursor returns null are skipped, so the list can be shorter than the
      // cursor.
      if (photo != null) {
        photos.add(photo);
      }
    }
    return photos;
  }
}
