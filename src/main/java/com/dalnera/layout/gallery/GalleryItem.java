/*
 * Wraps a value with an integer type tag for the gallery list. Equality and hash code follow the
 * wrapped MediaItem when both sides hold one, otherwise identity; ordering compares wrapped
 * MediaItems by dateAdded, then dateTaken, both ascending.
 */
package com.dalnera.layout.gallery;

public final class GalleryItem implements Comparable<GalleryItem> {
	public int type;
	public Object value;

	public GalleryItem(int type, Object value) {
		this.type = type;
		this.value = value;
	}
	
	@Override
    public final boolean equals(Object o) {
		if (this == o) return true;
		if (this.value instanceof MediaItem && o instanceof GalleryItem && ((GalleryItem)o).value instanceof MediaItem) {
			return ((MediaItem)this.value).equals((MediaItem)((GalleryItem)o).value);
		}
	    return super.equals(o);
    }
	
	@Override
	public final int hashCode() {
		if (this.value instanceof MediaItem) {
			return this.value.hashCode();
		}
		return super.hashCode();
	}

	@Override
    public final int compareTo(GalleryItem another) {
		// An item with a null value sorts after any item with a value; two null values give -1.
		if (another.value == null) return -1;
		if (this.value == null) return 1;
		// Both values must be MediaItems here, or the cast throws ClassCastException.
		MediaItem item2 = (MediaItem) another.value, item1 = (MediaItem) this.value;
		
		int result;
		
		if (item2.dateAdded > item1.dateAdded) {
			result = -1;
		} else if (item2.dateAdded == item1.dateAdded) {
			result = 0;
		} else {
			result = 1;
		}
		if (result == 0) {
			if (item2.dateTaken > item1.dateTaken) {
				result = -1;
			} else if (item2.dateTaken == item1.dateTaken) {
				result = 0;
			} else {
				result = 1;
			}
		}
	    return result;
    }
}
