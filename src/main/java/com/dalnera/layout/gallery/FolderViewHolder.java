/*
 * Holds the views of one folder row and serves as its thumbnail callback. The adapter stores the
 * item to display in media, and both callback methods compare against it, so a bitmap that arrives
 * after the row was rebound to another folder is dropped. The gallery controller and session
 * logger are looked up from the view at construction.
 */
package com.dalnera.layout.gallery;

import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.export.NuxAnalytics;

final class FolderViewHolder extends RecyclerView.ViewHolder implements ThumbnailCallback {
	
	final View itemView;
	
	final PhotoView thumbnail;
	final ImageView specialFolderIcon;
	final TextView label;
	final TextView count;
	final NuxAnalytics analytics;
	final FolderList folderPicker;
	MediaItem media;
	
	public FolderViewHolder(View itemView) {
		super(itemView);
	    LayoutServices services = LayoutServices.getFromView(itemView);
		this.folderPicker = services.getGalleryController();
		this.analytics = services.getSessionLogger();
		
		this.itemView = itemView;
	    this.thumbnail = (PhotoView) itemView.findViewById(R.id.thumbnail);
	    this.thumbnail.setDrawPressStateImmediate(true);
	    this.specialFolderIcon = (ImageView) itemView.findViewById(R.id.special_folder_icon);
	    this.label = (TextView) itemView.findViewById(R.id.label);
	    // A null transformation shows the folder name exactly as set, without any transformation
	    // the style might apply.
	    this.label.setTransformationMethod(null);
	    this.count = (TextView) itemView.findViewById(R.id.count);
	    this.count.setTransformationMethod(null);
    }

	@Override
	public final void onBitmapLoaded(MediaItem item, Bitmap bitmap) {
		// The row may have been rebound to another folder's first item since the load began, so
		// only a matching item replaces the thumbnail.
		if (item.equals(this.media)) {
			this.thumbnail.bind(item, GalleryMode.FOLDER_PICKER);
			this.thumbnail.setBitmap(bitmap);
		}
	}

	@Override
	public final boolean isBoundTo(MediaItem item) {
		// ThumbnailLoader asks this before and after decoding, so a rebound row also stops work
		// that has not started.
		return item.equals(this.media);
	}

}
