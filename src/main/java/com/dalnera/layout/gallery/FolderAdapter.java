/*
 * Binds each folder of the shared folder list into a row showing its name, item count and a
 * thumbnail of its first item, while the special "more" entry shows a library icon instead. Rows
 * are inflated from a layout and held by FolderViewHolder, which also acts as the thumbnail
 * callback. Thumbnails come from the thumbnailLoader field, and clicks go to a FolderClickListener
 * per bind.
 */
package com.dalnera.layout.gallery;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.dalnera.layout.LayoutServices;

final class FolderAdapter extends RecyclerView.Adapter {
	private final LayoutInflater inflater;
	private final FolderList folderPicker;
	/**
	 * Not set by the constructor, so it must be assigned before any non-empty folder is bound, or
	 * onBindViewHolder throws.
	 */
	ThumbnailLoader thumbnailLoader;
	
	FolderAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.folderPicker = LayoutServices.getForContext(context).getGalleryController();
	}
	

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = this.inflater.inflate(R.layout.folder_list_item, parent, false);
		return new FolderViewHolder(view);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder base, int position) {
		FolderViewHolder holder = (FolderViewHolder) base;
		Album album = this.folderPicker.folders.get(position);
		ThumbnailLoader loader = this.thumbnailLoader;
		
		holder.label.setText(album.name);
        // Resets the recycled row first, clearing the previous thumbnail binding and click
        // handling so an old folder's image or listener does not linger.
        holder.thumbnail.bind(null, GalleryMode.FOLDER_PICKER);
	    holder.thumbnail.setOnClickListener(null);
	    holder.thumbnail.setClickable(false);
		
		switch (album.id) {
		case FolderList.MORE_FOLDER_ID:
			holder.count.setVisibility(View.GONE);
			holder.thumbnail.setVisibility(View.GONE);
			holder.specialFolderIcon.setVisibility(View.VISIBLE);
			holder.specialFolderIcon.setImageResource(0);
			holder.specialFolderIcon.setColorFilter(null);
			holder.specialFolderIcon.setImageResource(R.drawable.ic_photo_library_24);
			break;
		default:
			holder.count.setVisibility(View.VISIBLE);
			// The count is the folder's item total at bind time, e.g. a folder of 12 photos shows
			// 12.
			holder.count.setText(String.valueOf(album.items.size()));
			holder.specialFolderIcon.setVisibility(View.GONE);
			holder.thumbnail.setVisibility(View.VISIBLE);
			// Empty folders keep the cleared thumbnail; otherwise media is set before loading so
			// the holder's isBoundTo check accepts the bitmap for this first item.
			if (album.items.size() > 0) {
				holder.media = album.getItems().get(0);
	    		loader.load(holder.media, holder);
			}
		}
		
		// A new listener on every bind ties the click to the album now at this position, not to
		// whatever the row showed before.
		holder.itemView.setOnClickListener(new FolderClickListener(holder, album));
	}

	@Override
	public final int getItemCount() {
		return this.folderPicker.folders.size();
	}

}
