/*
 * Runs face detection over a list of media items and stores the outcome through the helper. It
 * reads the stored with-faces and without-faces sets from LayoutPrefs, and notifies listeners at
 * once if any photo is already known to have faces. It then filters out items already in either
 * set, checks each remaining item, and hands results to the helper in batches.
 */
package com.dalnera.layout.gallery;

import com.dalnera.layout.LayoutPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class FaceDetectTask implements Runnable {
    final FaceDetectionHelper helper;
    final List<MediaItem> items;

    public FaceDetectTask(FaceDetectionHelper faceDetectionHelper, List<MediaItem> items) {
        this.helper = faceDetectionHelper;
        this.items = items;
    }

    @Override
    public final void run() {
        Set<String> photosWithFaces = LayoutPrefs.getPhotosWithFaces();
        Set<String> photosWithoutFaces = LayoutPrefs.getPhotosWithoutFaces();
        if (!photosWithFaces.isEmpty()) {
            this.helper.notifyListeners();
        }
        List<MediaItem> pending = FaceDetectionHelper.filterUnprocessed(this.items, photosWithFaces, photosWithoutFaces);
        List<String> withFaces = new ArrayList<>();
        List<String> withoutFaces = new ArrayList<>();
        int i = 0;
        for (MediaItem item : pending) {
            boolean hasFaces;
            try {
                hasFaces = FaceDetectionHelper.hasFaces(item);
            } catch (Exception e) {
                com.facebook.common.logging.FLog.w(FaceDetectionHelper.TAG, e, "Something went wrong with face detection");
                hasFaces = false;
            }
            if (hasFaces) {
                withFaces.add(item.uri.toString());
            } else {
                withoutFaces.add(item.uri.toString());
            }
            i++;
            // Results are saved in batches of 100
            if (i == 100) {
                this.helper.saveResults(withFaces, withoutFaces);
                withFaces = new ArrayList<>();
                withoutFaces = new ArrayList<>();
                i = 0;
            }
        }
        // Flushes the last partial batch: 250 pending items give saves of 100, 100 and then 50
        // here, while exactly 200 give no extra save.
        if (!withFaces.isEmpty() || !withoutFaces.isEmpty()) {
            this.helper.saveResults(withFaces, withoutFaces);
        }
    }
}
