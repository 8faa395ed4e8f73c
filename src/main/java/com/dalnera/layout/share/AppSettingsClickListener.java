/*
 * Dialog button handler that opens the system app-details settings screen for the package name it
 * was built with, starting the activity from the stored context.
 */
package com.dalnera.layout.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class AppSettingsClickListener implements DialogInterface.OnClickListener {
  final String packageName;
  final Context context;

  AppSettingsClickListener(String packageName, Context context) {
    this.packageName = packageName;
    this.context = context;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The settings screen reads the target app from a "package:" scheme URI.
    String packageUrl = "package:" + this.packageName;
    Uri uri = Uri.parse(packageUrl);
    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
    intent.setData(uri);
    this.context.startActivity(intent);
  }
}
