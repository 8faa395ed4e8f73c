/*
 * Runs a timed multi-shot photo booth over a camera preview. scheduleCapture posts a
 * CaptureRunnable and starts the shoot button's countdown. Each photo's callback saves the image,
 * counts the shot and schedules the next one until the preference count is reached; the end of the
 * flash animation then opens the photo booth folder. A session counter lets cancelShooting make
 * results from earlier captures ignored. Hint text is shown by setTextHintMode, and after a delay
 * HintResetRunnable runs a spring whose position, passed to onSpringUpdate, fades it out.
 */
package com.dalnera.layout.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.facebook.optic.CameraController;
import com.facebook.optic.CameraPreviewView;
import com.facebook.optic.InitCameraCallable;
import com.facebook.optic.tasks.TaskRunner;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.export.ModeController;
import com.dalnera.layout.export.NuxAnalytics;
import com.dalnera.layout.gallery.FolderList;
import com.dalnera.layout.ui.CameraShootButton;
import com.dalnera.layout.ui.ViewAnimator;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;

@TargetApi(16)
public class CameraPanel extends FrameLayout implements SpringListener {
    static final Class<?> TAG = CameraPanel.class;
    /**
     * Set false by cancelShooting and once the last shot is counted; capture callbacks only count
     * photos and retry failures while it is true.
     */
    public boolean shooting;
    /**
     * Compared with the preference count both to decide whether to schedule another capture and,
     * in ShootCompleteCallback, whether to open the folder.
     */
    int shotsTaken;
    // A cancel starts a new session: photos and saves of the cancelled one are dropped when they come back.
    int session;
    /**
     * Chooses which hint view onSpringUpdate fades.
     */
    private HintMode textHintMode = HintMode.NOT_SET;
    private final Runnable hintResetTask = new HintResetRunnable(this);
    /**
     * cancelShooting deletes these files, while resetShots only forgets them.
     */
    final ConcurrentLinkedQueue<File> savedFiles = new ConcurrentLinkedQueue<>();
    private final Runnable captureTask = new CaptureRunnable(this);
    final LayoutEventBus navigator;
    final NuxAnalytics analytics;
    final ModeController<LayoutMode> stateHolder;
    final FolderList galleryManager;
    private final ImageButton dismissButton;
    public final CameraPreviewView cameraPreview;
    final View photoTakenBlinker;
    public final View previewFader;
    final CameraShootButton shootButton;
    private final View getReadyContainer;
    final TextView getReadyText;
    final TextView numShotsText;
    final Button numShotsButton;
    final Spring hintAnimator;

