package com.dalnera.common.ui.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalnera.common.imageloader.ImageLoader;
import com.dalnera.common.imageloader.LoadListener;
import com.dalnera.common.imageloader.LoadRequest;

/** An image clipped to a circle, loaded from a URL through the image loader. */
public class CircularImageView extends ImageView implements LoadListener {
	private final Path clipPath = new Path();
	private LoadRequest request;

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUrl(String url) {
		setImageDrawable(null);
		request = url == null ? null : new LoadRequest(url, this);
		if (request != null) {
			ImageLoader.getInstance().load(request);
		}
	}

	@Override
	public void onProgress(LoadRequest request, int percent) {
	}

	@Override
	public void onComplete(LoadRequest request, Bitmap bitmap) {
		// A recycled row may have moved on to another url.
		if (request == this.request && bitmap != null) {
			setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
	}
}
