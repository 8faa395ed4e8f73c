/*
 * Runnable that reports a save result through its owner ByteSaveTask's callback. It calls
 * onFileSaved with the file when success is true and onError otherwise.
 */
package com.dalnera.layout.export;

import java.io.File;

final class SaveCallbackTask implements Runnable {
    final boolean success;
    final ByteSaveTask owner;
    final File file;

    SaveCallbackTask(ByteSaveTask owner, boolean success, File file) {
        this.owner = owner;
        this.success = success;
        this.file = file;
    }

    @Override
    public final void run() {
        if (this.success) {
            this.owner.callback.onFileSaved(this.file);
        } else {
            this.owner.callback.onError();
        }
    }
}
