/*
 * Central gallery state: media items indexed by uri and by string key, plus five GalleryAdapter
 * instances for different screens. It reacts to event-bus events: a folder selection fills
 * mainAdapter with a launcher tile followed by that folder's items, a layout reset rebuilds
 * selectedAdapter from the selection manager's recent ids, and a files event registers and selects
 * those files before switching to the photo-booth folder. A local broadcast receiver for
 * "face_detected" feeds receiverAdapter. onDestroy must be called to undo both registrations.
 */
package com.dalnera.layout.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.squareup.otto.Subscribe;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.FilesEvent;
import com.dalnera.layout.FolderSelectedEvent;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutApplication;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutResetEvent;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.chrome.SelectionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GalleryManager implements ContextProvider {
	/**
	 * Filled by AlbumLoaderCallbacks so each uri maps to one shared MediaItem instance.
	 */
	public final Map<Uri, MediaItem> itemsByUri;
	/**
	 * Keyed by item.uriString in the files handler and looked up with selection ids in
	 * showSelected; the LinkedHashMap keeps insertion order.
	 */
	public final Map<String, MediaItem> itemsByPath;
	public final GalleryAdapter selectedAdapter;
	public final GalleryAdapter albumAdapter;
	public final GalleryAdapter mainAdapter;
	/**
	 * Handed to SelectionReceiver; this class itself never adds to it.
	 */
	public final List<MediaItem> items;

	private final FolderList folderPicker;
	public final LayoutActivity activity;
	private final LayoutEventBus eventBus;
	private final Context context;
	private final ThumbnailLoader thumbnailLoader;
	public final GalleryAdapter replaceAdapter;
	private final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(LayoutApplication.getInstance());
	private final BroadcastReceiver selectionReceiver;
	final SelectionManager selectionManager;
	public final GalleryAdapter receiverAdapter;
    
	public GalleryManager(Context context, ThumbnailLoader thumbnailLoader) {
		this.context = context;
		// context is assigned before this call because getFromProvider receives this object, whose
		// getContext returns that field.
		LayoutServices services = LayoutServices.getFromProvider(this);
		this.eventBus = services.getEventBus();
		this.folderPicker = services.getGalleryController();
		this.selectionManager = services.getChromeController();
		// Throws ClassCastException if the services' context is not a LayoutActivity.
		this.activity = (LayoutActivity) services.context;
		
		this.items = new ArrayList<MediaItem>();
		this.itemsByPath = new LinkedHashMap<String, MediaItem>();
		this.itemsByUri = new HashMap<Uri, MediaItem>();
		
		this.thumbnailLoader = thumbnailLoader;
		this.mainAdapter = new GalleryAdapter(thumbnailLoader, GalleryMode.CHOOSER_GALLERY);
		this.receiverAdapter = new GalleryAdapter(thumbnailLoader, GalleryMode.CHOOSER_GALLERY);
		// The only adapter built with sorted set to false; showSelected fills it.
		this.selectedAdapter = new GalleryAdapter(thumbnailLoader, GalleryMode.CHOOSER_GALLERY, false);
		this.albumAdapter = new GalleryAdapter(thumbnailLoader, GalleryMode.CHOOSER_GALLERY);
		this.replaceAdapter = new GalleryAdapter(thumbnailLoader, GalleryMode.REPLACE_GALLERY);
		this.selectionReceiver = new SelectionReceiver(receiverAdapter, items);
		// The receiver stays registered on the application-wide manager until onDestroy
		// unregisters it.
		localBroadcastManager.registerReceiver(selectionReceiver, new IntentFilter("face_detected"));
		eventBus.register(this);
	}
	
	public final void onDestroy() {
		eventBus.unregister(this);
		localBroadcastManager.unregisterReceiver(this.selectionReceiver);
	}
	
    public final void showAlbum(int folderId) {
		ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
		// An unknown id, or one missing from foldersById, falls back to the all-items folder.
		Album found = folderPicker.foldersById.get(folderId);
		Album folder = found == null ? folderPicker.allFolder : found;
		List<MediaItem> list = folder.getItems();
		// The type -1 entry always comes first and becomes the launcher tile in GalleryAdapter.
		items.add(new GalleryItem(-1, null));
		for (MediaItem item : list) {
			items.add(new GalleryItem(0, item));
		}
		this.mainAdapter.setItems(items);
		this.mainAdapter.selectedCount = 1;
		this.mainAdapter.notifyDataSetChanged();
	}
	
	public final void showSelected() {
		ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
		// Ids with no registered item are skipped; the reverse puts the last id first, so ids [a,
		// b, c] show as c, b, a.
		for (String id : selectionManager.recentIds) {
			MediaItem item = itemsByPath.get(id);
			if (item == null) {
				continue;
			}
			items.add(new GalleryItem(0, item));
		}
		Collections.reverse(items);
		this.selectedAdapter.setItems(items);
		this.selectedAdapter.notifyDataSetChanged();
	}

	//Show the photos of the selected folder
	@Subscribe
	public final void onEvent(FolderSelectedEvent evt) {
		showAlbum(evt.folder.id);
	}

	@Subscribe
	public final void onEvent(LayoutResetEvent evt) {
		showSelected();
	}
	
	@Subscribe
	public final void onEvent(FilesEvent evt) {
		List<File> files = evt.files;

		// The previous selection is cleared so only these files end up selected.
		selectionManager.clearSelection();
		for (File file : files) {
			if (file == null || file.getAbsolutePath() == null) {
				continue;
			}
			MediaItem item = MediaItem.fromFile(file);
			// An existing entry for the same uriString is kept in the map, but the fresh item from
			// fromFile is still the one selected.
			if (!itemsByPath.containsKey(item.uriString)) {
				itemsByPath.put(item.uriString, item);
			}
			selectionManager.setSelected(true, item);
		}
		mainAdapter.notifyDataSetChanged();
		// Switches the picker to the photo-booth folder after the selection is rebuilt.
		folderPicker.selectFolder(folderPicker.photoBoothFolder.id, true);		
	}

	@Override
    public final Context getContext() {
	    return context;
    }
}
