/*
 * Runs on the MediaFiles executor: compresses the bitmap as JPEG at quality 100 into a file from
 * getLayoutFile, writes its EXIF Software and Make fields, then posts the outcome and file to
 * UiThread through FileCallbackRunnable when a callback is set. Failures are logged and leave
 * saved false.
 */
package com.dalnera.layout.export;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.dalnera.common.threading.UiThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class BitmapSaveTask implements Runnable {
    final Bitmap bitmap;
    final FileCallback callback;
    boolean saved;

    BitmapSaveTask(Bitmap bitmap, FileCallback callback) {
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public final void run() {
        File file = MediaFiles.getLayoutFile(com.facebook.optic.util.MediaType.MEDIA_TYPE_IMAGE);
        FileOutputStream stream = null;
        // A null file makes the stream constructor throw, which the general catch logs.
        try {
            stream = new FileOutputStream(file);
            this.saved = this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (Exception e) {
            com.facebook.common.logging.FLog.w(MediaFiles.tag, "failed to save bitmap", e);
        } finally {
            // EXIF is written only after the stream is closed and only if it was opened; errors
            // from closing or from EXIF are logged alike.
            if (stream != null) {
                try {
                    stream.close();
                    ExifInterface exif = new ExifInterface(file.getCanonicalPath());
                    exif.setAttribute("Software", "Layout from Instagram");
                    exif.setAttribute("Make", "Layout from Instagram");
                    exif.saveAttributes();
                } catch (IOException e) {
                    com.facebook.common.logging.FLog.w(MediaFiles.tag, "failed to close output stream", e);
                }
            }
        }
        if (this.callback != null) {
            UiThread.post(new FileCallbackRunnable(this, this.saved, file));
        }
    }
}
