package com.dalnera.layout.chrome;

import com.facebook.R;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutBaseEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.permissions.PermissionCallback;
import com.dalnera.permissions.PermissionState;
import com.dalnera.permissions.PermissionUtil;

import java.util.Map;

final class CameraPermissionCallback
  implements PermissionCallback
{
  final PhotoBoothLauncherView outer;
  final boolean showRationale;
  
  CameraPermissionCallback(PhotoBoothLauncherView paramPhotoBoothLauncherView, boolean paramBoolean)
  {
    this.outer = paramPhotoBoothLauncherView;
    this.showRationale = paramBoolean;
  }
  
  @Override
  public final void onPermissionResult(Map<String, PermissionState> paramMap)
  {
    String str = "android.permission.CAMERA";
    if (((PermissionState)paramMap.get(str) == PermissionState.GRANTED))
    {
      LayoutEventBus localLayoutEventBus = this.outer.eventBus;
      LayoutBaseEvent localLayoutBaseEvent = new LayoutBaseEvent();
      localLayoutEventBus.post(localLayoutBaseEvent);
      return;
    }
    LayoutActivity localLayoutActivity1 = this.outer.activity;
    boolean bool = !PermissionUtil.shouldShowRationale(localLayoutActivity1, "android.permission.CAMERA");
    if ((!this.showRationale) && (bool))
    {
      LayoutActivity localLayoutActivity2 = this.outer.activity;
      int i = R.string.camera_permission_name;
      PermissionUtil.showPermissionRationale(localLayoutActivity2, i);
    }
  }
}
