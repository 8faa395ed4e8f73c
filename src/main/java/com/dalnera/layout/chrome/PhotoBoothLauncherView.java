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
import com.dalnera.permissions.PermissionCallback;
import com.dalnera.permissions.PermissionUtil;

public final class PhotoBoothLauncherView extends FrameLayout
  implements View.OnClickListener
{
  final LayoutActivity activity;
  final LayoutEventBus eventBus;
  private final int gridPadding;
  private final int launchItemHeight;

  public PhotoBoothLauncherView(Context paramContext)
  {
    this(paramContext, (byte)0);
  }

  private PhotoBoothLauncherView(Context paramContext, byte paramByte)
  {
    this(paramContext, '\0');
  }

  private PhotoBoothLauncherView(Context paramContext, char paramChar)
  {
    super(paramContext, null, 0);
    LayoutServices localLayoutServices = LayoutServices.getFromView(this);
    LayoutEventBus localLayoutEventBus = localLayoutServices.getEventBus();
    this.eventBus = localLayoutEventBus;
    LayoutActivity localLayoutActivity = (LayoutActivity)localLayoutServices.context;
    this.activity = localLayoutActivity;
    Resources localResources = getResources();
    int i = localResources.getDimensionPixelSize(R.dimen.photobooth_launch_item_view_height);
    this.launchItemHeight = i;
    int j = localResources.getDimensionPixelOffset(R.dimen.grid_padding);
    this.gridPadding = j;
    LayoutInflater.from(paramContext).inflate(R.layout.photo_booth_launcher_item_view, this, true);
    setOnClickListener(this);
  }

  @Override
  protected final void drawableStateChanged()
  {
    super.drawableStateChanged();
    if (isPressed())
      setAlpha(0.25F);
    else
      setAlpha(1.0F);
  }

  @Override
  public final void onClick(View paramView)
  {
    LayoutActivity localLayoutActivity1 = this.activity;
    if (PermissionUtil.hasPermission(localLayoutActivity1, "android.permission.CAMERA"))
    {
      LayoutEventBus localLayoutEventBus = this.eventBus;
      LayoutBaseEvent localLayoutBaseEvent = new LayoutBaseEvent();
      localLayoutEventBus.post(localLayoutBaseEvent);
      return;
    }
    LayoutActivity localLayoutActivity2 = this.activity;
    boolean bool1 = PermissionUtil.shouldShowRationale(localLayoutActivity2, "android.permission.CAMERA");
    LayoutActivity localLayoutActivity3 = this.activity;
    PermissionCallback localPermissionCallback = new CameraPermissionCallback(this, bool1);
    PermissionUtil.requestPermission(localLayoutActivity3, localPermissionCallback, "android.permission.CAMERA");
  }

  @Override
  protected final void onMeasure(int paramInt1, int paramInt2)
  {
    int i = View.MeasureSpec.getSize(paramInt1);
    int j = this.gridPadding;
    int k = View.MeasureSpec.makeMeasureSpec(i - j, 1073741824);
    int m = this.launchItemHeight;
    int n = View.MeasureSpec.makeMeasureSpec(m, 1073741824);
    super.onMeasure(k, n);
  }
}
