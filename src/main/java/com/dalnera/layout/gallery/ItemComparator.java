package com.dalnera.layout.gallery;

import com.dalnera.common.collect.SortedItemCallback;

final class ItemComparator extends SortedItemCallback {
	final GalleryAdapter adapter;

	ItemComparator(GalleryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		if (this.adapter.sorted) {
			return ((GalleryItem) o2).compareTo((GalleryItem) o1);
		}
		return -1;
	}

	@Override
	public final boolean areContentsTheSame(Object o1, Object o2) {
		return ((GalleryItem) o1).equals((GalleryItem) o2);
	}

	@Override
	public final boolean areItemsTheSame(Object o1, Object o2) {
		return ((GalleryItem) o1).equals((GalleryItem) o2);
	}
}
