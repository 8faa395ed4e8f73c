package com.dalnera.common.imageloader;

public final class ImageSize {
    int width;
    int height;
}
