package com.dalnera.layout.chrome;

import android.content.res.Resources;

import com.facebook.R;

final class TitleResetRunnable
  implements Runnable
{
  final TitleAnimatorListener owner;
  
  TitleResetRunnable(TitleAnimatorListener paramTitleAnimatorListener)
  {
    this.owner = paramTitleAnimatorListener;
  }
  
  @Override
  public final void run()
  {
    Resources localResources = this.owner.bar.getResources();
    String str1 = localResources.getString(R.string.editor_action_bar_title_saved);
    String str2 = localResources.getString(R.string.editor_action_bar_title_share);
    if (str1.equals(this.owner.bar.titleText.getText()))
      this.owner.bar.titleText.setText(str2);
  }
}
