/*
 * Loads one media item from a uri through a loader and, when it arrives, registers it in the
 * gallery manager's uri map, marks it selected, requests a media scan and completes the pending
 * task with it. onCreateLoader builds the loader from the stored uri and suffix, and
 * onLoadFinished does the rest; an empty result cancels the task instead.
 */
package com.dalnera.layout.gallery;

import android.app.LoaderManager;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;

import java.util.Optional;
import com.dalnera.layout.export.MediaFiles;

//Registers the loaded picture with the gallery and passes it to the resolver
public final class AlbumLoaderCallbacks implements LoaderManager.LoaderCallbacks<Optional<MediaItem>> {
	final GalleryManager manager;
	final Uri uri;
	final bolts.TaskCompletionSource callback;
	final String suffix;
	
	public AlbumLoaderCallbacks(
			GalleryManager manager,
			Uri uri,
			String suffix,
			bolts.TaskCompletionSource callback) {
		this.manager = manager;
	    this.uri = uri;
	    this.suffix = suffix;
	    this.callback = callback;
    }

	@Override
	public final void onLoadFinished(Loader<Optional<MediaItem>> loader, Optional<MediaItem> result) {
		// An empty Optional means nothing was loaded, so the task is cancelled rather than failed
		// and nothing is selected.
		if (!result.isPresent()) {
			callback.trySetCancelled();
			return;
		}
		MediaItem item = result.get();
		if (manager.itemsByUri.get(item.uri) != null) {
			// Reuse the item already known for this uri
			item = manager.itemsByUri.get(item.uri);
		} else {
			// First time this uri is seen, so the loaded item becomes the instance every later
			// lookup returns.
			manager.itemsByUri.put(item.uri, item);
		}
		manager.selectionManager.setSelected(true, item);

		MediaFiles.broadcastScan(manager.activity, item.uri);
		// trySetResult leaves an already completed or cancelled task unchanged instead of
		// throwing.
		callback.trySetResult(item);
	}

	@Override
	public final void onLoaderReset(Loader<Optional<MediaItem>> loader) {
	}

	@Override
	public final Loader<Optional<MediaItem>> onCreateLoader(int id, Bundle args) {
		return new UriImageLoader(manager.activity, uri, suffix);
	}
}
