package com.dalnera.layout.gallery;

import android.app.LoaderManager;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;

import com.dalnera.common.loader.result.Result;
import com.dalnera.layout.export.MediaFiles;

//Registers the loaded picture with the gallery and passes it to the resolver
public final class AlbumLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result<MediaItem>> {
	final GalleryManager manager;
	final Uri uri;
	final MediaRequest.Resolver callback;
	final String selection;
	
	public AlbumLoaderCallbacks(
			GalleryManager manager,
			Uri uri,
			String selection,
			MediaRequest.Resolver callback) {
		this.manager = manager;
	    this.uri = uri;
	    this.selection = selection;
	    this.callback = callback;
    }

	@Override
	public final void onLoadFinished(Loader<Result<MediaItem>> loader, Result<MediaItem> result) {
		if (!result.isSuccess()) {
			callback.resolve(Result.failure());
			return;
		}
		MediaItem item = (MediaItem) result.getValue();
		if (manager.itemsByUri.get(item.uri) != null) {
			// Reuse the item already known for this uri
			item = manager.itemsByUri.get(item.uri);
		} else {
			manager.itemsByUri.put(item.uri, item);
		}
		manager.selectionManager.setSelected(true, item);

		MediaFiles.broadcastScan(manager.activity, item.uri);
		callback.resolve(Result.success(item));
	}

	@Override
	public final void onLoaderReset(Loader<Result<MediaItem>> loader) {
	}

	@Override
	public final Loader<Result<MediaItem>> onCreateLoader(int id, Bundle args) {
		return new UriImageLoader(manager.activity, uri, selection);
	}
}
