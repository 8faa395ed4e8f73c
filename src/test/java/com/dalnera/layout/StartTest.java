package com.dalnera.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.R;
import com.dalnera.layout.export.LayoutMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
  @Test
  public void firstRunShowsTheIntroAndStartLeadsToTheChooser() throws Exception {
    LayoutActivity activity = Start.launch().get();
    assertEquals(LayoutMode.NUX_MODE, Start.mode(activity));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.nux_view).getVisibility());

    activity.findViewById(R.id.start_button).performClick();
    Start.settle(activity);
    assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, Start.mode(activity));
    assertTrue(LayoutPrefs.hasCompletedNux());
    assertEquals(View.GONE, activity.findViewById(R.id.nux_view).getVisibility());
  }

  @Test
  public void onceTheIntroIsDoneTheAppStartsInTheChooserWithThePhotosNewestFirst() throws Exception {
    ActivityController<LayoutActivity> firstRun = Start.launch();
    LayoutPrefs.setCompletedNux();
    firstRun.pause().stop().destroy();
    LayoutActivity activity = Start.open().get();
    Start.loaded(activity);
    assertEquals(LayoutMode.LAYOUT_CHOOSER_MODE, Start.mode(activity));
    assertEquals(8, activity.galleryItems.size());
    assertTrue(activity.galleryItems.get(0).path.endsWith("Screenshot_20260606.jpg"));
    assertTrue(activity.galleryItems.get(7).path.endsWith("IMG_20260601_101500.jpg"));
  }
}
