/*
 * On a click on an album entry, logs an "album_selected_layout" analytics event with the album
 * name when non-null, then has the holder's folder picker select the album's id.
 */
package com.dalnera.layout.gallery;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

final class FolderClickListener implements View.OnClickListener {
	final Album album;
	final FolderViewHolder holder;

	FolderClickListener(FolderViewHolder holder, Album album) {
		this.holder = holder;
		this.album = album;
	}

	@Override
	public final void onClick(View v) {
		Map<String, Object> data = new HashMap<String, Object>();
		if (album.name != null) {
			data.put("album_name", album.name);
		}
		this.holder.analytics.logEvent("album_selected_layout", data);
		this.holder.folderPicker.selectFolder(album.id, true);
	}
}
