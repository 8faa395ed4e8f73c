/*
 * Feeds a RecyclerView from a SortedList of gallery items, where type -1 is a launcher tile and
 * type 0 is a photo. setItems replaces the whole contents and drops duplicates. Each photo bind
 * creates a fresh ThumbnailCallbackAdapter that the loader reports to, and recycled holders are
 * unbound. The order comes from ItemComparator, which is given this adapter and so can read the
 * sorted flag.
 */
package com.dalnera.layout.gallery;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import android.view.ViewGroup;

import com.dalnera.layout.chrome.PhotoBoothLauncherView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GalleryAdapter extends RecyclerView.Adapter {
	public final SortedList<GalleryItem> items;
	final Set<GalleryItem> selected;
	private final ThumbnailLoader loader;
	private final GalleryMode mode;
	/**
	 * Read through the adapter by ItemComparator; GalleryManager builds exactly one adapter with
	 * it set to false.
	 */
	final boolean sorted;
	int selectedCount;
	
	public GalleryAdapter(ThumbnailLoader loader, GalleryMode mode) {
		this(loader, mode, true);
	}
	
	public GalleryAdapter(ThumbnailLoader loader, GalleryMode mode, boolean sorted) {
		super();
		
		this.loader = loader;
		// ItemComparator decides both the order and which entries count as the same item inside
		// the SortedList.
		this.items = new SortedList<GalleryItem>(GalleryItem.class, new ItemComparator(this));
		this.selected = new HashSet<GalleryItem>();
		this.mode = mode;
		this.sorted = sorted;
	}
	
	public final void setItems(List<GalleryItem> items) {
		// Remove all current items, then add the new ones without duplicates
		this.items.clear();
		this.selected.clear();
		
		for (GalleryItem item : items) {
			// The selected set doubles as a seen set, so for input [a, b, a] only a and b are
			// added. Afterwards it holds every distinct item.
			if (selected.contains(item)) {
				continue;
			}
			selected.add(item);
			this.items.add(item);
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public final int getItemCount() {
		return this.items.size();
	}
	
	@Override
	public final int getItemViewType(int position) {
		return this.items.get(position).type;
	}
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		
		switch (viewType) {
		case -1:
			// Negative viewTypes represent special views.
			final PhotoBoothLauncherView photoButton = new PhotoBoothLauncherView(parent.getContext());
			viewHolder = new SelectionViewHolder(photoButton);
			break;
		case 0:
			final PhotoView imageView = new PhotoView(parent.getContext());
			viewHolder = new GalleryPhotoHolder(imageView, mode);
			break;
		// Any other type fails fast, so every item's type must be -1 or 0.
		default:
			throw new IllegalStateException("Invalid view type");
		}
		
		return viewHolder;
	}
	
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Both holder kinds created above are cast here, so GalleryPhotoHolder must be a
		// SelectionViewHolder.
		SelectionViewHolder selectionHolder = (SelectionViewHolder) holder;
		GalleryItem item = this.items.get(position);
		selectionHolder.bind(item);
		
		int viewType = item.type;
		switch (viewType) {
		case 0:
			final GalleryPhotoHolder galleryHolder = (GalleryPhotoHolder) selectionHolder;
			
			// For photo views, bind the thumbnail.
			final ThumbnailCallbackAdapter callback;
			final MediaItem photo;
			photo = (MediaItem) item.value;
			// A new callback per bind; keeping it in the holder's delegate pairs the holder with
			// its latest load request.
			callback = new ThumbnailCallbackAdapter(this, galleryHolder);
			this.loader.load(photo, callback);
			galleryHolder.delegate = callback;
			break;
		}
	}
	
	@Override
	public final void onViewRecycled(RecyclerView.ViewHolder holder) {
	    super.onViewRecycled(holder);
		SelectionViewHolder selectionHolder = (SelectionViewHolder) holder;
		selectionHolder.unbind();
	}
}
