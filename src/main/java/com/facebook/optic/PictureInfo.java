package com.facebook.optic;

import android.graphics.Rect;

public final class PictureInfo
{
    public final Rect pictureRect;
    public final Rect previewRect;
    public final Rect viewRect;
    public final Integer orientation;

    public PictureInfo(final Rect pictureRect, final Rect previewRect, final Rect viewRect, final Integer orientation) {
        this.pictureRect = pictureRect;
        this.previewRect = previewRect;
        this.viewRect = viewRect;
        this.orientation = orientation;
    }
}
