/*
 * Runs after the title animation's delay and changes the bar's title from the saved text to the
 * share text.
 */
package com.dalnera.layout.chrome;

import android.content.res.Resources;

import com.facebook.R;

final class TitleResetRunnable
  implements Runnable
{
  final TitleAnimatorListener owner;
  
  TitleResetRunnable(TitleAnimatorListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    Resources resources = this.owner.bar.getResources();
    String savedTitle = resources.getString(R.string.editor_action_bar_title_saved);
    String shareTitle = resources.getString(R.string.editor_action_bar_title_share);
    // If the title has changed to anything else in the meantime, it is left as it is.
    if (savedTitle.equals(this.owner.bar.titleText.getText()))
      this.owner.bar.titleText.setText(shareTitle);
  }
}
