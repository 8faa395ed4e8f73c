package com.dalnera.common.apprater;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** "Rate": records the rating and opens the app's store page. */
public final class RateButtonClickListener implements View.OnClickListener {
  final AppRaterState state;
  final Dialog dialog;

  public RateButtonClickListener(AppRaterState state, Dialog dialog) {
    this.state = state;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    state.rated = true;
    state.save();
    state.context.startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("market://details?id=" + state.context.getPackageName())));
    dialog.dismiss();
  }
}
