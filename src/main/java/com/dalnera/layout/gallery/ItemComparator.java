/*
 * Connects a SortedList of GalleryItems to the adapter: each insert, remove, move or change
 * becomes the matching RecyclerView notify call, and both item identity and content checks use
 * GalleryItem.equals.
 */
package com.dalnera.layout.gallery;

import androidx.recyclerview.widget.SortedList;

final class ItemComparator extends SortedList.Callback {
	final GalleryAdapter adapter;

	ItemComparator(GalleryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		// The arguments are swapped so GalleryItem's ascending date order becomes newest first in
		// the list.
		if (this.adapter.sorted) {
			return ((GalleryItem) o2).compareTo((GalleryItem) o1);
		}
		// When the adapter is unsorted, every pair compares as less-than, so no two items ever
		// count as equal in order.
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

	@Override
	public final void onInserted(int position, int count) {
		this.adapter.notifyItemRangeInserted(position, count);
	}

	@Override
	public final void onRemoved(int position, int count) {
		this.adapter.notifyItemRangeRemoved(position, count);
	}

	@Override
	public final void onMoved(int fromPosition, int toPosition) {
		this.adapter.notifyItemMoved(fromPosition, toPosition);
	}

	@Override
	public final void onChanged(int position, int count) {
		this.adapter.notifyItemRangeChanged(position, count);
	}
}
