/*
 * On each broadcast, checks every stored media item's URI string against the with-faces set from
 * LayoutPrefs. A match is wrapped as a type 0 GalleryItem and, unless the adapter's selected
 * collection already holds an equal one, added to both selected and the adapter's items; equality
 * follows the wrapped MediaItem.
 */
package com.dalnera.layout.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnera.layout.LayoutPrefs;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class SelectionReceiver extends BroadcastReceiver {
	
	private final GalleryAdapter adapter;
	private List<MediaItem> items;
	
	public SelectionReceiver(GalleryAdapter adapter, List<MediaItem> items) {
		this.adapter = adapter;
	    this.items = items;
    }

	@Override
    public final void onReceive(Context context, Intent intent) {
		Set<String> withFaces = LayoutPrefs.getPhotosWithFaces();
		Set<String> withoutFaces = LayoutPrefs.getPhotosWithoutFaces();
		GalleryAdapter adapter = this.adapter;
		List<MediaItem> items = this.items;
		LinkedHashSet<MediaItem> remaining = new LinkedHashSet<MediaItem>(items);
		// Iterate over the photos and add those with faces
		for (MediaItem item : items) {
			String uriString = item.uri.toString();
			if (withFaces.contains(uriString)) {
				GalleryItem galleryItem = new GalleryItem(0, item);
				if (!adapter.selected.contains(galleryItem)) {
					adapter.selected.add(galleryItem);
					adapter.items.add(galleryItem);
				}
				// The whole adapter is refreshed for every matched item, including one already
				// selected.
				adapter.notifyDataSetChanged();
				remaining.remove(item);
			} else if (withoutFaces.contains(uriString)) {
				remaining.remove(item);
			}
		}
    }
	
}
