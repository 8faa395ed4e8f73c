package com.dalnera.common.apprater;

import android.app.Dialog;
import android.view.View;

import java.util.Date;

/** "Remind me later": records when the user asked to be reminded. */
public final class RateLaterClickListener implements View.OnClickListener {
  final AppRaterState state;
  final Dialog dialog;

  public RateLaterClickListener(AppRaterState state, Dialog dialog) {
    this.state = state;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    state.reminderDate = new Date();
    state.save();
    dialog.dismiss();
  }
}
