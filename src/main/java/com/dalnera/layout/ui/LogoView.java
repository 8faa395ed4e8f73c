/*
 * Logo image that reacts to touch, bus events and mode changes. In layout chooser mode with
 * nothing selected, a press pushes scaleSpring toward 1, which onSpringUpdate maps to a shrink to
 * 0.85, and releasing lets it spring back. A long press animates the logo toward the parent's
 * center and posts ChromeResetEvent. The public isLocked flag, which LogoSpringListener clears,
 * and isFading, which animateToCenter sets, both stop spring scaling, and isLocked also blocks the
 * NUX reset. Bus subscriptions last only while the view is attached.
 */
package com.dalnera.layout.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.facebook.rebound.SpringSystem;
import com.dalnera.layout.ChromeResetEvent;
import com.dalnera.layout.LayoutCloseEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.OffsetEvent;
import com.dalnera.layout.ScaleEvent;
import com.dalnera.layout.SelectionClearedEvent;
import com.dalnera.layout.chrome.SelectionManager;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.export.ModeChangeEvent;
import com.dalnera.layout.export.ModeController;

public class LogoView extends ImageView implements GestureDetector.OnGestureListener,
    com.facebook.rebound.SpringListener {
  final LayoutEventBus eventBus;
  private final SelectionManager chromeState;
  private final GestureDetector gestureDetector;
  private final ModeController<LayoutMode> modeStore;
  private final Drawable nuxLogoDrawable;
  private final com.facebook.rebound.Spring scaleSpring;
  private float translationYOffset;
  public boolean isLocked;
  /**
   * These three dimensions are converted once from 32, 100 and 124 dp to pixels using the display
   * density.
   */
  private final float firstGap;
  private final float targetWidth;
  private final float centeredOffset;
  boolean isFading;

  public LogoView(Context context) {
    this(context, null);
  }

  public LogoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LogoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutServices services = LayoutServices.getFromView(this);

    Resources resources = getResources();
    firstGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32F, resources
        .getDisplayMetrics());
    targetWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100F, resources
        .getDisplayMetrics());
    centeredOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 124F, resources
        .getDisplayMetrics());
    nuxLogoDrawable = getResources().getDrawable(com.facebook.R.drawable.nux_logo);
    eventBus = services.getEventBus();
    chromeState = services.getChromeController();
    modeStore = services.getModeController();
    gestureDetector = new GestureDetector(context, this);
    scaleSpring = SpringSystem.create().createSpring()
        .setSpringConfig(com.facebook.rebound.SpringConfig.fromOrigamiTensionAndFriction(50, 8))
        .addListener(this);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    eventBus.register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    eventBus.unregister(this);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_CANCEL
        || event.getActionMasked() == MotionEvent.ACTION_UP) {
      // On release or cancel the spring may overshoot as it returns to 0, which gives a bounce
      // back to full size.
      scaleSpring.overshootClampingEnabled = false;
      scaleSpring.setEndValue(0D);
    }

    // With any item selected, the gesture detector is not fed at all, so no press, long press or
    // shrink starts.
    return chromeState.getSelectedCount() > 0 ? false : gestureDetector.onTouchEvent(event);
  }

  @Subscribe
  public void onEvent(ScaleEvent event) {
    setAlpha(event.scale);
  }

  @Subscribe
  public void onEvent(OffsetEvent event) {
    // Example: a panelBottom of 500 and a 100 px tall view give an offset of 200. The value is
    // stored so a NUX mode change can restore it.
    translationYOffset = (event.panelBottom - this.getHeight()) / 2F;
    setTranslationY(translationYOffset);
  }

  @Subscribe
  public void onEvent(ModeChangeEvent<LayoutMode> modeChangeEvent) {
    // Only an unlocked view reacts to entering NUX mode. The spring is snapped to 0 and any
    // running view animation is cancelled first, so the new state starts from the stored offset.
    if (modeChangeEvent.currentMode == LayoutMode.NUX_MODE && !isLocked) {
      scaleSpring.setCurrentValue(0D);
      setTranslationY(translationYOffset);
      animate().cancel();

      // A close event hides the logo at once and clears the selection. Otherwise the logo fades in
      // and returns to full size at translation 0 over 800 ms.
      if (modeChangeEvent.payload instanceof LayoutCloseEvent) {
        setAlpha(0F);
        eventBus.post(new SelectionClearedEvent());
      } else {
        animate().alpha(1).translationY(0).scaleX(1).scaleY(1).setDuration(800).setListener(
            new NuxAnimatorEndListener(this)).start();
      }
    }
  }

  @Override
  public boolean onDown(MotionEvent event) {
    if (!canInteract()) {
      return false;
    }

    // Clamping stops the press from overshooting past 1, so the shrink never goes below 0.85.
    scaleSpring.overshootClampingEnabled = true;
    scaleSpring.setEndValue(1D);
    return true;
  }

  @Override
  public void onShowPress(MotionEvent event) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent event) {
    if (!canInteract()) {
      return;
    }

    animateToCenter(800L);
    eventBus.post(new ChromeResetEvent());
  }

  @Override
  public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
    return false;
  }

  @Override
  public final void onSpringUpdate(com.facebook.rebound.Spring spring) {
    if (!isFading && !isLocked) {
      double springValue = spring.currentState.position;
      // Maps spring position 0..1 onto scale 1..0.85, so position 0.5 gives 0.925. This is skipped
      // while fading or locked so it does not fight other scale animations.
      float scale = (float) com.facebook.rebound.SpringUtil.mapValueFromRangeToRange(springValue, 0D, 1D, 1D, 0.85D);
      setScaleX(scale);
      setScaleY(scale);
    }
  }

  @Override
  public final void onSpringAtRest(com.facebook.rebound.Spring spring) {
  }

  @Override
  public final void onSpringEndStateChange(com.facebook.rebound.Spring spring) {
  }

  private boolean canInteract() {
    return chromeState.getSelectedCount() == 0
           && modeStore.currentMode == LayoutMode.LAYOUT_CHOOSER_MODE;
  }

  public final void centerLogo() {
    View parent = (View) this.getParent();
    float parentHeight = parent.getHeight();
    float logoHeight = this.getHeight();
    float translationY = parentHeight / 2F - logoHeight / 2F;
    // The scale makes the width equal to centeredOffset (124 dp in pixels). The view must already
    // be measured, because a width of 0 gives an infinite float scale.
    float scale = centeredOffset / this.getWidth();
    setTranslationY(translationY);
    this.setScaleX(scale);
    this.setScaleY(scale);
  }

  public final float getTargetScale() {
    return targetWidth / this.getWidth();
  }
  public final float getCenteredTranslationY() {
    View parent = (View) getParent();
    float parentHeight = parent.getHeight();
    // Centers, within the parent, the stack made of this view, the 32 dp gap and the NUX
    // drawable's intrinsic height. Example: parent 1000, view 100, gap 32 and drawable 68 give a
    // total of 200 and a translationY of 400.
    float totalHeight = getHeight() + firstGap + nuxLogoDrawable.getIntrinsicHeight();
    float translationY = parentHeight / 2F - totalHeight / 2F;
    return translationY;
  }

  public final void animateToCenter(long animationDurationMillis) {
    // isFading is set before the animation starts and makes later calls return at once; it also
    // stops spring scaling. This method never clears it.
    if (isFading) {
      return;
    }

    isFading = true;
    float translationY = getCenteredTranslationY();
    float scale = getTargetScale();

    animate().translationY(translationY).setDuration(animationDurationMillis)
        .setInterpolator(new AccelerateDecelerateInterpolator()).scaleX(scale).scaleY(scale)
        .setListener(new LogoFadeAnimatorListener(this)).start();
  }
}
