/*
 * Saves captured images off the calling thread and supplies output files. Both save methods hand
 * their task to one single-thread executor, so saves run one at a time in submission order. The
 * file helpers ask MediaFileUtil for a file, each passing a fixed name string, and scanning asks
 * the system media scanner to index a file.
 */
package com.dalnera.layout.export;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaFiles {
    static final Class<?> tag = MediaFiles.class;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void saveBitmapAsync(Bitmap bitmap, FileCallback callback) {
        executor.execute(new BitmapSaveTask(bitmap, callback));
    }

    public static void saveBytesAsync(byte[] bytes, FileCallback callback) {
        executor.execute(new ByteSaveTask(callback, bytes));
    }

    public static File getPhotoBoothFile(com.facebook.optic.util.MediaType type) {
        return com.facebook.optic.util.MediaFileUtil.getOutputMediaFile(type, "Photo Booth");
    }

    public static File getLayoutFile(com.facebook.optic.util.MediaType type) {
        return com.facebook.optic.util.MediaFileUtil.getOutputMediaFile(type, "Layout");
    }

    /**
     * Unlike the other two, also passes suffix on to MediaFileUtil.
     */
    public static File getImportFile(com.facebook.optic.util.MediaType type, String suffix) {
        return com.facebook.optic.util.MediaFileUtil.getOutputMediaFile(type, "layout_imports", suffix);
    }

    public static void scanFile(Context context, File file) {
        broadcastScan(context, Uri.fromFile(file));
    }

    /**
     * Sends the MEDIA_SCANNER_SCAN_FILE broadcast with the URI as data, asking the media scanner
     * to add that file to the media store.
     */
    public static void broadcastScan(Context context, Uri data) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(data);
        context.sendBroadcast(intent);
    }
}
