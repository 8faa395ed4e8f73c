package com.dalnera.common.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;

import com.dalnera.common.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {
  @Test
  public void idPersistsPerName() {
    AppContext.context = RuntimeEnvironment.getApplication();
    String id = Waterfall.getInstance("share").getId();
    assertNotNull(id);
    assertEquals(id, AppContext.context.getSharedPreferences("waterfall_share", 0).getString("id", null));
    assertEquals(id, Waterfall.getInstance("share").getId());
    assertNotEquals(id, Waterfall.getInstance("import").getId());
  }
}
