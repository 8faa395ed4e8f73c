/*
 * Supplies the gallery pager's pages, each a GalleryGrid backed by one of the GalleryManager's
 * adapters, and scrolls the first page's grid in response to layout events. The constructor gets
 * the event bus and selection manager from LayoutServices, with this adapter as the
 * ContextProvider. It then registers on the bus so the two @Subscribe handlers receive folder
 * selection and refresh events. Release builds report three pages instead of four, so the album
 * page at position 3 is not shown.
 */
package com.dalnera.layout.chrome;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.dalnera.common.build.BuildInfo;
import com.dalnera.layout.FolderSelectedEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.RefreshEvent;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.gallery.GalleryAdapter;
import com.dalnera.layout.gallery.GalleryItem;
import com.dalnera.layout.gallery.GalleryManager;
import com.dalnera.layout.gallery.MediaItem;

import java.util.List;

public final class GalleryPagerAdapter extends android.support.v4.view.PagerAdapter
  implements ContextProvider
{
  private final Activity activity;
  private final GalleryManager galleries;
  public final LayoutEventBus eventBus;
  /**
   * Holds only the grid created for position 0. Both event handlers act on it and do nothing while
   * it is still null.
   */
  private GalleryGrid currentGrid;
  private final SelectionManager selectionManager;
  private final Resources resources;
  private final int tabBarHeight;

  public GalleryPagerAdapter(Activity activity, GalleryManager galleries)
  {
    this.activity = activity;
    this.galleries = galleries;
    this.resources = this.activity.getResources();
    this.tabBarHeight = this.resources.getDimensionPixelOffset(R.dimen.tab_bar_height);
    // This adapter is passed as the ContextProvider, and its getContext returns activity, which is
    // assigned above.
    LayoutServices services = LayoutServices.getFromProvider(this);
    this.eventBus = services.getEventBus();
    this.selectionManager = services.getChromeController();
    this.eventBus.register(this);
  }

  @Override
  public final int getCount()
  {
    if (BuildInfo.isReleaseBuild())
      return 3;
    return 4;
  }

  @Override
  public final boolean isViewFromObject(View view, Object object)
  {
    // Each page object is the grid view itself, because instantiateItem returns the grid it added
    // to the container.
    return object.equals(view);
  }

  @Override
  public final Object instantiateItem(ViewGroup container, int position)
  {
    GalleryGrid grid = new GalleryGrid(this.activity);
    if (position == 0)
      this.currentGrid = grid;
    // The bottom padding equals the tab bar height, so the last rows can scroll past that height
    // at the end of the grid.
    grid.setPadding(0, 0, 0, this.tabBarHeight);
    grid.setCompensatePaddingForLayoutChooserPanelHeight(true);
    GalleryAdapter adapter;
    switch (position)
    {
    case 0:
      adapter = this.galleries.mainAdapter;
      break;
    case 1:
      adapter = this.galleries.receiverAdapter;
      break;
    case 2:
      adapter = this.galleries.selectedAdapter;
      break;
    case 3:
      adapter = this.galleries.albumAdapter;
      break;
    // Positions outside 0 to 3 throw here. In a release build, getCount keeps the pager to
    // positions 0 to 2.
    default:
      throw new IllegalStateException("Invalid page index");
    }
    GridLayoutManager layoutManager = new GalleryLayoutManager(this.activity);
    // The span lookup reads view types from the same adapter the grid displays, so header-like
    // rows and cells stay consistent.
    layoutManager.setSpanSizeLookup(new GallerySpanSizeLookup(adapter));
    grid.setLayoutManager(layoutManager);
    grid.setAdapter(adapter);
    container.addView(grid);
    return grid;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView((View)object);
  }

  @Override
  public final CharSequence getPageTitle(int position)
  {
    // The default case comes first, and case 3 falls out of the switch to the tab_intern string
    // returned below.
    switch (position)
    {
    default:
      throw new IllegalStateException("Out of Bounds");
    case 0:
      return this.resources.getString(R.string.tab_all);
    case 1:
      return this.resources.getString(R.string.tab_faces);
    case 2:
      return this.resources.getString(R.string.tab_recents);
    case 3:
    }
    return this.resources.getString(R.string.tab_intern);
  }

  @Subscribe
  public final void onEvent(FolderSelectedEvent event)
  {
    if (this.currentGrid != null)
      this.currentGrid.scrollToPosition(0);
  }

  @Subscribe
  public final void onEvent(RefreshEvent event)
  {
    if (this.currentGrid == null)
      return;
    // Only the first selected item decides where the grid scrolls. With no selection, the grid
    // keeps its position.
    List<MediaItem> selected = this.selectionManager.getSelectedItems();
    if (selected.isEmpty())
      return;
    GalleryAdapter adapter = (GalleryAdapter)this.currentGrid.getAdapter();
    String uri = selected.get(0).uriString;
    int count = adapter.items.size();
    // Stays -1 when no item on the first page matches, and that value is still passed to
    // scrollToPosition.
    int position = -1;
    for (int i = 0; i < count; i++)
    {
      GalleryItem item = adapter.items.get(i);
      // Items whose value is not a MediaItem are skipped, and matching is by URI string. For
      // example, a first selected URI found at index 5 scrolls the grid to 5.
      if ((item.value instanceof MediaItem)
          && uri.equals(((MediaItem)item.value).uriString))
      {
        position = i;
        break;
      }
    }
    this.currentGrid.scrollToPosition(position);
  }

  @Override
  public final Context getContext()
  {
    return this.activity;
  }
}
