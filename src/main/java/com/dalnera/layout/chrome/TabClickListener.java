/*
 * Click handler for one tab of a CustomTabStrip, bound to that tab's index. When the strip has a
 * listener, it posts a SizeEvent with the clicked index and the strip's selected index, then
 * reports the selection. Clicking index 3 also schedules a push-token request on the default
 * executor. Without a listener, the click does nothing.
 */
package com.dalnera.layout.chrome;

import android.view.View;

import com.dalnera.common.api.RequestScheduler;
import com.dalnera.common.async.executor.DefaultExecutor;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.PushTokenRequests;
import com.dalnera.layout.SizeEvent;

final class TabClickListener
  implements View.OnClickListener
{
  final int index;
  final CustomTabStrip strip;
  
  TabClickListener(CustomTabStrip strip, int index)
  {
    this.strip = strip;
    this.index = index;
  }
  
  @Override
  public final void onClick(View view)
  {
    if (this.strip.listener != null)
    {
      this.strip.eventBus.post(new SizeEvent(this.index, this.strip.selectedIndex));
      this.strip.listener.onTabSelected(this.index);
      if (this.index == 3)
      {
        RequestScheduler.schedule(PushTokenRequests.createPushTokenRequest(LayoutPrefs.getPushToken()), DefaultExecutor.getInstance());
      }
    }
    else
    {
      return;
    }
  }
}
