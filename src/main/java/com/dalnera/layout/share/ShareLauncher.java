/*
 * Turns layout gestures arriving on the event bus into share actions for the last saved photo. The
 * constructor registers the instance on the bus, so the three subscriber methods can fire as soon
 * as it is built. A swipe and a pinch each send to one fixed package through launchShareTo, while
 * a drag opens the system chooser. Every path builds the same ACTION_SEND image intent from the
 * path stored in LayoutPrefs, and the package checks use the application's PackageManager rather
 * than the held context.
 */
package com.dalnera.layout.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.DeadObjectException;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.LayoutApplication;
import com.dalnera.layout.LayoutDragEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutPinchEvent;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.LayoutSwipeEvent;
import com.dalnera.ui.dialog.DialogBuilder;

import java.io.File;

public final class ShareLauncher implements ContextProvider {
  public final LayoutEventBus eventBus;
  private final Context context;

  public ShareLauncher(Context context) {
    this.context = context;
    // The bus is looked up through this instance as a ContextProvider, which is why context must
    // be assigned on the line before.
    this.eventBus = LayoutServices.getFromProvider(this).getEventBus();

    eventBus.register(this);
  }

  @Subscribe
  public final void onEvent(LayoutSwipeEvent event) {
    launchShareTo("com.dalnera.android");
  }

  @Subscribe
  public final void onEvent(LayoutPinchEvent event) {
    launchShareTo("com.facebook.katana");
  }

  @Subscribe
  public final void onEvent(LayoutDragEvent event) {
    Intent shareIntent = createShareIntent();
    // Wrapping the intent in a chooser lets the user pick any app that handles the image send
    // intent, with the chooser_title string as the title.
    Intent chooserIntent = Intent.createChooser(shareIntent, getContext().getResources().getString(R.string.chooser_title));
    getContext().startActivity(chooserIntent);
  }

  private static Intent createShareIntent() {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("image/*");
    // EXTRA_STREAM carries a file URI built from whatever path LayoutPrefs last saved; the path is
    // used as is.
    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(LayoutPrefs.getLastSavedPhotoPath())));
    return intent;
  }

  /**
   * Returns true when the package manager finds the package. A RuntimeException whose cause is
   * DeadObjectException, which the platform raises when the package service has died, is answered
   * as not installed; any other runtime failure is rethrown.
   */
  private static boolean isPackageInstalled(String packageName) {
    PackageManager pm = LayoutApplication.getInstance().getPackageManager();
    boolean installed;
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
      installed = true;
      return installed;
    } catch (PackageManager.NameNotFoundException e) {
      installed = false;
      return installed;
    } catch (RuntimeException e) {
      if ((e.getCause() instanceof DeadObjectException)) {
        installed = false;
        return installed;
      }
      throw e;
    }
  }

  /**
   * Does the same lookup as isPackageInstalled, but returns true only when the package info has an
   * ApplicationInfo whose enabled flag is set. A missing package or a dead package service gives
   * false.
   */
  private static boolean isPackageEnabled(String packageName) {
    PackageManager pm = LayoutApplication.getInstance().getPackageManager();
    boolean enabled;
    try {
      PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
      ApplicationInfo appInfo = info.applicationInfo;
      enabled = appInfo != null && info.applicationInfo.enabled;
      return enabled;
    } catch (PackageManager.NameNotFoundException e) {
      enabled = false;
      return enabled;
    } catch (RuntimeException e) {
      if ((e.getCause() instanceof DeadObjectException)) {
        enabled = false;
        return enabled;
      }
      throw e;
    }
  }

  /**
   * Picks one of four outcomes for the target package, checked in order: send the share intent
   * straight to it, open its launch activity, ask the user to enable it, or open its store page.
   * For example, an installed, enabled app with no activity that accepts image sends falls to the
   * second branch and is only started.
   */
  private void launchShareTo(String packageName) {
    Intent intent = createShareIntent();
    intent.setPackage(packageName);
    boolean installed = isPackageInstalled(packageName);
    // The && means the enabled lookup runs only for installed packages, so enabled implies
    // installed, which the branch order below relies on.
    boolean enabled = installed && isPackageEnabled(packageName);
    PackageManager pm = LayoutApplication.getInstance().getPackageManager();
    // Because setPackage limits matching to the target package, this is non-null only when that
    // package has an activity accepting this image send intent.
    ComponentName componentName = intent.resolveActivity(pm);
    if (componentName != null && enabled) {
      if ("com.dalnera.android".equals(packageName)) {
        // Only the com.dalnera.android target gets the autoCenterCrop extra.
        intent.putExtra("autoCenterCrop", true);
      }
      getContext().startActivity(intent);
    } else if (enabled) {
      Intent startIntent = LayoutApplication.getInstance().getPackageManager()
          .getLaunchIntentForPackage(packageName);
      getContext().startActivity(startIntent);
    } else if (installed) {
      // Installed but disabled: the dialog's positive button passes the package name to
      // AppSettingsClickListener.
      Context context = getContext();
      DialogBuilder builder = new DialogBuilder(context);
      builder
          .setMessage(builder.context.getText(R.string.enable_app_instructions))
          .setPositiveButton(R.string.enable_app_button,
              new AppSettingsClickListener(packageName, context))
          .create().show();
    } else {
      Context context = getContext();
      // Not installed: open the app's store page
      final String urlFormat = "%s://details?id=%s";
      String uri = String.format(urlFormat, "market", packageName);
      final String urlFormat2 = "%s&referrer=%s";
      String uri2 = String.format(urlFormat2, uri, "utm_source%3Dig_layout_share");
      Uri url = Uri.parse(uri2);
      Intent viewIntent = new Intent(Intent.ACTION_VIEW);
      viewIntent.setData(url);
      context.startActivity(viewIntent);
    }
  }

  @Override
  public final Context getContext() {
    return context;
  }
}
