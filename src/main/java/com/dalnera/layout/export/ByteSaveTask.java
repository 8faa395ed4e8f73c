/*
 * Writes the raw bytes unchanged to a file from getPhotoBoothFile on the MediaFiles executor and
 * posts a SaveCallbackTask with the outcome to UiThread when a callback is set.
 */
package com.dalnera.layout.export;

import com.dalnera.common.threading.UiThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class ByteSaveTask implements Runnable {
    final byte[] data;
    final FileCallback callback;

    ByteSaveTask(FileCallback callback, byte[] data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void run() {
        File file = MediaFiles.getPhotoBoothFile(com.facebook.optic.util.MediaType.MEDIA_TYPE_IMAGE);
        // Without a file nothing is written and the callback gets false and a null file.
        if (file == null) {
            if (this.callback != null) {
                UiThread.post(new SaveCallbackTask(this, false, null));
            }
        } else {
            boolean saved = false;
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                stream.write(this.data);
                stream.close();
                saved = true;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (this.callback != null) {
                UiThread.post(new SaveCallbackTask(this, saved, file));
            }
        }
    }
}
