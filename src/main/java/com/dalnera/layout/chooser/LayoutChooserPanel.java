/*
 * Builds a panel that slides between a collapsed offset and an expanded offset using two Rebound
 * springs: slideSpring drives translationY and alphaSpring fades the pager and footer. Touches
 * pass through dispatchTouchEvent into a GestureDetector that works in raw screen coordinates. A
 * vertical drag moves slideSpring directly, and on release the panel snaps open or closed, either
 * by fling direction or by where its bottom sits relative to the midpoint. Every slide update
 * scales the pager to the visible height and posts an OffsetEvent, and every alpha update posts a
 * ScaleEvent. Mode-change and layout-reset events from the bus set the fade and expansion targets,
 * and dragging is handled only while something is selected.
 */
package com.dalnera.layout.chooser;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringUtil;
import com.facebook.rebound.SpringSystem;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutResetEvent;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.OffsetEvent;
import com.dalnera.layout.ScaleEvent;
import com.dalnera.layout.chrome.SelectionManager;
import com.dalnera.layout.export.Axis;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.export.ModeChangeEvent;
import com.dalnera.layout.export.SwipeDetector;
import com.dalnera.layout.layout.LayoutUtils;
import com.dalnera.layout.layout.LayoutView;

/**
 * Slides up over the LayoutView and hosts the layout chooser. Handles the transitions between
 * its collapsed and expanded states (resizing, etc).
 */
