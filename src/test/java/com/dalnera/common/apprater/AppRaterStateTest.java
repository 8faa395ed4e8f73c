package com.dalnera.common.apprater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRaterStateTest {
  @Test
  public void savedCountsAndAnswersAreReadBackByTheNextVisit() {
    AppRaterState first = new AppRaterState(RuntimeEnvironment.getApplication());
    assertEquals(-1, first.trackingVersion);
    first.trackingVersion = 2000;
    first.firstUseDate = new Date(1000);
    first.useCount = 19;
    first.declined = true;
    first.save();

    AppRaterState next = new AppRaterState(RuntimeEnvironment.getApplication());
    assertEquals(2000, next.trackingVersion);
    assertEquals(new Date(1000), next.firstUseDate);
    assertEquals(19, next.useCount);
    assertTrue(next.declined);
  }
}
