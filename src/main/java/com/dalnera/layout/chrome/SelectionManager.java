/*
 * Tracks which media items are picked for a layout, up to nine at once, and keeps a list of
 * recently selected ids that is written to preferences on every setSelected call. It registers on
 * the event bus when built and reacts to gallery taps, photo-list pushes, refreshes and mode
 * changes by toggling selections, setting the current item or clearing. Each change to the
 * selected set posts a LayoutResetEvent so listeners can redraw. Selected items keep the order
 * they were added in.
 */
package com.dalnera.layout.chrome;

import android.content.Context;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.dalnera.layout.AlbumEvent;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.GalleryPairEvent;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutRefreshEvent;
import com.dalnera.layout.LayoutResetEvent;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.PhotoListEvent;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.export.ModeChangeEvent;
import com.dalnera.layout.gallery.GalleryMode;
import com.dalnera.layout.gallery.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SelectionManager implements ContextProvider {
  private static final Class<?> TAG = SelectionManager.class;
  private final Context context;
  public final LayoutEventBus eventBus;
  private final LayoutActivity activity;
  /**
   * A set view over a RecentEntryMap, so adds and removes go through that map.
   */
  public final Set<String> recentIds;
  public MediaItem selectedItem;
  /**
   * Keyed by uriString in selection order; getSelectedItems hands out a new list in that order.
   */
  public final Map<String, MediaItem> selections;

  public SelectionManager(Context context) {
    this.context = context;
    selections = new LinkedHashMap<String, MediaItem>();
    recentIds = Collections.newSetFromMap(new RecentEntryMap());

    // Services are looked up with this object as the ContextProvider, so context must already be
    // set, and the services' context must be a LayoutActivity or the cast throws.
    LayoutServices services = LayoutServices.getFromProvider(this);
    activity = (LayoutActivity) services.context;
    eventBus = services.getEventBus();
    // Registered last, after every field is assigned, so any handler that runs finds a complete
    // object.
    eventBus.register(this);
  }

  public final boolean isSelected(String str) {
    return selections.containsKey(str);
  }

  public final ArrayList<MediaItem> getSelectedItems() {
    return new ArrayList<>(selections.values());
  }

  public final int getSelectedCount() {
    return selections.size();
  }

  public final void setSelected(boolean flag, MediaItem img) {
    boolean shouldPost = false;
    // Adding is skipped when the item is already selected or nine are held; with nine picked, a
    // tenth tap changes nothing and posts nothing, yet preferences are still rewritten below.
    if (flag && !isSelected(img.uriString) && selections.keySet().size() < 9) {
      selections.put(img.uriString, img);
      shouldPost = true;
      // When selectedIndex is 2 the remove is skipped, so an id already in recents is not taken
      // out before being added again.
      boolean isChooserMode = activity.selectedIndex == 2;
      if (!isChooserMode) {
        // Only remove it from the recents on certain occasions.
        recentIds.remove(img.uriString);
      }
      recentIds.add(img.uriString);
    } else if (!flag && isSelected(img.uriString)) {
      selections.remove(img.uriString);
      shouldPost = true;
    }
    if (shouldPost) {
      eventBus.post(new LayoutResetEvent());
    }

    // Joins recents with commas in the set's iteration order, the format loadRecentSelections
    // splits on.
    StringBuilder recents = new StringBuilder();
    boolean first = true;
    for (String recent : recentIds) {
      if (!first) {
        recents.append(",");
      }
      first = false;
      recents.append(recent);
    }
    LayoutPrefs.setRecentSelections(recents.toString());
  }

  public final void setCurrentItem(MediaItem img) {
    // AlbumEvent is posted only when the uri differs from the current item, so tapping the same
    // item again does nothing.
    if (selectedItem == null || !selectedItem.uriString.equals(img.uriString)) {
      this.selectedItem = img;
      eventBus.post(new AlbumEvent(img));
    }
  }

  public final void clearSelection() {
    selections.clear();
    eventBus.post(new LayoutResetEvent());
  }

  public final void loadRecentSelections() {
    String[] idStrings = LayoutPrefs.getRecentSelections().split(",");
    // Recents are replaced by what was stored, not merged with the ones in memory.
    recentIds.clear();
    for (String idStr : idStrings) {
      try {
        recentIds.add(idStr);
      } catch (NumberFormatException e) {
        com.facebook.common.logging.FLog.w(TAG, "failed to parse id from recent selections", e);
      }
    }
    eventBus.post(new LayoutResetEvent());
  }

  @Subscribe
  public void onEvent(GalleryPairEvent event) {
    // In the chooser gallery a tap toggles the item's selection, in the replace gallery it becomes
    // the current item, and any other mode throws.
    if (event.selection == GalleryMode.CHOOSER_GALLERY) {
      MediaItem galleryItem = event.gallery;
      setSelected(!isSelected(galleryItem.uriString), galleryItem);
    } else if (event.selection == GalleryMode.REPLACE_GALLERY) {
      setCurrentItem(event.gallery);
    } else {
      throw new IllegalStateException("Invalid GalleryMode in GalleryPhotoTapped event");
    }
  }

  @Subscribe
  public void onEvent(PhotoListEvent event) {
    clearSelection();
    // Selects at most the first three photos: a list of five selects items 0 to 2, each posting
    // its own reset, while an empty list leaves nothing selected but still shows the toast.
    for (int i = 0; i < Math.min(3, event.photos.size()); i++) {
      setSelected(true, event.photos.get(i));
    }
    String toast = context.getResources().getString(R.string.push_notification_autocollage_toast);
    Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
  }

  @Subscribe
  public void onEvent(LayoutRefreshEvent refreshEvent) {
    // The selection survives a refresh only when the activity was launched for a result.
    if (!activity.launchedForResult) {
      clearSelection();
    }
  }

  @Subscribe
  public void onEvent(ModeChangeEvent event) {
    // Only the move from share mode back to the layout chooser clears; every other transition
    // keeps the selection.
    if (event.previousMode == LayoutMode.SHARE_MODE
        && event.currentMode == LayoutMode.LAYOUT_CHOOSER_MODE) {
      clearSelection();
    }
  }

  @Override
  public final Context getContext() {
    return context;
  }
}
