package com.dalnera.common.imageloader;

import android.graphics.BitmapFactory;

/** What the callers of one image ask of its decode, merged. */
final class DecodeSpec {
    boolean skipMemoryCache;
    boolean progressive;
    int maxSampleSize = Integer.MAX_VALUE;
    ImageSize maxSize;

    // The largest power-of-two sample size that keeps the image at least maxSize.
    final int sampleSizeFor(byte[] data, int length) {
        if (maxSize == null) {
            return 1;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, length, options);
        int sampleSize = 1;
        while (sampleSize * 2 <= maxSampleSize
                && options.outWidth / (sampleSize * 2) >= maxSize.width
                && options.outHeight / (sampleSize * 2) >= maxSize.height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
