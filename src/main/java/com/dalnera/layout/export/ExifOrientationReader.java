/*
 * Fills a MediaItem's EXIF orientation, pixel width and height, and rotation in degrees from its
 * image file, at most once per item. checked is set only after a successful read, so an item with
 * a null path or an unreadable file is tried again on the next call.
 */
package com.dalnera.layout.export;

import android.media.ExifInterface;

import com.dalnera.layout.gallery.MediaItem;

import java.io.IOException;

public class ExifOrientationReader {
    private static final Class<?> tag = ExifOrientationReader.class;

    public static void readOrientation(MediaItem item) {
        if (!item.checked) {
            if (item.path == null) {
                com.facebook.common.logging.FLog.w(tag, "Encountered a Medium without a valid path");
                return;
            }
            try {
                ExifInterface exif = new ExifInterface(item.path);
                item.exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Missing dimension tags leave width and height at 0.
                item.width = exif.getAttributeInt("ImageWidth", 0);
                item.height = exif.getAttributeInt("ImageLength", 0);
                // EXIF orientation value to rotation in degrees
                switch (item.exifOrientation) {
                    // Orientations outside these four, such as mirrored ones, leave rotation as it
                    // was.
                    case ExifInterface.ORIENTATION_NORMAL:
                        item.rotation = 0;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        item.rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        item.rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        item.rotation = 270;
                        break;
                }
                item.checked = true;
            } catch (IOException e) {
                com.facebook.common.logging.FLog.w(tag, "Failed to retrieve exif data", e);
            }
        }
    }
}
