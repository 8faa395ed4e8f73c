/*
 * Packages a save outcome as a Runnable that reports it to the task's callback when run.
 */
package com.dalnera.layout.export;

import java.io.File;

final class FileCallbackRunnable implements Runnable {
    final BitmapSaveTask task;
    final File file;
    final boolean success;

    FileCallbackRunnable(BitmapSaveTask task, boolean success, File file) {
        this.task = task;
        this.success = success;
        this.file = file;
    }

    @Override
    public final void run() {
        // On failure the file is not passed on; only onError is called.
        if (this.success) {
            this.task.callback.onFileSaved(this.file);
        } else {
            this.task.callback.onError();
        }
    }
}
