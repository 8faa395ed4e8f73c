package com.dalnera.common.apprater;

import android.app.Dialog;
import android.view.View;

/** "No, thanks": records that the user declined, so the prompt is not shown again. */
public final class RateCancelClickListener implements View.OnClickListener {
  final AppRaterState state;
  final Dialog dialog;

  public RateCancelClickListener(AppRaterState state, Dialog dialog) {
    this.state = state;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    state.declined = true;
    state.save();
    dialog.dismiss();
  }
}
