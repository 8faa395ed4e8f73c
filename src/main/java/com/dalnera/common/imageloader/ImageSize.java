/*
 * Mutable width and height pair held in package-visible fields.
 */
package com.dalnera.common.imageloader;

public final class ImageSize {
    int width;
    int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
