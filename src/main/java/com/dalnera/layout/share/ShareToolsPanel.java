/*
 * Horizontal strip of share buttons whose contents depend on ShareConfig.useSingleShareButton().
 * It holds either one share button or three separate buttons, each wired to a click listener that
 * receives this panel. While attached to a window, the panel listens on the layout event bus: a
 * focus event disables the three buttons and a flag event enables them again. It also overrides
 * its measured height, so it takes only the vertical space left once the width and the action bar
 * height are subtracted.
 */
package com.dalnera.layout.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.dalnera.common.config.ShareConfig;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.FlagEvent;
import com.dalnera.layout.LayoutFocusEvent;
import com.dalnera.layout.export.NuxAnalytics;

public class ShareToolsPanel extends LinearLayout {
  final LayoutEventBus eventBus;
  final NuxAnalytics analyticsLogger;
  /**
   * Only one layout is inflated, so either shareButton or the other three buttons are null; code
   * that touches them must check the same config flag.
   */
  private final View shareButton;
  private final View instagramButton;
  private final View moreButton;
  private final View facebookButton;
  private final int actionBarHeight;

  public ShareToolsPanel(Context context) {
    this(context, null);
  }

  public ShareToolsPanel(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ShareToolsPanel(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutServices services = LayoutServices.getFromView(this);
    eventBus = services.getEventBus();
    analyticsLogger = services.getSessionLogger();
    setOrientation(LinearLayout.HORIZONTAL);
    actionBarHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
    if (ShareConfig.useSingleShareButton()) {
      inflate(context, R.layout.layout_share_tools_panel, this);
      shareButton = findViewById(R.id.share_button);
      shareButton.setOnClickListener(new ShareButtonClickListener(this));
      instagramButton = facebookButton = moreButton = null;
    } else {
      inflate(context, R.layout.share_tools_panel, this);
      instagramButton = findViewById(R.id.instagram_button);
      instagramButton.setOnClickListener(new InstagramButtonClickListener(this));
      facebookButton = findViewById(R.id.facebook_button);
      facebookButton.setOnClickListener(new FacebookButtonClickListener(this));
      moreButton = findViewById(R.id.more_button);
      moreButton.setOnClickListener(new MoreButtonClickListener(this));
      shareButton = null;
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registration is tied to attachment, so a detached panel receives no bus events and the bus
    // drops its reference.
    eventBus.register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    eventBus.unregister(this);
  }

  /**
   * Keeps the width spec as given and forces an exact height of height minus (width plus action
   * bar height), with a small allowance added back in single-button mode. Example: width 1000,
   * height 1600, action bar 100 and single-button mode give hiddenWidth (int)49.999… = 49,
   * realWidth 1051, and an exact height of 549.
   */
  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    int height = MeasureSpec.getSize(heightSpec);
    int width = MeasureSpec.getSize(widthSpec);
    int realWidth = width + actionBarHeight;

    // With the single share button, 5% of the width is given back to the height
    if (ShareConfig.useSingleShareButton()) {
      int hiddenWidth = (int) (width * 0.09999999999999998 / 2.0);
      realWidth -= hiddenWidth;
    }

    int realHeight = height - realWidth;
    int newHeightSpec = MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY);
    super.onMeasure(widthSpec, newHeightSpec);
  }

  @Subscribe
  public void onEvent(LayoutFocusEvent event) {
    // The config check is needed because in single-button mode these three fields are null.
    if (!ShareConfig.useSingleShareButton()) {
      instagramButton.setEnabled(false);
      moreButton.setEnabled(false);
      facebookButton.setEnabled(false);
    }
  }

  @Subscribe
  public void onEvent(FlagEvent event) {
    if (!ShareConfig.useSingleShareButton()) {
      instagramButton.setEnabled(true);
      moreButton.setEnabled(true);
      facebookButton.setEnabled(true);
    }
  }
}
