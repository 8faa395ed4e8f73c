package com.facebook.optic.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Names new media files: Pictures/<dir>/IMG_<time><suffix>.jpg, a distinct time for each file. */
public final class MediaFileUtil
{
    private static long lastTime;

    public static File getOutputMediaFile(final MediaType type, final String dirName) {
        return getOutputMediaFile(type, dirName, "");
    }

    public static synchronized File getOutputMediaFile(final MediaType type, final String dirName, final String suffix) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        final String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(lastTime));
        return new File(dir, "IMG_" + time + suffix + ".jpg");
    }
}
