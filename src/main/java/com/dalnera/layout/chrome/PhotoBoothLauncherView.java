/*
 * A fixed-size tappable tile that posts a LayoutBaseEvent on the layout event bus once camera
 * permission is held. The constructor chain ends in the char overload, which reads the bus and
 * LayoutActivity from LayoutServices, inflates its layout into itself and listens to its own
 * clicks. A click without permission requests it with a CameraPermissionCallback. That callback
 * reads the activity and eventBus fields, which is why they are package-private.
 */
package com.dalnera.layout.chrome;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.R;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutBaseEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.permissions.PermissionUtil;

public final class PhotoBoothLauncherView extends FrameLayout
  implements View.OnClickListener
{
  final LayoutActivity activity;
  final LayoutEventBus eventBus;
  private final int gridPadding;
  private final int launchItemHeight;

  public PhotoBoothLauncherView(Context context)
  {
    // The public constructor reaches the real setup through the private byte and char overloads.
    // Their parameters are ignored.
    this(context, (byte)0);
  }

  private PhotoBoothLauncherView(Context context, byte unused)
  {
    this(context, '\0');
  }

  private PhotoBoothLauncherView(Context context, char unused)
  {
    super(context, null, 0);
    LayoutServices services = LayoutServices.getFromView(this);
    this.eventBus = services.getEventBus();
    // The cast requires the services' context to be a LayoutActivity; any other context throws
    // ClassCastException here.
    this.activity = (LayoutActivity)services.context;
    Resources resources = getResources();
    this.launchItemHeight = resources.getDimensionPixelSize(R.dimen.photobooth_launch_item_view_height);
    this.gridPadding = resources.getDimensionPixelOffset(R.dimen.grid_padding);
    LayoutInflater.from(context).inflate(R.layout.photo_booth_launcher_item_view, this, true);
    setOnClickListener(this);
  }

  @Override
  protected final void drawableStateChanged()
  {
    super.drawableStateChanged();
    // While pressed, the whole view is dimmed to a quarter opacity, and it returns to full opacity
    // on release.
    if (isPressed())
      setAlpha(0.25F);
    else
      setAlpha(1.0F);
  }

  @Override
  public final void onClick(View view)
  {
    if (PermissionUtil.hasPermission(this.activity, "android.permission.CAMERA"))
    {
      this.eventBus.post(new LayoutBaseEvent());
      return;
    }
    // The rationale state is read before the request so the callback can compare it with the state
    // after the user answers.
    boolean showRationale = PermissionUtil.shouldShowRationale(this.activity, "android.permission.CAMERA");
    PermissionUtil.requestPermission(this.activity, new CameraPermissionCallback(this, showRationale), "android.permission.CAMERA");
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    // The width is the offered size minus gridPadding, whatever the spec's mode. For example, 1080
    // minus 24 gives exactly 1056. The height is always launchItemHeight.
    int exactWidth = View.MeasureSpec.makeMeasureSpec(width - this.gridPadding, View.MeasureSpec.EXACTLY);
    int exactHeight = View.MeasureSpec.makeMeasureSpec(this.launchItemHeight, View.MeasureSpec.EXACTLY);
    super.onMeasure(exactWidth, exactHeight);
  }
}
