package com.dalnera.layout.gallery;

import java.util.Comparator;

final class FolderComparator implements Comparator {
  final FolderPicker2 outer;

  FolderComparator(FolderPicker2 outer) {
    this.outer = outer;
  }

  @Override
  public final int compare(Object _lhs, Object _rhs) {
    Album lhs = (Album) _lhs;
    Album rhs = (Album) _rhs;

    FolderPicker2 outer = this.outer;

    if (lhs == null && rhs == null) {
      return 0;
    } else if (lhs == null) {
      return -1;
    } else if (rhs == null) {
      return 1;
    } else if (lhs == outer.allFolder) {
      return -1;
    } else if (rhs == outer.allFolder) {
      return 1;
    } else if (lhs == outer.photoBoothFolder) {
      return -1;
    } else if (rhs == outer.photoBoothFolder) {
      return 1;
    } else if ("Layout".equals(lhs.name)) {
      return -1;
    } else if ("Layout".equals(rhs.name)) {
      return 1;
    } else if ("Instagram".equals(lhs.name)) {
      return -1;
    } else if ("Instagram".equals(rhs.name)) {
      return 1;
    } else if (Integer.MIN_VALUE + 3 == lhs.id) {
      return 1;
    } else if (Integer.MIN_VALUE + 3 == rhs.id) {
      return -1;
    } else {
      return lhs.name.compareToIgnoreCase(rhs.name);
    }
  }
}
