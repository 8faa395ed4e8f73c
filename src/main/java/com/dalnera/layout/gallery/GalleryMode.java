/*
 * Names the three modes the gallery can run in.
 */
package com.dalnera.layout.gallery;

public enum GalleryMode {
  CHOOSER_GALLERY, REPLACE_GALLERY, FOLDER_PICKER}
