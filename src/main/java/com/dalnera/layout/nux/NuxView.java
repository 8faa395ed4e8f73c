/*
 * Full-screen onboarding view that draws the current keyframe of a NuxLayoutHelper animator and
 * lets horizontal drags and flings move that animator's spring. Touches go through a
 * GestureDetector: onScroll shifts the spring directly, and on release the recorded fling velocity
 * is either applied through setProgress or stored in pendingSwipeOffset, which
 * NuxResetOffsetRunnable applies 200 ms after the last animation change. Each animation change
 * also reposts NuxShowRunnable for 1200 ms later; it sets a second spring whose position is the
 * swipe hint's alpha and whose end value toggles its shimmer. Bus events, received only while
 * attached, rewind the animator on mode changes.
 */
package com.dalnera.layout.nux;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringUtil;
import com.facebook.rebound.SpringSystem;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutOpenEvent;
import com.dalnera.layout.LegalLinks;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.ModeChangedEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.animation.AnimationListener;
import com.dalnera.layout.animation.DrawTools;
import com.dalnera.layout.animation.Keyframe;
import com.dalnera.layout.animation.LayoutAnimator;
import com.dalnera.layout.animation.TextLayer;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.export.ModeChangeEvent;
import com.dalnera.layout.export.ModeController;
import com.dalnera.layout.export.NuxAnalytics;
import com.dalnera.layout.ui.LogoSpringListener;
import com.dalnera.layout.ui.LogoView;

