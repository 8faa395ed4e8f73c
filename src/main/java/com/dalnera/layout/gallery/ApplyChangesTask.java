/*
 * Records one batch of face-detection results: each uri in the first list is added to LayoutPrefs
 * as a photo with faces, each in the second as one without, and only after both loops are the
 * helper's listeners notified.
 */
package com.dalnera.layout.gallery;

import com.dalnera.layout.LayoutPrefs;

import java.util.List;

final class ApplyChangesTask implements Runnable {
    final FaceDetectionHelper helper;
    final List<String> withFaces;
    final List<String> withoutFaces;

    ApplyChangesTask(FaceDetectionHelper faceDetectionHelper, List<String> withFaces, List<String> withoutFaces) {
        this.helper = faceDetectionHelper;
        this.withFaces = withFaces;
        this.withoutFaces = withoutFaces;
    }

    @Override
    public final void run() {
        for (String uri : this.withFaces) {
            LayoutPrefs.addPhotoWithFaces(uri);
        }
        for (String uri : this.withoutFaces) {
            LayoutPrefs.addPhotoWithoutFaces(uri);
        }
        this.helper.notifyListeners();
    }
}
