/*
 * Collects the photos saved during one photo-booth session on the panel; once the configured count
 * is reached it media-scans them and posts a FilesEvent through the navigator.
 */
package com.dalnera.layout.camera;

import com.dalnera.layout.FilesEvent;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.export.FileCallback;
import com.dalnera.layout.export.MediaFiles;

import java.io.File;
import java.util.ArrayList;

final class PhotoSavedCallback implements FileCallback {
    final CameraPanel panel;
    final int session;

    PhotoSavedCallback(CameraPanel panel) {
        this.panel = panel;
        // Records the panel's session when this callback is made, so later saves can be matched to
        // it.
        this.session = panel.session;
    }

    @Override
    public final void onFileSaved(File photo) {
        // A save that arrives after the panel's session has changed is dropped, and its file is
        // deleted.
        if (this.session != this.panel.session) {
            photo.delete();
            return;
        }
        if (photo != null && photo.getAbsolutePath() != null) {
            this.panel.savedFiles.add(photo);
            // Once every shot is saved, scan them all and hand them on together.
            if (this.panel.savedFiles.size() == LayoutPrefs.getPhotoBoothShots()) {
                for (File file : this.panel.savedFiles) {
                    MediaFiles.scanFile(this.panel.getContext(), file);
                }
                // Posts a copy, so later changes to savedFiles do not reach the event.
                this.panel.navigator.post(new FilesEvent(new ArrayList<>(this.panel.savedFiles)));
            }
        }
    }

    @Override
    public final void onError() {
    }
}
