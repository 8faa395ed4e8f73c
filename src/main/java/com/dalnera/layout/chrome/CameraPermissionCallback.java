/*
 * Handles the answer to a camera permission request started by the photo booth launcher view. A
 * grant posts a LayoutBaseEvent on the launcher's event bus. A denial may show the camera
 * permission rationale, depending on the rationale state recorded before the request and the state
 * read now.
 */
package com.dalnera.layout.chrome;

import com.facebook.R;
import com.dalnera.layout.LayoutBaseEvent;
import com.dalnera.permissions.PermissionCallback;
import com.dalnera.permissions.PermissionState;
import com.dalnera.permissions.PermissionUtil;

import java.util.Map;

final class CameraPermissionCallback
  implements PermissionCallback
{
  final PhotoBoothLauncherView outer;
  final boolean showRationale;
  
  CameraPermissionCallback(PhotoBoothLauncherView launcherView, boolean showRationale)
  {
    this.outer = launcherView;
    this.showRationale = showRationale;
  }
  
  @Override
  public final void onPermissionResult(Map<String, PermissionState> results)
  {
    if (results.get("android.permission.CAMERA") == PermissionState.GRANTED)
    {
      this.outer.eventBus.post(new LayoutBaseEvent());
      return;
    }
    boolean permanentlyDenied = !PermissionUtil.shouldShowRationale(this.outer.activity, "android.permission.CAMERA");
    // The rationale appears only when the system wanted no rationale both before the request and
    // after it. For example, showRationale false and shouldShowRationale now false gives
    // permanentlyDenied true, so it is shown.
    if ((!this.showRationale) && (permanentlyDenied))
    {
      PermissionUtil.showPermissionRationale(this.outer.activity, R.string.camera_permission_name);
    }
  }
}