    public CameraPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(getResources().getColor(R.color.tray_color));
        LayoutServices services = LayoutServices.getFromView(this);
        this.navigator = services.getEventBus();
        this.analytics = services.getSessionLogger();
        this.stateHolder = services.getModeController();
        this.galleryManager = services.getGalleryController();
        inflate(context, R.layout.camera_panel, this);
        this.dismissButton = (ImageButton) findViewById(R.id.dismiss_button);
        this.dismissButton.setOnClickListener(new CancelClickListener(this));
        // Inflated without attaching, so the preview is not made a child of this panel here.
        this.cameraPreview = (CameraPreviewView) LayoutInflater.from(context).inflate(R.layout.camera_preview_view, this, false);
        this.cameraPreview.setCameraInitialisedCallback(new CameraInitCallback(this));
        this.photoTakenBlinker = findViewById(R.id.photo_taken_blinker);
        this.previewFader = findViewById(R.id.camera_preview_fader);
        this.shootButton = (CameraShootButton) findViewById(R.id.camera_shoot_button);
        this.shootButton.setOnClickListener(new ShootClickListener(this));
        this.getReadyContainer = findViewById(R.id.get_ready_text_container);
        this.getReadyText = (TextView) this.getReadyContainer.findViewById(R.id.num_shots_text);
        this.numShotsText = (TextView) findViewById(R.id.num_shots_set_text);
        this.numShotsButton = (Button) findViewById(R.id.num_shots);
        // The button label starts from the stored shot count.
        this.numShotsButton.setText(Integer.toString(LayoutPrefs.getPhotoBoothShots()));
        this.numShotsButton.setOnClickListener(new NumShotsClickListener(this));
        Spring animator = SpringSystem.create().createSpring().addListener(this);
        // Clamping stops the spring at its end value, so the hint alpha does not dip below zero on
        // a bounce.
        animator.overshootClampingEnabled = true;
        this.hintAnimator = animator;
    }

    public CameraPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPanel(Context context) {
        this(context, null);
    }

    /**
     * Unlike cancelShooting, this leaves saved files on disk and does not change the session or
     * the shooting flag.
     */
    public final void resetShots() {
        this.shotsTaken = 0;
        this.shootButton.setSegments(this.shotsTaken, LayoutPrefs.getPhotoBoothShots());
        this.savedFiles.clear();
    }

    // Schedules the next capture and starts the shoot button's countdown for the same delay.
    void scheduleCapture(long delay) {
        postOnAnimationDelayed(this.captureTask, delay);
        CameraShootButton cameraShootButton = this.shootButton;
        // The countdown start uses elapsedRealtime, which ignores wall-clock changes, so a clock
        // change does not skew the countdown.
        cameraShootButton.countdownStart = SystemClock.elapsedRealtime();
        cameraShootButton.countdownDuration = delay;
        cameraShootButton.postOnAnimation(cameraShootButton.tickRunnable);
    }

    public final void cancelShooting() {
        // Fades the get-ready text from its current alpha, so a half-faded hint does not jump back
        // to full before hiding.
        ViewAnimator animator = ViewAnimator.forView(this.getReadyContainer).reset().alpha(this.getReadyContainer.getAlpha(), 0.0f);
        animator.endVisibility = 4;
        animator.start();
        Iterator<File> it = this.savedFiles.iterator();
        while (it.hasNext()) {
            it.next().delete();
        }
        setTextHintMode(HintMode.NOT_SET);
        // Removing the pending capture and the button's ticks stops both the next photo and the
        // countdown; a photo already in flight is handled by the session bump below.
        removeCallbacks(this.captureTask);
        CameraShootButton cameraShootButton = this.shootButton;
        cameraShootButton.removeCallbacks(cameraShootButton.tickRunnable);
        cameraShootButton.rotationAngle = 270.0f;
        cameraShootButton.invalidate();
        this.shotsTaken = 0;
        this.shootButton.setSegments(0, LayoutPrefs.getPhotoBoothShots());
        this.shooting = false;
        // Callbacks created earlier compare their stored session with this one and drop their
        // results once it changes.
        this.session++;
    }

    public void setTextHintMode(HintMode mode) {
        this.textHintMode = mode;
        // Any pending fade is cancelled first, so a timer from the previous hint cannot start
        // fading the new one early.
        removeCallbacks(this.hintResetTask);
        switch (this.textHintMode) {
            case GET_READY_TO_SHOOT:
                this.numShotsText.setVisibility(4);
                this.getReadyContainer.setAlpha(1.0f);
                this.getReadyContainer.setVisibility(0);
                // The get-ready hint stays fully visible for one second, then HintResetRunnable
                // fades it.
                postOnAnimationDelayed(this.hintResetTask, 1000L);
                break;
            // NOT_SET hides both hints at once with no fade.
            case NOT_SET:
                this.getReadyContainer.setVisibility(4);
                this.numShotsText.setVisibility(4);
                break;
            case NUM_SHOTS_SET:
                this.getReadyContainer.setVisibility(4);
                this.numShotsText.setAlpha(1.0f);
                this.numShotsText.setVisibility(0);
                // The shot-count hint is shown for 400 ms before fading.
                postOnAnimationDelayed(this.hintResetTask, 400L);
                break;
        }
    }

    @Override
    public final void onSpringUpdate(Spring spring) {
        // HintResetRunnable moves the spring from 1 to 0, so the position is used directly as
        // alpha.
        float value = (float) spring.currentState.position;
        switch (this.textHintMode) {
            case GET_READY_TO_SHOOT:
                this.getReadyContainer.setAlpha(value);
                return;
            case NUM_SHOTS_SET:
                this.numShotsText.setAlpha(value);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onSpringAtRest(Spring spring) {
        // Once the fade finishes, both hints are hidden whatever the current mode.
        this.getReadyContainer.setVisibility(4);
        this.numShotsText.setVisibility(4);
    }

    @Override
    public final void onSpringEndStateChange(Spring spring) {
    }

    public static void initCamera() {
        CameraController camera = CameraController.getInstance();
        // If an init task is still running, this attaches to it instead of starting a second one;
        // a finished or missing task is replaced by a new one.
        if (camera.initTask != null && !camera.initTask.isDone()) {
            TaskRunner.attach(camera.initTask, null);
            return;
        }
        camera.initTask = new FutureTask<>(new InitCameraCallable(camera));
        TaskRunner.submit(camera.initTask, null);
    }
}