public class NuxView extends FrameLayout implements
    View.OnClickListener, GestureDetector.OnGestureListener, SpringListener, AnimationListener {

  /**
   * Animator whose keyframes are drawn; this view is in its listeners, so its changes arrive in
   * onAnimationChanged.
   */
  final NuxLayoutHelper controller;
  /**
   * Drives swipeContainer alpha in onSpringUpdate; NuxShowRunnable sets its end value, and any
   * scroll pulls it back to 0.
   */
  com.facebook.rebound.Spring spring;
  /**
   * Fling velocity saved on release while swiping was disabled; NuxResetOffsetRunnable applies it
   * negated and clears it.
   */
  float pendingSwipeOffset;

  private final LayoutEventBus eventBus;
  private final LayoutActivity activity;
  private final NuxAnalytics analytics;
  private final ModeController<LayoutMode> modeController;
  private final DrawTools renderer;
  private final Runnable showRunnable;
  private final Runnable resetRunnable;
  private final GestureDetector gestureDetector;
  private final View overlay;
  private final View swipeContainer;
  private final View startButton;
  private final View privacyLink;
  private final View termsLink;
  private final ShimmerFrameLayout swipeHint;
  /**
   * Set by ModeChangedEvent and cleared on entering NUX_MODE; while false, onDraw leaves out the
   * "icon" state.
   */
  private boolean nuxDismissed;
  private boolean swipeEnabled;
  /**
   * Fling velocity in view widths per second, clamped to [-3, 3]; zeroed on ACTION_DOWN so a
   * release without a fling applies 0.
   */
  private float flingVelocity;

  public NuxView(Context context) {
    this(context, null);
  }

  public NuxView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NuxView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    LayoutServices services = LayoutServices.getFromView(this);
    eventBus = services.getEventBus();
    // The cast throws ClassCastException unless the services' context is a LayoutActivity.
    activity = (LayoutActivity) services.context;
    analytics = services.getSessionLogger();
    modeController = services.getModeController();

    // Must come before the findViewById calls below, which look up the inflated children.
    LayoutInflater.from(context).inflate(R.layout.nux_view, this);
    showRunnable = new NuxShowRunnable(this);
    resetRunnable = new NuxResetOffsetRunnable(this);

    com.facebook.rebound.Spring newSpring = SpringSystem.create().createSpring()
        .setSpringConfig(com.facebook.rebound.SpringConfig.fromOrigamiTensionAndFriction(10.0, 9.0));
    // Clamping stops the spring at its end value, so the hint alpha it drives does not overshoot
    // past it.
    newSpring.overshootClampingEnabled = true;
    spring = newSpring.addListener(this);

    overlay = findViewById(R.id.overlay);
    swipeContainer = findViewById(R.id.swipe_to_continue_container);
    swipeHint = (ShimmerFrameLayout) findViewById(R.id.swipe_to_continue);
    privacyLink = findViewById(R.id.privacy_link);
    termsLink = findViewById(R.id.terms_link);
    startButton = findViewById(R.id.start_button);

    // The overlay's alpha is animated every frame in onAnimationChanged.
    overlay.setLayerType(LAYER_TYPE_HARDWARE, null);
    privacyLink.setOnClickListener(this);
    termsLink.setOnClickListener(this);
    startButton.setOnClickListener(this);

    // FrameLayout skips onDraw by default; the keyframes are drawn there.
    setWillNotDraw(false);
    setBackgroundColor(0xffffffff);

    controller = new NuxLayoutHelper(context);
    controller.listeners.add(this);
    gestureDetector = new GestureDetector(context, this);
    renderer = new DrawTools(context);

    getViewTreeObserver().addOnGlobalLayoutListener(new NuxLayoutSetup(this));
  }

  /**
   * Index two below the last frame: with a last index of 7 the limit is 5, so frames 5 to 7 count
   * as past it.
   */
  private int getSwipeLimit() {
    return controller.last.index - 2;
  }

  final boolean isPastSwipeLimit() {
    return controller.current.index >= getSwipeLimit();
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
  protected void onDraw(Canvas canvas) {
    if (controller.hasFrames()) {
      Keyframe keyframe = controller.currentValue();
      // Until the NUX is dismissed, the "icon" state is removed from a copy of the keyframe before
      // drawing.
      if (!nuxDismissed) {
        keyframe = keyframe.copy();
        keyframe.removeStates(new String[]{"icon"});
      }
      DrawTools tools = renderer;
      for (TextLayer layer : keyframe.states.values()) {
        if (layer.bitmap != null) {
          tools.paint.reset();
          tools.paint.setFilterBitmap(true);
          tools.paint.setAntiAlias(true);
          // Layer alpha 0 to 1 becomes 0 to 255, e.g. 0.5 rounds to 128.
          tools.paint.setAlpha(Math.round(layer.alpha * 255.0f));
          int width = layer.bitmap.getWidth();
          int height = layer.bitmap.getHeight();
          float aspect = layer.getWidth() / layer.getHeight();
          // Center-crop the bitmap to the layer's aspect ratio
          if ((float) width / height > aspect) {
            // Bitmap is wider than the layer: trim both sides. A 400x200 bitmap in a square layer
            // gives inset 100, so source columns 100 to 300 are used.
            int inset = Math.round((width - aspect * height) / 2.0f);
            tools.srcRect.set(inset, 0, width - inset, height);
          } else {
            // Bitmap is taller than or as wide as the layer: trim top and bottom by the same rule.
            int inset = Math.round((height - width / aspect) / 2.0f);
            tools.srcRect.set(0, inset, width, height - inset);
          }
          if (layer.flipped) {
            // Flipped swaps the source rect's top and bottom and wins over mirrored, which swaps
            // left and right.
            tools.srcRect.set(tools.srcRect.left, tools.srcRect.bottom,
                tools.srcRect.right, tools.srcRect.top);
          } else if (layer.mirrored) {
            tools.srcRect.set(tools.srcRect.right, tools.srcRect.top,
                tools.srcRect.left, tools.srcRect.bottom);
          }
          tools.dstRect.set(layer.left, layer.top, layer.right, layer.bottom);
          canvas.drawBitmap(layer.bitmap, tools.srcRect, tools.dstRect, tools.paint);
          continue;
        }
        if (layer.text != null) {
          canvas.save();
          // A text layer's top is treated as its vertical center, so the layout is raised by half
          // its height.
          float halfHeight = layer.getLayout().getHeight() / 2.0f;
          canvas.translate(layer.left, layer.top - halfHeight);
          layer.getLayout().draw(canvas);
          canvas.restore();
          continue;
        }
        tools.paint.reset();
        tools.paint.setColor(layer.color);
        tools.paint.setStyle(Paint.Style.FILL);
        tools.paint.setAntiAlias(true);
        tools.paint.setAlpha(Math.round(layer.alpha * 255.0f));
        // A zero radius takes the plain rectangle path; any other radius draws a rounded rect.
        if (layer.cornerRadius == 0.0f) {
          canvas.drawRect(layer.left, layer.top, layer.right, layer.bottom, tools.paint);
          continue;
        }
        tools.dstRect.set(layer.left, layer.top, layer.right, layer.bottom);
        canvas.drawRoundRect(tools.dstRect, layer.cornerRadius, layer.cornerRadius, tools.paint);
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    // Wait until scroll / fling="view frame" animation is done to accept
    // user input.
    swipeEnabled = controller.nextFrame().duration == 0 && !isPastSwipeLimit();

    // A new gesture drops the previous fling and runs the controller only if swiping is allowed.
    if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
      flingVelocity = 0;
      controller.setRunning(swipeEnabled);
    }
    boolean result = gestureDetector.onTouchEvent(e);

    // On release or cancel, the negated fling is applied now, or saved for NuxResetOffsetRunnable
    // if the animation is still moving or past the limit.
    if (e.getActionMasked() == MotionEvent.ACTION_UP
        || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
      controller.setRunning(false);
      if (swipeEnabled) {
        controller.setProgress(-flingVelocity);
      } else {
        pendingSwipeOffset = flingVelocity;
      }
    }

    // Always consumes touches while in NUX_MODE, even if neither the detector nor the superclass
    // handled them.
    return result || super.onTouchEvent(e) || modeController.currentMode == LayoutMode.NUX_MODE;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    // Returning true keeps the detector tracking the gesture so onScroll and onFling get called.
    return true;
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    // Any drag cancels a pending hint reveal and deferred fling and fades the hint out.
    removeCallbacks(showRunnable);
    spring.setEndValue(0);
    removeCallbacks(resetRunnable);
    if (swipeEnabled) {
      // distanceX is previous minus current x, so dragging left moves forward: 54 px on a 1080 px
      // view adds 0.05 to the spring position.
      float delta = distanceX / (1f * getWidth());
      LayoutAnimator animator = controller;
      // Leftover positive progress is folded into this step once and then cleared.
      if (animator.progress > 0.0f) {
        delta += animator.progress;
        animator.progress = 0.0f;
      }
      animator.spring.setCurrentValue(delta + animator.spring.currentState.position);
    }
    return true;
  }

  @Override
  public void onLongPress(MotionEvent e) {
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // E.g. 5400 px/s on a 1080 px view is 5 widths per second, clamped to 3.
    flingVelocity = (float) SpringUtil.clamp((velocityX / getWidth()), -3, 3);
    return true;
  }

  @Override
  public final void onAnimationChanged(LayoutAnimator animator) {
    float value = (float) animator.spring.currentState.position;

    // Reposting on every change means both runnables fire only after changes stop for 1200 and 200
    // ms.
    removeCallbacks(showRunnable);
    postOnAnimationDelayed(showRunnable, 1200);

    removeCallbacks(resetRunnable);
    postOnAnimationDelayed(resetRunnable, 200);

    LogoView logoView = activity.logoView;
    // Past the limit the overlay and logo fade in with the spring position clamped to [0, 1], and
    // stay fully opaque on frames beyond the limit frame.
    if (isPastSwipeLimit()) {
      overlay.setVisibility(VISIBLE);
      float progress = controller.current.index > getSwipeLimit() ? 1 :
          (float) SpringUtil.clamp(value, 0, 1);
      overlay.setAlpha(progress);
      logoView.centerLogo();
      logoView.setAlpha(progress);
    } else {
      overlay.setVisibility(INVISIBLE);
      overlay.setAlpha(0);
      // Before the limit the overlay is hidden, and the logo is hidden and centered on every frame
      // but the first.
      if (controller.current != controller.first) {
        logoView.setAlpha(0);
        logoView.centerLogo();
      }
    }

    invalidate();
  }

  @Subscribe
  public void onEvent(ModeChangedEvent event) {
    // Marks the NUX dismissed so the icon state is drawn, hides the logo and plays the animation
    // again from the start.
    nuxDismissed = true;
    activity.logoView.setAlpha(0);
    controller.rewind().start();
    invalidate();
  }

  @Subscribe
  public void onEvent(ModeChangeEvent<LayoutMode> event) {
    // Entering NUX_MODE resets position, overlay, hint alpha and dismissal and rewinds without
    // starting; any other mode stops the animator's clock.
    if (event.currentMode == LayoutMode.NUX_MODE) {
      setTranslationY(0);
      overlay.setVisibility(INVISIBLE);
      overlay.setAlpha(0);
      spring.setCurrentValue(0);
      nuxDismissed = false;
      controller.rewind();
    } else {
      controller.clock.stop();
    }
  }

  /*---------- NUX buttons ----------*/

  @Override
  public void onClick(View view) {
    if (view == startButton) {
      analytics.logEvent("nux_completed", null);
      LayoutPrefs.setCompletedNux();
      LogoView logoView = activity.logoView;
      float yOffset = logoView.getTranslationY();
      NuxTransitionListener listener = new NuxTransitionListener(this, logoView, yOffset);
      // The lock keeps repeated taps from starting a second logo spring while one is running; the
      // open event is posted on every tap.
      if (!logoView.isLocked) {
        logoView.isLocked = true;
        float startScale = logoView.getScaleX();
        float startY = logoView.getTranslationY();
        // A softer spring than the hint's (tension 2, friction 5) moves toward 1, and
        // LogoSpringListener gets the logo's starting scale and Y offset.
        SpringSystem.create().createSpring()
            .setEndValue(1.)
            .setSpringConfig(com.facebook.rebound.SpringConfig.fromOrigamiTensionAndFriction(2.0, 5.0))
            .addListener(new LogoSpringListener(logoView, startScale, startY, listener));
      }
      eventBus.post(new LayoutOpenEvent());
    } else if (view == termsLink) {
      // Legal links open in whatever app handles ACTION_VIEW for the URI.
      getContext().startActivity(new Intent(Intent.ACTION_VIEW, LegalLinks.termsUri));
    } else if (view == privacyLink) {
      getContext().startActivity(new Intent(Intent.ACTION_VIEW, LegalLinks.privacyUri));
    }
  }

  /*---------- Fade in swipe CTA content ----------*/

  @Override
  public final void onSpringUpdate(com.facebook.rebound.Spring spring) {
    // Only the hint spring sets the container's alpha.
    if (spring == this.spring) {
      swipeContainer.setAlpha((float) spring.currentState.position);
    }
  }

  @Override
  public final void onSpringAtRest(com.facebook.rebound.Spring spring) {
    // no-op
  }

  @Override
  public final void onSpringEndStateChange(com.facebook.rebound.Spring spring) {
    if (spring == this.spring) {
      // Shimmer runs only while the hint is heading to full opacity, and stops as soon as it heads
      // back to 0.
      if (spring.endValue == 1) {
        swipeHint.startShimmerAnimation();
      } else {
        swipeHint.stopShimmerAnimation();
      }
    }
  }

}