public class LayoutChooserPanel extends LinearLayout implements
  GestureDetector.OnGestureListener, SpringListener {
  private final LayoutEventBus eventBus;
  private final SelectionManager chromeState;

  private final int collapsedHeight;
  private final int totalHeight;
  private final int collapsedOffset;
  private final int expandedOffset;
  /**
   * Its position is the panel's translationY; onSpringUpdate clamps it to the range between the
   * two offsets.
   */
  private final com.facebook.rebound.Spring slideSpring;
  /**
   * A value of 1 means fully faded out (pager and footer at alpha 0) and 0 means fully shown.
   */
  private final com.facebook.rebound.Spring alphaSpring;
  /**
   * A single instance is mutated and posted again on every slide update, so subscribers always
   * receive the same object.
   */
  private final OffsetEvent panelPosition;

  private final LayoutChooser layoutPager;
  PagerIndicatorView pagerIndicator;
  View dragHandle;
  private View footer;
  private final GestureDetector gestureDetector;

  /**
   * These are reset on each ACTION_DOWN; lastTouchY then follows each later event, so onScroll
   * always measures against the previous event.
   */
  private float touchDownY;
  private float lastTouchY;
  private float flingVelocity;

  /**
   * The axis is locked on the first scroll of a gesture and cleared on up or cancel.
   */
  private Axis dragState = Axis.NONE;

  /**
   * Set after the first reset that finds a selection, so later automatic openings are animated.
   */
  private boolean hasAutoOpened;
  private final LayoutActivity activity;
  private final int expandedHeight;
  @SuppressWarnings("unused")
  private final int actionBarHeight;
  @SuppressWarnings("unused")
  private final int layoutSpacing;

  public LayoutChooserPanel(Context context) {
    this(context, null);
  }

  public LayoutChooserPanel(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LayoutChooserPanel(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    LayoutServices service = LayoutServices.getFromView(this);
    this.eventBus = service.getEventBus();
    this.chromeState = service.getChromeController();
    // The service context must be a LayoutActivity, or this cast fails.
    this.activity = (LayoutActivity) service.context;
    LayoutInflater.from(context).inflate(R.layout.layout_chooser_panel, this, true);
    SpringSystem springSystem = SpringSystem.create();

    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.BOTTOM);
    Resources resources = getResources();
    collapsedHeight = resources.getDimensionPixelOffset(R.dimen.editor_panel_collapsed_height);
    expandedHeight = resources.getDimensionPixelOffset(R.dimen.editor_panel_expanded_height);
    totalHeight = resources.getDimensionPixelOffset(R.dimen.editor_panel_total_height);
    actionBarHeight = resources.getDimensionPixelOffset(R.dimen.action_bar_height);
    layoutSpacing = resources.getDimensionPixelOffset(R.dimen.layout_chooser_spacing);

    panelPosition = new OffsetEvent();
    // For example, with collapsed 100, expanded 300 and total 400, collapsedOffset is -300 and
    // expandedOffset is -100.
    collapsedOffset = collapsedHeight - totalHeight;
    expandedOffset = expandedHeight - totalHeight;
    // The alpha spring starts at 1, which is fully faded and matches the footer and indicator
    // starting at alpha 0 below.
    alphaSpring = springSystem.createSpring().addListener(this).setCurrentValue(1.0);
    com.facebook.rebound.Spring slideSpringSetup = springSystem.createSpring().addListener(this);
    // With clamping on, the slide spring stops as soon as it passes its end value instead of
    // bouncing back.
    slideSpringSetup.overshootClampingEnabled = true;
    slideSpring = slideSpringSetup.setCurrentValue(0.0);

    layoutPager = (LayoutChooser) findViewById(R.id.layout_pager);
    footer = findViewById(R.id.panel_footer);
    footer.setAlpha(0f);
    dragHandle = footer.findViewById(R.id.panel_drag_handle);
    pagerIndicator = (PagerIndicatorView) footer.findViewById(R.id.pager_indicator);
    pagerIndicator.setAlpha(0f);

    // Page changes go to PagerPageListener, which updates the indicator dots and the drag handle
    // in the footer.
    layoutPager.setOnPageChangeListener(new PagerPageListener(this));

    gestureDetector = new GestureDetector(context, this);

    // One-time listener that collapses the panel after the first layout pass.
    getViewTreeObserver().addOnGlobalLayoutListener(new PanelLayoutListener(this));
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

  void setExpanded(boolean expanded, boolean animate) {
    // The spring keeps its current velocity, so re-targeting it mid-motion continues smoothly
    // instead of starting from rest.
    setExpandedWithVelocity(expanded, animate, slideSpring.currentState.velocity);
  }

  private void setExpandedWithVelocity(boolean expanded, boolean animate, double initialVelocity) {
    float target = expanded ? expandedOffset : collapsedOffset;
    // Paged mode is set on the pager right away, before any animation toward the target runs.
    layoutPager.setPagedMode(expanded);

    if (animate) {
      slideSpring.setVelocity(initialVelocity);
      slideSpring.setEndValue(target);
    } else {
      slideSpring.setCurrentValue(target);
    }
  }

  /**
   * A target of 1 hides the pager and footer; 0 shows them.
   */
  private void setFadeTarget(int fadeTarget, boolean animate) {
    if (animate) {
      alphaSpring.setEndValue(fadeTarget);
    } else {
      alphaSpring.setCurrentValue(fadeTarget);
    }
  }

  /** Returns the visible height of the pager within the panel. */
  public float getVisibleHeight() {
    // Using the example numbers, the pager gains 0 pixels at the collapsed offset (400 - 100 -
    // 300) and 200 at the expanded offset (400 - 100 - 100).
    return layoutPager.getHeight()
        + (totalHeight - collapsedHeight + getTranslationY());
  }

  /**
   * This is the bottom edge with the current translation applied; it is used both for the release
   * threshold and for the OffsetEvent.
   */
  private float getPanelBottom() {
    return getBottom() + getTranslationY();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // we don't need to check the gestureDetector because dispatchTouchEvent already did
    return dragState == Axis.Y;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Children always get the event first, even when the panel goes on to treat it as a drag.
    boolean superResult = super.dispatchTouchEvent(event);

    // With nothing selected, no drag state is tracked and the panel never snaps.
    if (chromeState.getSelectedCount() == 0) {
      return superResult;
    }

    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      touchDownY = event.getRawY();
      lastTouchY = touchDownY;
      flingVelocity = 0f;
    }

    // The copy carries raw screen coordinates because the panel's own translation changes during
    // the drag, which would make local coordinates shift; the copy is recycled after use.
    MotionEvent translatedEvent = MotionEvent.obtain(event);
    translatedEvent.setLocation(event.getRawX(), event.getRawY());
    boolean gestureResult = gestureDetector.onTouchEvent(translatedEvent);
    boolean result = gestureResult || superResult;

    translatedEvent.recycle();
    // This is updated after the detector runs so that onScroll sees the previous event's Y.
    lastTouchY = event.getRawY();

    if (event.getActionMasked() == MotionEvent.ACTION_UP ||
        event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
      // A horizontal drag belongs to the pager, so it returns false without snapping the panel.
      if (dragState == Axis.X) {
        dragState = Axis.NONE;
        return false;
      }

      dragState = Axis.NONE;
      // A nonzero fling velocity decides the direction directly (negative collapses, positive
      // expands) and seeds the spring with that velocity; otherwise the panel's position decides.
      if (flingVelocity == 0f) {
        // Wasn't a fling
        float threshold = (expandedHeight - collapsedHeight) / 2f;
        // With collapsed 100 and expanded 300 the threshold is 100, so thresholdTarget is 200, and
        // a panel bottom above 200 expands the panel.
        float thresholdTarget = threshold + collapsedHeight;
        setExpanded(getPanelBottom() > thresholdTarget, true);
      } else if (flingVelocity < 0) {
        // swipe up
        setExpandedWithVelocity(false, true, flingVelocity);
      } else if (flingVelocity > 0) {
        // swipe down
        setExpandedWithVelocity(true, true, flingVelocity);
      }
    }
    return result;
  }

  @Override
  public boolean onDown(MotionEvent event) {
    // Returning true here is what lets the detector go on to report the scroll and fling for this
    // gesture.
    return true;
  }

  @Override
  public void onShowPress(MotionEvent event) {
    // Do nothing
  }

  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    if (dragState == Axis.NONE) {
      // The axis is chosen once per gesture from the start and current events.
      dragState = SwipeDetector.detectAxis(e1, e2);
    }

    if (dragState == Axis.X) {
      return false;
    }

    // The delta comes from the previous event rather than from distanceY; for example, last 500
    // and now 520 moves the spring by 20 with no animation.
    double deltaY = e2.getRawY() - lastTouchY;
    double newY = slideSpring.currentState.position + deltaY;
    slideSpring.setCurrentValue(newY);

    return true;
  }

  @Override
  public void onLongPress(MotionEvent event) {
    // Do nothing
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // Only the velocity is recorded here; the snap happens on ACTION_UP in dispatchTouchEvent.
    flingVelocity = velocityY;
    return true;
  }

  @Override
  public final void onSpringUpdate(com.facebook.rebound.Spring spring) {
    if (spring == alphaSpring) {
      // Mapping 1..0 onto 1..0 leaves the value unchanged, so the clamp does the real work; for
      // example, 0.3 gives the pager and footer an alpha of 0.7.
      double springValue = spring.currentState.position;
      // map the spring value onto [0..1]
      double ratio = SpringUtil.clamp((float) SpringUtil.mapValueFromRangeToRange(springValue, 1.0, 0.0, 1.0, 0.0), 0.0, 1.0);

      layoutPager.setAlpha(1 - (float) ratio);
      footer.setAlpha(1 - (float) ratio);
      eventBus.post(new ScaleEvent((float) ratio));
      // Once the pager is fully faded, each page's views are reset.
      if (ratio == 1) {
        for (int i = 0, n = layoutPager.getChildCount(); i < n; i++) {
          ((LayoutView) layoutPager.getChildAt(i)).resetViews();
        }
      }
    } else if (spring == slideSpring) {
      double value = spring.currentState.position;
      float fullyCollapsedOffset = collapsedOffset;
      float fullyExpandedOffset = expandedOffset;
      float position = (float) SpringUtil.clamp(value, fullyCollapsedOffset, fullyExpandedOffset);

      setTranslationY(position);

      // resize the pager
      float scale = getVisibleHeight() / layoutPager.getHeight();
      layoutPager.setScaleX(scale);
      layoutPager.setScaleY(scale);
      layoutPager.setPivotX(0);
      layoutPager.setPivotY(layoutPager.getHeight());

      // Every slide update brings the pager back to its first page.
      layoutPager.snapToPage(0);

      // update the panel position
      float prevY = panelPosition.panelBottom;
      // A zero prevY means no earlier update, so the baseline becomes the bottom plus the
      // collapsed offset.
      if (prevY == 0f) {
        prevY = getBottom() + fullyCollapsedOffset;
      }
      panelPosition.panelBottom = getPanelBottom();
      // For example, moving from a bottom of 800 to 780 posts a deltaY of -20.
      panelPosition.deltaY = panelPosition.panelBottom - prevY;
      eventBus.post(panelPosition);
    }
  }

  @Override
  public final void onSpringAtRest(com.facebook.rebound.Spring spring) {
  }

  @Override
  public final void onSpringEndStateChange(com.facebook.rebound.Spring spring) {
  }

  @Subscribe
  public void onEvent(ModeChangeEvent event) {
    // When returning from share mode to the chooser, the panel is hidden and collapsed at once,
    // with no animation.
    if (event.previousMode == LayoutMode.SHARE_MODE &&
        event.currentMode == LayoutMode.LAYOUT_CHOOSER_MODE) {
      setFadeTarget(1, false);
      setExpanded(false, false);
    }
  }

  @Subscribe
  public void onEvent(LayoutResetEvent event) {
    int count = chromeState.getSelectedCount();
    // With a selection the pager fades in, and this is not animated only on the first automatic
    // opening after the activity was opened from share; with no selection it fades out and
    // collapses.
    if (count > 0) {
      // Not animated the first time when the activity was opened from share.
      setFadeTarget(0, !activity.openedFromShare || hasAutoOpened);
      hasAutoOpened = true;
    } else {
      setFadeTarget(1, true);
      setExpanded(false, true);
    }
    pagerIndicator.setNumPages(LayoutUtils.getLayouts(count).size());
  }
}
