/*
 * Keeps the gallery's folder albums twice: in a list for display order and in a map for lookup by
 * id. Both start with an all-photos entry and a more entry. Selecting a normal album makes it
 * current, posts a FolderSelectedEvent and stores its id as the sticky folder. Selecting the more
 * entry launches the system content chooser for images instead, and the result returns to the
 * activity with request code 100.
 */
package com.dalnera.layout.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import com.facebook.R;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.FolderSelectedEvent;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutApplication;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Provides a list of folders that contain photos on the phone, as well as support for a "All Photos"
 * and a "Select other Folder" option.
 */
public final class FolderList implements ContextProvider {

  public static final Pattern DCIM_PATTERN = Pattern.compile(".*DCIM.*");
  public static final Pattern NUMBERED_PATTERN = Pattern.compile("^\\d.*");
  /**
   * MIN_VALUE+1 and +2 belong to the all-photos and photo booth albums, so the more entry uses +3.
   */
  static final int MORE_FOLDER_ID = Integer.MIN_VALUE + 3;
  /**
   * Must stay in step with folders; the add methods update both together.
   */
  public final HashMap<Integer, Album> foldersById;
  public final List<Album> folders;
  public final Album allFolder;
  public final Album photoBoothFolder;
  private final Album moreFolder;
  private final Context context;
  private final LayoutActivity activity;
  private final LayoutEventBus eventBus;
  public Album currentFolder;

  public FolderList(Context context) {
    this.context = context;
    LayoutServices layoutServices = LayoutServices.getFromProvider(this);
    // The activity is LayoutServices' context cast to LayoutActivity, so the cast fails for any
    // other context type.
    this.activity = (LayoutActivity) layoutServices.context;
    this.eventBus = layoutServices.getEventBus();
    this.foldersById = new HashMap<>();
    this.folders = new ArrayList<>();

    final Resources resources = LayoutApplication.getInstance().getResources();
    final String allPhotos = resources.getString(R.string.tab_all);
    final String photoBooth = resources.getString(R.string.photo_booth_button);
    final String moreText = resources.getString(R.string.folder_label_more);
    allFolder = new Album(Integer.MIN_VALUE + 1, allPhotos);
    photoBoothFolder = new Album(Integer.MIN_VALUE + 2, photoBooth);
    moreFolder = new Album(MORE_FOLDER_ID, moreText);
    // Only all-photos and more are listed at first; photoBoothFolder is created but not added
    // here.
    addAllFolder();
    addMoreFolder();
    currentFolder = allFolder;
  }

  public final void selectAllFolder() {
    selectFolder(allFolder.id, true);
  }

  public final void selectFolder(int folderId, boolean first) {
    // An id not present in foldersById selects allFolder.
    Album album = foldersById.get(folderId);
    if (album == null) {
      album = allFolder;
    }
    // The more entry never becomes currentFolder and posts no event. It only opens the picker, and
    // only while activity.resumed is false.
    if (album.id == moreFolder.id) {
      if (!activity.resumed) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        // The multiple-selection extra is added only on API 18 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
          intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        }
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, activity.title), 100);
      }
    } else {
      currentFolder = album;
      eventBus.post(new FolderSelectedEvent(album, first));
      // The id is persisted only for real selections, never for the more entry.
      LayoutPrefs.setStickyFolderId(album.id);
    }
  }

  public final void addAllFolder() {
    // The null check skips ids already present, so repeated calls add no duplicates.
    if (foldersById.get(allFolder.id) == null) {
      folders.add(allFolder);
      foldersById.put(allFolder.id, allFolder);
    }
  }

  public final void addMoreFolder() {
    if (foldersById.get(moreFolder.id) == null) {
      folders.add(moreFolder);
      foldersById.put(moreFolder.id, moreFolder);
    }
  }

  public final void sortFolders() {
    // Sorts the list in place. foldersById is keyed by id and is not affected.
    Collections.sort(folders, new FolderComparator(this));
  }

  @Override
  public final Context getContext() {
    return context;
  }
}
