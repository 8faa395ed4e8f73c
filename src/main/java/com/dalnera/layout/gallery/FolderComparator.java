/*
 * Orders albums: nulls first, then the list's allFolder, then its photoBoothFolder, then albums
 * named "Layout" and "Instagram", then the rest by case-insensitive name, with the album whose id
 * is MORE_FOLDER_ID after them.
 */
package com.dalnera.layout.gallery;

import java.util.Comparator;

final class FolderComparator implements Comparator {
  final FolderList folderList;

  FolderComparator(FolderList folderList) {
    this.folderList = folderList;
  }

  @Override
  public final int compare(Object _lhs, Object _rhs) {
    Album lhs = (Album) _lhs;
    Album rhs = (Album) _rhs;

    if (lhs == null && rhs == null) {
      return 0;
    } else if (lhs == null) {
      return -1;
    } else if (rhs == null) {
      return 1;
    } else if (lhs == folderList.allFolder) {
      return -1;
    } else if (rhs == folderList.allFolder) {
      return 1;
    } else if (lhs == folderList.photoBoothFolder) {
      return -1;
    } else if (rhs == folderList.photoBoothFolder) {
      return 1;
    } else if ("Layout".equals(lhs.name)) {
      return -1;
    } else if ("Layout".equals(rhs.name)) {
      return 1;
    } else if ("Instagram".equals(lhs.name)) {
      return -1;
    } else if ("Instagram".equals(rhs.name)) {
      return 1;
    } else if (FolderList.MORE_FOLDER_ID == lhs.id) {
      return 1;
    } else if (FolderList.MORE_FOLDER_ID == rhs.id) {
      return -1;
    } else {
      // Example: "beach" and "Cats" give a negative result, so "beach" comes first despite the
      // capital letter.
      return lhs.name.compareToIgnoreCase(rhs.name);
    }
  }
}
