/*
 * Top bar of the layout editor, holding a back button, a share button, a save button and a title,
 * with a save-progress line drawn along its bottom edge. Mode changes arriving on the event bus
 * relabel the buttons and show or hide them through showMode, and clicks become bus events chosen
 * by the current mode. A LayoutFocusEvent starts the progress line and fades the title and save
 * button out. A FlagEvent finishes the line and fades them back in under a saved title. The
 * animating flag is set on focus and cleared only by finishTitleAnimation, and it blocks clicks
 * and mode changes in between.
 */
package com.dalnera.layout.chrome;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import androidx.core.app.NotificationManagerCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.dalnera.common.notifications.NotificationSettings;
import com.dalnera.layout.FlagEvent;
import com.dalnera.layout.ImportFinishedEvent;
import com.dalnera.layout.ImportStartedEvent;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutDragEvent;
import com.dalnera.layout.LayoutDropEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutFocusEvent;
import com.dalnera.layout.LayoutOpenEvent;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.LayoutUpdateEvent;
import com.dalnera.layout.SaveEvent;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.export.ModeChangeEvent;
import com.dalnera.layout.export.ModeController;
import com.dalnera.layout.export.NuxAnalytics;

import java.util.HashMap;
import java.util.Map;

public class EditorActionBar
    extends LinearLayout
    implements View.OnClickListener {

  private final AccelerateDecelerateInterpolator interpolator;
  private final TextView saveButton;
  private final View backButton;
  private final View shareButton;
  /**
   * Pixel thickness of the progress line, also used to lift the line by half its width off the
   * bottom edge.
   */
  private final int strokeWidth;
  final ModeController<LayoutMode> mode;
  private final Animator.AnimatorListener fadeListener;
  private final Paint progressPaint;
  private final NuxAnalytics analytics;
  private final LayoutActivity activity;
  private String swapTitle;

  private final LayoutEventBus eventBus;
  final TextView titleText;
  /**
   * True from a LayoutFocusEvent until finishTitleAnimation runs; while it is set, clicks and
   * ModeChangeEvents are dropped, not queued.
   */
  boolean animating;

  /**
   * Uptime in ms when the progress line started. savedTime is the uptime when saving finished, or
   * 0 while the save is still running.
   */
  private long animationStartTime;
  private long savedTime;
  private boolean progressRunning;
  /**
   * Fraction of the width the line covers; the initial 1 means nothing is drawn until a
   * LayoutFocusEvent resets it.
   */
  private float progress = 1.0f;
  /**
   * Title shown before an import began, put back when the import ends.
   */
  private CharSequence savedTitle;

  public EditorActionBar(Context context) {
    this(context, null);
  }

  public EditorActionBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EditorActionBar(Context context, AttributeSet attrs, int style) {
    super(context, attrs, style);
    setOrientation(HORIZONTAL);

    LayoutServices services = LayoutServices.getFromView(this);
    eventBus = services.getEventBus();
    mode = services.getModeController();
    analytics = services.getSessionLogger();
    // The cast requires this view to be hosted by a LayoutActivity.
    activity = (LayoutActivity) services.context;

    setWillNotDraw(false);
    inflate(context, R.layout.editor_action_bar, this);

    interpolator = new AccelerateDecelerateInterpolator();

    Resources resources = getResources();
    strokeWidth = resources.getDimensionPixelSize(
        R.dimen.save_progress_bar_stroke_width);
    swapTitle = resources.getString(R.string.editor_action_bar_title_swap);

    // Configure the progress/save bar.
    progressPaint = new Paint();
    progressPaint.setColor(resources.getColor(R.color.highlight_blue));
    progressPaint.setStrokeWidth(strokeWidth);

    titleText = (TextView) findViewById(R.id.title_text);

    // Configure the back button.
    backButton = findViewById(R.id.editor_action_bar_back_btn);
    backButton.setOnClickListener(this);

    // Configure the share button.
    shareButton = findViewById(R.id.editor_action_bar_share_btn);
    shareButton.setOnClickListener(this);

    // Configure the save button.
    saveButton = (TextView) findViewById(R.id.editor_action_bar_save_btn);
    saveButton.setOnClickListener(this);

    // Attached only to the fade-in started by FlagEvent.
    fadeListener = new TitleAnimatorListener(this);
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
    super.onDraw(canvas);
    // Draws only while saving or while the line is still finishing; once progress equals 1 the
    // method stops requesting frames.
    if (progressRunning || progress != 1) {
      // Keeps the whole stroke inside the view: a height of 100 with a 4 px stroke puts the line's
      // center at y=98.
      float strokeY = canvas.getHeight() - strokeWidth / 2f;
      if (progressRunning) {
        // Eased over 3000 ms and capped at 0.9 of the width. At 1500 ms the accelerate-decelerate
        // curve gives 0.5, so progress is 0.45.
        float fraction = (float) (SystemClock.uptimeMillis() - animationStartTime) / 3000;
        progress = 0.9f * interpolator.getInterpolation(Math.min(Math.max(fraction, 0f), 1f));
      } else {
        // After saving, each frame closes a growing share of the remaining gap. At 150 ms, half
        // the distance left to 1 is added; from 300 ms on the share is 1, which jumps the line to
        // the full width.
        float fraction = (float) (SystemClock.uptimeMillis() - savedTime) / 300;
        progress += Math.min(Math.max(fraction, 0f), 1f) * (1 - progress);
      }
      // This local is the line's length in pixels and hides the strokeWidth field.
      float strokeWidth = canvas.getWidth() * progress;
      canvas.drawLine(0, strokeY, strokeWidth, strokeY, progressPaint);
      // Requests the next frame, which keeps the line moving without an animator.
      invalidate();
    }
  }

  @Override
  public void onClick(View view) {
    if (animating) {
      return;
    }

    if (view == saveButton) {
      // In edit mode the save button drops the layout. Unless the activity was started for a
      // result, it also posts an update.
      if (mode.currentMode == LayoutMode.EDIT_MODE) {
        eventBus.post(new LayoutDropEvent());
        if (!activity.launchedForResult) {
          eventBus.post(new LayoutUpdateEvent());
        }
      } else if (mode.currentMode == LayoutMode.SHARE_MODE) {
        // Holds whether the system allows this app to post notifications.
        boolean hasPendingNotifications = NotificationManagerCompat
            .from(getContext()).areNotificationsEnabled();
        boolean notificationsEnabled =
            NotificationSettings.isEnabled();
        // SaveEvent is posted only when the app's own setting is on, system notifications are off
        // and the reminder flag is not yet set. The flag is marked first, so it fires at most once
        // while the flag stays set.
        if (notificationsEnabled && !LayoutPrefs.hasShownPushReminder() && !hasPendingNotifications) {
          LayoutPrefs.markPushReminderShown();
          eventBus.post(new SaveEvent());
        }
        // Finishing a share clears the pending source before logging the done event.
        analytics.pendingSource = null;
        analytics.logEvent("share_view_done", null);
        eventBus.post(new LayoutUpdateEvent());
      } else {
        eventBus.post(new LayoutUpdateEvent());
      }
    } else if (view == backButton) {
      eventBus.post(new LayoutOpenEvent());
    } else if (view == shareButton) {
      // The share button always reports type "others" before posting LayoutDragEvent.
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("type", "others");
      analytics.logEvent("layout_ci_share_pressed", params);
      eventBus.post(new LayoutDragEvent());
    }
  }

  /**
   * Starts from the edit title, the save label and a visible back button, and each case overrides
   * them. The default case keeps these defaults and leaves the visibility of the share and save
   * buttons as it was.
   */
  final void showMode(LayoutMode newMode) {
    Resources resources = getResources();
    String title = resources.getString(R.string.editor_action_bar_title_edit);
    String save = resources.getString(R.string.editor_action_bar_title_save);
    backButton.setVisibility(VISIBLE);

    switch (newMode) {
    case CI_MODE:
      title = resources.getString(R.string.editor_action_bar_title_contacts);
      shareButton.setVisibility(VISIBLE);
      saveButton.setVisibility(GONE);
      break;
    case SHARE_MODE:
      title = resources.getString(R.string.editor_action_bar_title_share);
      save = resources.getString(R.string.editor_action_bar_title_done);
      shareButton.setVisibility(GONE);
      saveButton.setVisibility(VISIBLE);
      break;
    case REPLACE_MODE:
      title = resources.getString(R.string.editor_action_bar_title_replace);
      save = resources.getString(R.string.editor_action_bar_title_done);
      shareButton.setVisibility(GONE);
      saveButton.setVisibility(GONE);
      break;
    case EDIT_MODE:
      // When started for a result the button reads "next" rather than "save", matching onClick,
      // which then skips the LayoutUpdateEvent.
      save = activity.launchedForResult
          ? resources.getString(R.string.editor_action_bar_title_next)
          : resources.getString(R.string.editor_action_bar_title_save);
      shareButton.setVisibility(GONE);
      saveButton.setVisibility(VISIBLE);
      break;
    default:
      break;
    }

    titleText.setText(title);
    saveButton.setText(save);
  }

  @Subscribe
  public void onEvent(ModeChangeEvent<LayoutMode> event) {
    // A mode change that arrives during the title animation is ignored, not deferred.
    if (animating) {
      return;
    }
    showMode(event.currentMode);
  }

  final void finishTitleAnimation() {
    animating = false;
  }

  @Subscribe
  public void onEvent(LayoutFocusEvent event) {
    // When the activity was started for a result, neither the focus event nor the flag event
    // changes the bar.
    if (activity.launchedForResult) {
      return;
    }

    progressRunning = true;
    animationStartTime = SystemClock.uptimeMillis();
    // Zeroing savedTime and progress lets onDraw restart the line from the left edge.
    savedTime = 0;
    progress = 0;
    invalidate();

    animating = true;
    // Clearing the listener stops the fade listener left on the title's animator by an earlier
    // FlagEvent from firing at the end of this fade-out.
    titleText.animate().alpha(0).setListener(null).start();
    saveButton.animate().alpha(0).start();
  }

  @Subscribe
  public void onEvent(FlagEvent event) {
    if (activity.launchedForResult) {
      return;
    }

    // Turning progressRunning off hands the line to the 300 ms completion branch in onDraw,
    // counted from savedTime.
    progressRunning = false;
    savedTime = SystemClock.uptimeMillis();
    invalidate();

    Resources resources = getResources();
    String saved = resources.getString(R.string.editor_action_bar_title_saved);
    String save = resources.getString(R.string.editor_action_bar_title_done);
    titleText.setText(saved);
    saveButton.setText(save);
    saveButton.animate().alpha(1).start();
    // Only this fade-in carries fadeListener.
    titleText.animate().alpha(1).setListener(fadeListener).start();
  }

  @Subscribe
  public void onEvent(ImportStartedEvent event) {
    // Stores the current title so that ImportFinishedEvent can restore it; a second start before a
    // finish overwrites it.
    savedTitle = titleText.getText();
    titleText.setText(swapTitle);
  }

  @Subscribe
  public void onEvent(ImportFinishedEvent event) {
    titleText.setText(savedTitle);
  }
}
