/*
 * Orders media items newest first: dateAdded descending, then dateTaken descending, then uriString
 * ascending, so the album's TreeSet drops only items matching on all three.
 */
package com.dalnera.layout.gallery;

import java.util.Comparator;

//Sort photos by descending date.
final class DateComparator implements Comparator<MediaItem> {
	final Album album;

	DateComparator(Album album) {
		this.album = album;
	}
	
	@Override
	public final int compare(MediaItem item1, MediaItem item2) {
		// A null item sorts before any non-null one, and two nulls give -1.
		if (item1 == null) return -1;
		if (item2 == null) return 1;
		
		int result;
		
		if (item1.dateAdded > item2.dateAdded) {
			result = -1;
		} else if (item1.dateAdded == item2.dateAdded) {
			result = 0;
		} else {
			result = 1;
		}
		if (result == 0) {
			if (item1.dateTaken > item2.dateTaken) {
				result = -1;
			} else if (item1.dateTaken == item2.dateTaken) {
				result =  0;
			} else {
				result =  1;
			}
		}
		if (result == 0) {
			result = item1.uriString.compareTo(item2.uriString);
		}
		return result;
	}
}
