/*
 * Blurs bitmaps in place through a native stackblur library that is loaded once, when the class
 * initializes. If loading fails, blur does nothing, and blurScaled returns an unblurred scaled
 * copy.
 */
package com.dalnera.common.ui.blur;

import android.graphics.Bitmap;

import com.facebook.common.logging.FLog;
import com.facebook.soloader.SoLoader;
import com.dalnera.common.threading.config.ThreadCountConfig;

public class BlurUtil {
	private static boolean nativeLoaded;
	private static native void functionToBlur(Bitmap bitmap, int radius, int threadCount);

	static {
		BlurUtil.nativeLoaded = false;
		try {
			SoLoader.loadLibrary("stackblur");
			nativeLoaded = true;
		} catch (Throwable throwable) {
			FLog.w(BlurUtil.class,
					"Failed to load native stackblur library", throwable);
		}
	}

	public static Bitmap blurScaled(Bitmap bm, float scale, int radius) {
		// For example, a 400x300 bitmap at scale 0.25 becomes 100x75, with filtering off.
		Bitmap scaled = Bitmap.createScaledBitmap(bm,
				Math.round((float) bm.getWidth() * scale),
				Math.round((float) bm.getHeight() * scale), false);
		blur(scaled, radius);
		return scaled;
	}

	public static void blur(Bitmap bitmap, int radius) {
		if (BlurUtil.nativeLoaded) {
			ThreadCountConfig exec = ThreadCountConfig.getInstance();
			int cpuCoresNum = exec.getConfiguredThreadCount();
			// -1 means no configured count; fall back to the cached CPU count.
			if (cpuCoresNum == -1) {
				// A count of 0 means none is cached yet; max(…, 1) ensures at least one thread,
				// and the value is stored on the shared instance for later calls.
				if (exec.cpuCount == 0) {
					exec.cpuCount = Math.max(Runtime.getRuntime()
							.availableProcessors(), 1);
				}
				cpuCoresNum = exec.cpuCount;
			}
			functionToBlur(bitmap, radius, cpuCoresNum);
		}
	}

	/**
	 * The private constructor blocks instances, since every member is static.
	 */
	private BlurUtil() {

	}

}
