/*
 * Callback told once the camera preview has started and its transform is set.
 */
package com.facebook.optic;

public interface PreviewReadyListener
{
    void onPreviewReady();
}
