/*
 * Holds a numbered, named album whose media items sit in a TreeSet ordered by DateComparator,
 * newest first; getItems returns them as a new ArrayList in that order.
 */
package com.dalnera.layout.gallery;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class Album {
	
	//The album's media items, newest first
	public final TreeSet<MediaItem> items;
	public final String name;
	public final int id;
	
	public Album(int id, String name) {
		this.items = new TreeSet<MediaItem>(new DateComparator(this));
		this.id = id;
		this.name = name;
	}
	
	public final void add(MediaItem item) {
		this.items.add(item);
	}
	
	public final List<MediaItem> getItems() {
		return new ArrayList<MediaItem>(this.items);
	}
}
