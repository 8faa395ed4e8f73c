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
  private GalleryGrid currentGrid;
  private final SelectionManager selectionManager;
  private final Resources resources;
  private final int tabBarHeight;

  public GalleryPagerAdapter(Activity paramActivity, GalleryManager paramGalleryManager)
  {
    this.activity = paramActivity;
    this.galleries = paramGalleryManager;
    this.resources = this.activity.getResources();
    this.tabBarHeight = this.resources.getDimensionPixelOffset(R.dimen.tab_bar_height);
    LayoutServices localLayoutServices = LayoutServices.getFromProvider(this);
    LayoutEventBus localLayoutEventBus = localLayoutServices.getEventBus();
    this.eventBus = localLayoutEventBus;
    SelectionManager localSelectionManager = localLayoutServices.getChromeController();
    this.selectionManager = localSelectionManager;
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
  public final boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramObject.equals(paramView);
  }

  @Override
  public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    GalleryGrid localGalleryGrid = new GalleryGrid(this.activity);
    if (paramInt == 0)
      this.currentGrid = localGalleryGrid;
    localGalleryGrid.setPadding(0, 0, 0, this.tabBarHeight);
    localGalleryGrid.setCompensatePaddingForLayoutChooserPanelHeight(true);
    GalleryManager localGalleryManager = this.galleries;
    GalleryAdapter localGalleryAdapter;
    switch (paramInt)
    {
    case 0:
      localGalleryAdapter = localGalleryManager.mainAdapter;
      break;
    case 1:
      localGalleryAdapter = localGalleryManager.receiverAdapter;
      break;
    case 2:
      localGalleryAdapter = localGalleryManager.selectedAdapter;
      break;
    case 3:
      localGalleryAdapter = localGalleryManager.albumAdapter;
      break;
    default:
      throw new IllegalStateException("Invalid page index");
    }
    GridLayoutManager localGalleryLayoutManager = new GalleryLayoutManager(this.activity);
    GallerySpanSizeLookup localGallerySpanSizeLookup = new GallerySpanSizeLookup(localGalleryAdapter);
    localGalleryLayoutManager.setSpanSizeLookup(localGallerySpanSizeLookup);
    localGalleryGrid.setLayoutManager(localGalleryLayoutManager);
    localGalleryGrid.setAdapter(localGalleryAdapter);
    paramViewGroup.addView(localGalleryGrid);
    return localGalleryGrid;
  }

  @Override
  public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    paramViewGroup.removeView((View)paramObject);
  }

  @Override
  public final CharSequence getPageTitle(int paramInt)
  {
    switch (paramInt)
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
  public final void onEvent(FolderSelectedEvent paramFolderSelectedEvent)
  {
    if (this.currentGrid != null)
      this.currentGrid.scrollToPosition(0);
  }

  @Subscribe
  public final void onEvent(RefreshEvent paramRefreshEvent)
  {
    if (this.currentGrid == null)
      return;
    List localList = this.selectionManager.getSelectedItems();
    if (localList.isEmpty())
      return;
    GalleryAdapter localGalleryAdapter = (GalleryAdapter)this.currentGrid.getAdapter();
    String str = ((MediaItem)localList.get(0)).uriString;
    int i = localGalleryAdapter.items.size();
    int k = -1;
    for (int j = 0; j < i; j++)
    {
      GalleryItem localGalleryItem = localGalleryAdapter.items.get(j);
      if ((localGalleryItem.value instanceof MediaItem)
          && str.equals(((MediaItem)localGalleryItem.value).uriString))
      {
        k = j;
        break;
      }
    }
    this.currentGrid.scrollToPosition(k);
  }

  @Override
  public final Context getContext()
  {
    return this.activity;
  }
}
