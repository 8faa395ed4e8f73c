/*
 * Drives the layout app's screen-to-screen animations from one Rebound spring. A mode-change event
 * from the bus records the previous mode, the current mode and the payload. It precomputes any
 * scale and centre values the editor transitions need, then restarts the spring toward 1. Each
 * spring update calls applyProgress, which picks a branch by the (current, previous) pair and
 * moves, scales and fades the views looked up from the root view in the constructor. The start/end
 * centre and scale fields are shared between the event handler and the transitions, so they must
 * be set before the spring runs. Other bus events drive the folder picker and the focus flag.
 */
package com.dalnera.layout.export;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.facebook.rebound.SpringUtil;
import com.facebook.optic.CameraController;
import com.facebook.optic.CameraPreviewView;
import com.facebook.optic.CameraSettings;
import com.facebook.optic.OpenCameraTask;
import com.facebook.optic.tasks.TaskRunner;
import com.dalnera.common.apprater.AppRaterState;
import com.dalnera.common.apprater.RateButtonClickListener;
import com.dalnera.common.apprater.RateCancelClickListener;
import com.dalnera.common.apprater.RateLaterClickListener;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.FlagEvent;
import com.dalnera.layout.FolderSelectedEvent;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutCloseEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutFocusEvent;
import com.dalnera.layout.LayoutSelectedEvent;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.OffsetEvent;
import com.dalnera.layout.SizeEvent;
import com.dalnera.layout.camera.CameraPanel;
import com.dalnera.layout.camera.PreviewReadyCallback;
import com.dalnera.layout.chooser.LayoutChooser;
import com.dalnera.layout.chooser.LayoutChooserPanel;
import com.dalnera.layout.chrome.CustomTabStrip;
import com.dalnera.layout.chrome.EditorActionBar;
import com.dalnera.layout.chrome.GalleryGrid;
import com.dalnera.layout.chrome.LayoutChooserActionBar;
import com.dalnera.layout.chrome.SelectionManager;
import com.dalnera.layout.contacts.ContactsImportRootView;
import com.dalnera.layout.editor.EditorToolsPanel;
import com.dalnera.layout.gallery.FolderPicker;
import com.dalnera.layout.layout.LayoutConfig;
import com.dalnera.layout.layout.LayoutUtils;
import com.dalnera.layout.layout.LayoutView;
import com.dalnera.layout.nux.NuxView;
import com.dalnera.layout.share.ShareToolsPanel;
import com.dalnera.layout.ui.LogoView;

import java.util.Date;
import java.util.concurrent.FutureTask;

/**
 * Listens to its own spring and subscribes to the layout event bus. It also acts as the
 * ContextProvider that LayoutServices is resolved from during construction.
 */
public final class LayoutTransitionController implements com.facebook.rebound.SpringListener, ContextProvider {
    final ViewGroup rootView;

    private final Context context;
    public final LayoutEventBus eventBus;
    public final ModeController<LayoutMode> modeController;
    public final SelectionManager selectionManager;
    public final NuxAnalytics nuxAnalytics;
    public final LayoutActivity activity;

    private final com.facebook.rebound.Spring spring;

    private final LogoView logoView;
    private final NuxView nuxView;
    private final CameraPanel cameraPanel;
    private final ViewPager galleryPager;
    private final ContactsImportRootView contactsView;
    private final CustomTabStrip tabStrip;
    private final LayoutChooserActionBar chooserActionBar;
    private final LayoutChooserPanel chooserPanel;
    private final LayoutChooser layoutChooser;
    private final EditorActionBar editorActionBar;
    private final LayoutView editorLayoutView;
    private final EditorToolsPanel editorToolsPanel;
    private final ShareToolsPanel shareToolsPanel;
    private final GalleryGrid galleryGrid;
    private final View replaceModePanel;

    /**
     * Together with previousMode this selects the branch in applyProgress; the mode-change handler
     * always assigns both before restarting the spring.
     */
    private LayoutMode currentMode = LayoutMode.INIT;
    private LayoutMode previousMode = LayoutMode.INIT;
    /**
     * Payload of the last mode change: it must be a LayoutSelectedEvent for the chooser-to-editor
     * case, and a LayoutCloseEvent makes the spring jump straight to its end.
     */
    private Object payload;
    /**
     * Chooser thumbnail the editor was opened from; it is assigned only on a chooser-to-editor
     * change and is reused when the editor closes.
     */
    private LayoutView sourceView;
    /**
     * Chooser slot that receives a copy of the edited layout when the editor closes with
     * modifications.
     */
    private LayoutView modifiedView;
    /**
     * Start and end centre and scale of the editor layout view, interpolated by progress 0..1; the
     * close transition swaps starts and ends to run the open animation backwards.
     */
    private double startCenterX;
    private double startCenterY;
    private double endCenterX;
    private double endCenterY;
    private double startScale;
    private double endScale;
    public final FolderPicker folderPicker;

    public boolean focused;

    public LayoutTransitionController(ViewGroup rootView) {
        // The context must be set before the services lookup, because that lookup calls getContext
        // on this object.
        this.context = rootView.getContext();
        LayoutServices services = LayoutServices.getFromProvider(this);
        this.eventBus = services.getEventBus();
        this.modeController = services.getModeController();
        this.selectionManager = services.getChromeController();
        this.nuxAnalytics = services.getSessionLogger();
        this.activity = (LayoutActivity) services.context;
        // Starts from the mode controller's mode so the first mode-change event is compared
        // against the real state.
        this.currentMode = this.modeController.currentMode;

        this.spring = com.facebook.rebound.SpringSystem.create().createSpring().addListener(this);

        this.rootView = rootView;

        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new RootLayoutListener(this));

        this.logoView = (LogoView) rootView.findViewById(R.id.icon_square);
        this.nuxView = (NuxView) rootView.findViewById(R.id.nux_view);
        this.cameraPanel = (CameraPanel) rootView.findViewById(R.id.camera_panel);
        this.galleryPager = (ViewPager) rootView.findViewById(R.id.gallery_pager);
        this.contactsView = (ContactsImportRootView) rootView.findViewById(R.id.contacts_import_root_view);
        this.tabStrip = (CustomTabStrip) rootView.findViewById(R.id.custom_tab_strip);
        this.chooserActionBar = (LayoutChooserActionBar) rootView.findViewById(R.id.layout_chooser_action_bar);
        this.chooserPanel = (LayoutChooserPanel) rootView.findViewById(R.id.layout_chooser_panel);
        // Looked up inside the chooser panel rather than the root view.
        this.layoutChooser = (LayoutChooser) chooserPanel.findViewById(R.id.layout_pager);
        this.editorActionBar = (EditorActionBar) rootView.findViewById(R.id.editor_action_bar);
        this.editorLayoutView = (LayoutView) rootView.findViewById(R.id.editor_layout_view);
        this.editorToolsPanel = (EditorToolsPanel) rootView.findViewById(R.id.editor_tools_panel);
        this.shareToolsPanel = (ShareToolsPanel) rootView.findViewById(R.id.share_tools_panel);
        this.galleryGrid = (GalleryGrid) rootView.findViewById(R.id.replace_gallery_view);
        this.replaceModePanel = rootView.findViewById(R.id.replace_mode_panel);
        this.folderPicker = (FolderPicker) rootView.findViewById(R.id.folder_picker);

        // Registered last so that no bus event can reach a handler before every view field is
        // assigned.
        this.eventBus.register(this);
    }

    /**
     * Receives the spring position: 0 at the start of a transition and 1 at its end, possibly past
     * 1 when overshoot clamping is off. Branches on the current mode, then the previous mode;
     * pairs without a case leave the views untouched.
     */
    final void applyProgress(float progress) {
        switch (this.currentMode) {
            case INIT:
            default:
                break;
            case NUX_MODE: {
                switch (previousMode) {
                    // Coming from INIT, puts every panel at its resting place, with the gallery on
                    // screen and the editor and camera off screen, and centres the scaled logo. It
                    // then falls through into the fade below.
                    case INIT:
                        spring.overshootClampingEnabled = true;
                        setGalleryOffset(0.0f);
                        nuxView.setVisibility(View.GONE);
                        setEditorOffset(rootView.getWidth());
                        setCameraOffset(rootView.getHeight());
                        shareToolsPanel.setTranslationY(shareToolsPanel.getHeight());
                        logoView.setTranslationY(logoView.getCenteredTranslationY());
                        float targetScale = logoView.getTargetScale();
                        logoView.setScaleX(targetScale);
                        logoView.setScaleY(targetScale);
                        logoView.animateToCenter(0L);
                    case LAYOUT_CHOOSER_MODE:
                        // The onboarding view's alpha follows progress; at exactly 0 it becomes
                        // GONE so it takes no layout space.
                        nuxView.setAlpha(progress);
                        if (progress == 0.0f) {
                            nuxView.setVisibility(View.GONE);
                        } else {
                            nuxView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                break;
            }
            case LAYOUT_CHOOSER_MODE: {
                final float reverseProgress = 1.0f - progress;
                switch (previousMode) {
                    // First entry into the chooser: snaps panels to their resting offsets on every
                    // update, with no animation.
                    case INIT:
                        spring.overshootClampingEnabled = true;
                        setGalleryOffset(0.0f);
                        nuxView.setVisibility(View.GONE);
                        setEditorOffset(rootView.getWidth());
                        setCameraOffset(rootView.getHeight());
                        shareToolsPanel.setTranslationY(shareToolsPanel.getHeight());
                        break;
                    case NUX_MODE: {
                        spring.overshootClampingEnabled = true;
                        // Fades the onboarding view out as progress rises.
                        nuxView.setAlpha(reverseProgress);
                        if (reverseProgress == 0.0f) {
                            nuxView.setVisibility(View.GONE);
                        } else {
                            nuxView.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case PHOTO_BOOTH_MODE:
                        spring.overshootClampingEnabled = true;
                        // Slides the camera panel down from 0 to the root height. Once fully off
                        // screen it is made invisible.
                        setCameraOffset(progress * rootView.getHeight());
                        if (progress == 1.0f) {
                            cameraPanel.setVisibility(View.INVISIBLE);
                            CameraPanel.initCamera();
                        }
                        break;
                    case EDIT_MODE:
                        spring.overshootClampingEnabled = true;
                        // The gallery slides in from the left, for example width 1080 at progress
                        // 0.5 gives -540, while the editor shrinks back to its thumbnail.
                        setGalleryOffset(reverseProgress * -rootView.getWidth());
                        applyEditorTransition(progress);
                        break;
                    case SHARE_MODE: {
                        spring.overshootClampingEnabled = true;
                        setGalleryOffset(reverseProgress * -rootView.getWidth());
                        setEditorOffset(rootView.getWidth() * progress);
                        // The rating bookkeeping runs only when progress equals 1.0, that is, once
                        // the editor has fully left.
                        if (progress == 1.0f) {
                            // Count this visit towards the rating prompt and show it once it is due.
                            final AppRaterState appRater = new AppRaterState(this.context);
                            // An unset tracking value (-1) is initialised. A matching value counts
                            // one more use and stamps the first-use date. Any other value resets
                            // all counters with this visit as use 1.
                            if (appRater.trackingVersion == -1) {
                                appRater.trackingVersion = 2000;
                            }
                            if (appRater.trackingVersion == 2000) {
                                if (appRater.firstUseDate == null) {
                                    appRater.firstUseDate = new Date();
                                }
                                appRater.useCount++;
                            } else {
                                appRater.trackingVersion = 2000;
                                appRater.firstUseDate = null;
                                appRater.eventCount = 0;
                                appRater.useCount = 1;
                                appRater.declined = false;
                                appRater.rated = false;
                                appRater.reminderDate = null;
                            }
                            // Saved before deciding, so this visit is counted even if no dialog is
                            // shown.
                            appRater.save();
                            // Prompts only when eventCount is non-negative, useCount has reached
                            // usesUntilPrompt, and the user has neither rated nor declined. For
                            // example, with usesUntilPrompt 5 the fifth use prompts but the fourth
                            // does not.
                            boolean shouldPromptForRating = appRater.eventCount < 0 ? false : appRater.useCount < appRater.usesUntilPrompt ? false : appRater.rated ? false : appRater.declined ? false : true;
                            if (shouldPromptForRating) {
                                final Dialog dialog = new Dialog(appRater.context, R.style.IgDialog);
                                final Resources resources = appRater.context.getResources();
                                CharSequence applicationName;
                                // Reads the app label from the package manager; if the package is
                                // not found, it falls back to the text "unknown".
                                try {
                                    final PackageManager packageManager = appRater.context.getPackageManager();
                                    final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appRater.context.getPackageName(), 0);
                                    applicationName = packageManager.getApplicationLabel(applicationInfo);
                                } catch (PackageManager.NameNotFoundException e) {
                                    applicationName = "unknown";
                                }
                                dialog.setContentView(R.layout.appirater);
                                TextView textView;
                                textView = (TextView) dialog.findViewById(R.id.appirater_title_area);
                                textView.setText(resources.getString(R.string.APPIRATER_MESSAGE_TITLE, applicationName));
                                textView = (TextView) dialog.findViewById(R.id.appirater_message_area);
                                textView.setText(String.format(resources.getString(R.string.APPIRATER_MESSAGE), applicationName));
                                final TextView rateButton = (TextView) dialog.findViewById(R.id.appirater_rate_button);
                                rateButton.setText(String.format(resources.getString(R.string.APPIRATER_RATE_BUTTON), applicationName));
                                final View rateLaterButton = dialog.findViewById(R.id.appirater_rate_later_button);
                                final View cancelButton = dialog.findViewById(R.id.appirater_cancel_button);
                                // Each button gets the shared rater state and the dialog so its
                                // listener can record the choice and dismiss.
                                rateButton.setOnClickListener(new RateButtonClickListener(appRater, dialog));
                                rateLaterButton.setOnClickListener(new RateLaterClickListener(appRater, dialog));
                                cancelButton.setOnClickListener(new RateCancelClickListener(appRater, dialog));
                                dialog.show();
                            }
                        }
                        break;
                    }
                    // Leaving replace mode combines the editor-to-chooser animation with fading
                    // the replace gallery back into the editor tools.
                    case REPLACE_MODE:
                        setGalleryOffset(reverseProgress * -rootView.getWidth());
                        applyEditorTransition(progress);
                        updateReplaceMode(progress);
                        break;
                }
                break;
            }
            case EDIT_MODE: {
                final float reverseProgress = 1.0f - progress;
                switch (previousMode) {
                    // Opening the editor is the mirror of applyEditorTransition. The editor chrome
                    // slides in from the right while the layout view grows from the thumbnail rect
                    // to full size. Translation is centre minus half the view size, e.g.
                    // startCenterX 270 with width 1080 gives -270 at progress 0.
                    case LAYOUT_CHOOSER_MODE: {
                        spring.overshootClampingEnabled = true;
                        setGalleryOffset(-rootView.getWidth() * progress);
                        float newEditorOffset = (rootView.getWidth() * reverseProgress);
                        editorActionBar.setTranslationX(newEditorOffset);
                        editorToolsPanel.setTranslationX(newEditorOffset);
                        shareToolsPanel.setTranslationX(newEditorOffset);

                        editorToolsPanel.setAlpha(1.0f);
                        shareToolsPanel.setTranslationY(shareToolsPanel.getHeight());

                        float finalScale = (float) SpringUtil.mapValueFromRangeToRange(progress, 0.0, 1.0, startScale, endScale);
                        float tx = (float) SpringUtil.mapValueFromRangeToRange(progress, 0.0, 1.0, startCenterX, endCenterX) - (editorLayoutView.getWidth() / 2.0f);
                        float ty = (float) SpringUtil.mapValueFromRangeToRange(progress, 0.0, 1.0, startCenterY, endCenterY) - (editorLayoutView.getHeight() / 2.0f);
                        editorLayoutView.setPivotX(editorLayoutView.getWidth() / 2.0f);
                        editorLayoutView.setPivotY(editorLayoutView.getHeight() / 2.0f);
                        editorLayoutView.setScaleX(finalScale);
                        editorLayoutView.setScaleY(finalScale);
                        editorLayoutView.setTranslationX(tx);
                        editorLayoutView.setTranslationY(ty);

                        // The chooser fades from 1 to 0 as the editor copy grows over it.
                        float alpha = (float) SpringUtil.mapValueFromRangeToRange(progress, 0.0, 1.0, 1.0, 0.0);
                        layoutChooser.setAlpha(alpha);

                        // Hides the real thumbnail while its copy is animating, and shows it again
                        // once progress reaches 1.
                        if (progress < 1.0f) {
                            sourceView.setVisibility(View.INVISIBLE);
                        } else {
                            sourceView.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    // Back from replace: the layout view grows from 0.9 to 1 around its top edge
                    // while the tools return.
                    case REPLACE_MODE:
                        double scaleFactor = 0.9;
                        float finalReplaceScale = (float) SpringUtil.mapValueFromRangeToRange(progress, 0.0, 1.0, scaleFactor, 1.0);

                        editorLayoutView.setPivotY(0);
                        editorLayoutView.setScaleX(finalReplaceScale);
                        editorLayoutView.setScaleY(finalReplaceScale);

                        updateReplaceMode(progress);
                        break;
                    // Back from share: the view scales from 0.9 to 1, the tools fade in and the
                    // share panel slides down by its height.
                    case SHARE_MODE:
                        spring.overshootClampingEnabled = true;

                        float finalShareScale = (float) SpringUtil.mapValueFromRangeToRange(progress, 0.0, 1.0, 0.9, 1.0);

                        editorLayoutView.setScaleX(finalShareScale);
                        editorLayoutView.setScaleY(finalShareScale);

                        float finalAlpha = (float) SpringUtil.clamp(progress, 0.0, 1.0);
                        editorToolsPanel.setAlpha(finalAlpha);

                        shareToolsPanel.setTranslationY(shareToolsPanel.getHeight() * progress);

                        break;
                }
                break;
            }
            // Entering replace from any mode shrinks the layout view to 0.9 around its top edge.
            // It fades the tools out and the replace gallery in.
            case REPLACE_MODE: {
                final float reverseProgress = 1.0f - progress;
                float finalReplaceScale = (float) SpringUtil.mapValueFromRangeToRange(progress, 0.0, 1.0, 1.0, 0.9);

                editorLayoutView.setPivotY(0);
                editorLayoutView.setScaleX(finalReplaceScale);
                editorLayoutView.setScaleY(finalReplaceScale);

                updateReplaceMode(reverseProgress);
                break;
            }
            // Clamping is off only here, so the camera panel can overshoot. At progress 1.05 with
            // height 2000, the offset is -100.
            case PHOTO_BOOTH_MODE: {
                final float reverseProgress = 1.0f - progress;
                spring.overshootClampingEnabled = false;
                // Re-attaches the preview at index 0, below the panel's other children, if it was
                // detached.
                if (this.cameraPanel.cameraPreview.getParent() == null) {
                    this.cameraPanel.addView(this.cameraPanel.cameraPreview, 0);
                }
                this.cameraPanel.setVisibility(View.VISIBLE);
                setCameraOffset(reverseProgress * rootView.getHeight());

                break;
            }
            case SHARE_MODE: {
                final float reverseProgress = 1.0f - progress;
                switch (previousMode) {
                    // Opening share shrinks the layout view from 1 to 0.9 around its centre. The
                    // tools fade out and the share panel rises into view.
                    case EDIT_MODE: {
                        spring.overshootClampingEnabled = true;

                        float finalShareScale = (float) SpringUtil.mapValueFromRangeToRange(progress, 0.0, 1.0, 1.0, 0.9);

                        editorLayoutView.setPivotY(editorLayoutView.getHeight() / 2.0f);
                        editorLayoutView.setScaleX(finalShareScale);
                        editorLayoutView.setScaleY(finalShareScale);

                        float finalAlpha = (float) SpringUtil.clamp(reverseProgress, 0.0, 1.0);
                        editorToolsPanel.setAlpha(finalAlpha);

                        shareToolsPanel.setTranslationY(shareToolsPanel.getHeight() * reverseProgress);

                        break;
                    }
                    // Coming back from the contacts screen is a plain visibility swap, repeated on
                    // each spring update.
                    case CI_MODE:
                        editorLayoutView.setVisibility(View.VISIBLE);
                        editorToolsPanel.setVisibility(View.VISIBLE);
                        shareToolsPanel.setVisibility(View.VISIBLE);
                        contactsView.setVisibility(View.GONE);
                        break;
                }
                break;
            }
            case CI_MODE: {
                switch (previousMode) {
                    // Opening contacts hides the editor views and shows the contacts view, with no
                    // animation.
                    case SHARE_MODE:
                        editorLayoutView.setVisibility(View.GONE);
                        editorToolsPanel.setVisibility(View.GONE);
                        shareToolsPanel.setVisibility(View.GONE);
                        contactsView.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            }
        }
    }

    /**
     * Cross-fades editor tools and replace gallery: progress 1 shows only the tools and 0 only the
     * gallery, while 0.25 gives tools 0.25 and gallery 0.75. Clamping keeps alpha within 0..1.
     */
    private void updateReplaceMode(float progress) {
        float alpha = (float) SpringUtil.clamp(progress, 0.0, 1.0);
        editorToolsPanel.setAlpha(alpha);
        // Faded out, the tools must not take the taps meant for the replace gallery under them
        editorToolsPanel.setVisibility(alpha > 0.0f ? View.VISIBLE : View.INVISIBLE);
        alpha = 1.0f - alpha;
        galleryGrid.setAlpha(alpha);
        // At alpha 0 the gallery and its panel become GONE and stop taking layout space and
        // touches.
        if (alpha > 0.0f) {
            galleryGrid.setVisibility(View.VISIBLE);
            replaceModePanel.setVisibility(View.VISIBLE);
        } else {
            galleryGrid.setVisibility(View.GONE);
            replaceModePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Any camera offset change cancels a shooting sequence in progress first.
     */
    private void setCameraOffset(float offset) {
        if (cameraPanel.shooting) {
            cameraPanel.cancelShooting();
        }
        cameraPanel.setTranslationY(offset);
    }

    /**
     * Moves every chooser-side view by the same horizontal offset so they travel as one screen.
     */
    private void setGalleryOffset(float offset) {
        galleryPager.setTranslationX(offset);
        tabStrip.setTranslationX(offset);
        chooserActionBar.setTranslationX(offset);
        chooserPanel.setTranslationX(offset);
        logoView.setTranslationX(offset);
        folderPicker.setTranslationX(offset);
    }

    /**
     * Moves every editor-side view by the same horizontal offset.
     */
    private void setEditorOffset(float offset) {
        editorActionBar.setTranslationX(offset);
        editorToolsPanel.setTranslationX(offset);
        shareToolsPanel.setTranslationX(offset);
        editorLayoutView.setTranslationX(offset);
    }

    /**
     * Closes the editor. At progress 0 the editor is on screen at full size; at 1 its chrome has
     * slid out right by the root width. Meanwhile the layout view shrinks toward the thumbnail
     * using the start/end values the mode-change handler swapped.
     */
    private void applyEditorTransition(float progress) {
        float newEditorOffset = (rootView.getWidth() * progress);
        editorActionBar.setTranslationX(newEditorOffset);
        editorToolsPanel.setTranslationX(newEditorOffset);
        shareToolsPanel.setTranslationX(newEditorOffset);
        editorLayoutView.setTranslationX(-newEditorOffset);

        float finalScale = (float) SpringUtil.mapValueFromRangeToRange(progress, 0.0, 1.0, startScale, endScale);
        float tx = (float) SpringUtil.mapValueFromRangeToRange(progress, 0.0, 1.0, startCenterX, endCenterX) - (editorLayoutView.getWidth() / 2.0f);
        float ty = (float) SpringUtil.mapValueFromRangeToRange(progress, 0.0, 1.0, startCenterY, endCenterY) - (editorLayoutView.getHeight() / 2.0f);
        editorLayoutView.setPivotX(editorLayoutView.getWidth() / 2.0f);
        editorLayoutView.setPivotY(editorLayoutView.getHeight() / 2.0f);
        editorLayoutView.setScaleX(finalScale);
        editorLayoutView.setScaleY(finalScale);
        editorLayoutView.setTranslationX(tx);
        editorLayoutView.setTranslationY(ty);

        // The chooser fades in as the editor copy shrinks over it.
        float alpha = (float) SpringUtil.clamp(progress, 0.0, 1.0);
        layoutChooser.setAlpha(alpha);

        if (progress < 1.0f) {
            // The edited copy lands on the modified slot if there are modifications, otherwise on
            // the original thumbnail; that target stays hidden until progress 1.
            if (editorLayoutView.hasModifications()) {
                modifiedView.setVisibility(View.INVISIBLE);
            } else {
                sourceView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (editorLayoutView.hasModifications()) {
                modifiedView.setVisibility(View.VISIBLE);
            } else {
                sourceView.setVisibility(View.VISIBLE);
            }
            // Once the real thumbnail is visible, the editor copy is pushed off screen to the
            // right.
            editorLayoutView.setTranslationX(newEditorOffset);
        }
    }

    /**
     * Focus is set by a focus event and cleared by a flag event.
     */
    @Subscribe public final void onEvent(LayoutFocusEvent e) {
        focused = true;
    }

    @Subscribe public final void onEvent(FlagEvent e) {
        focused = false;
    }

    /**
     * Stores the new modes and payload, prepares the transition, and resets the spring last so
     * applyProgress works from the prepared values.
     */
    @Subscribe public final void onEvent(ModeChangeEvent<LayoutMode> event) {
        previousMode = event.previousMode;
        currentMode = event.currentMode;
        payload = event.payload;
        // Entering the photo booth clears previous shots and dims the preview to 0.85 while the
        // camera opens.
        if (currentMode == LayoutMode.PHOTO_BOOTH_MODE) {
            cameraPanel.resetShots();
            cameraPanel.previewFader.setAlpha(0.85f);
            cameraPanel.previewFader.setVisibility(View.VISIBLE);
            CameraPreviewView previewView = cameraPanel.cameraPreview;
            PreviewReadyCallback callback = new PreviewReadyCallback(cameraPanel);
            CameraController camera = CameraController.getInstance();
            CameraSettings settings = previewView.cameraSettings;
            // Attach to a camera open that is still pending, otherwise start a new one.
            if (camera.openTask != null && !camera.openTask.isDone()) {
                TaskRunner.attach(camera.openTask, callback);
            } else {
                camera.openTask = new FutureTask<>(new OpenCameraTask(camera, settings));
                TaskRunner.submit(camera.openTask, callback);
            }
        }
        // Opening the editor requires the payload to be a LayoutSelectedEvent; any other payload
        // fails on the cast.
        if (previousMode == LayoutMode.LAYOUT_CHOOSER_MODE && currentMode == LayoutMode.EDIT_MODE) {
            sourceView = ((LayoutSelectedEvent) payload).layoutView;
            editorLayoutView.copyLayoutFrom(sourceView, null, false);

            Rect r = new Rect();
            sourceView.getGlobalVisibleRect(r);
            // A portrait rect is squared using its height. If it touches the left screen edge, the
            // square is anchored at its right side. For example, left 0, right 300 and height 500
            // gives left -200.
            if (r.width() < r.height()) {
                if (r.left == 0) {
                    r.left = r.right - r.height();
                } else {
                    r.right = r.left + r.height();
                }
            }
            // Shifts the rect from screen to root coordinates: display height 1920 and root height
            // 1800 give an offset of -120.
            int offset = -(rootView.getResources().getDisplayMetrics().heightPixels -
                    rootView.getHeight());
            r.offset(0, offset);

            // Scale that shrinks the editor view to the thumbnail, e.g. 500 / 1500 gives about
            // 0.33 at progress 0.
            startScale = (float) r.height() / (float) editorLayoutView.getHeight();
            int padding = editorLayoutView.getResources().getDimensionPixelOffset(R.dimen.editor_layout_view_offset_top);
            startCenterY = r.centerY() - padding;
            startCenterX = r.centerX();
            endCenterX = editorLayoutView.getWidth() / 2.0f;
            endCenterY = editorLayoutView.getHeight() / 2.0f;
            endScale = 1;
        }
        // Closing the editor with modifications saves them as the modified layout, refreshes the
        // chooser and copies the edited view into the chooser's modified slot.
        if ((previousMode == LayoutMode.EDIT_MODE || previousMode == LayoutMode.REPLACE_MODE) && currentMode == LayoutMode.LAYOUT_CHOOSER_MODE) {
            if (editorLayoutView.hasModifications()) {
                LayoutConfig layout = new LayoutConfig(editorLayoutView.getLayout(), editorLayoutView.getModifiedRects());
                LayoutUtils.setModifiedLayout(layout);
                layoutChooser.updateLayouts();
                modifiedView = layoutChooser.getUserModifiedLayoutView();
                modifiedView.copyLayoutFrom(editorLayoutView, null, false);
            }

            Rect r = new Rect();
            sourceView.getGlobalVisibleRect(r);
            // The end scale comes from the unsquared, unshifted thumbnail rect.
            endScale = (float) r.height() / (float) editorLayoutView.getHeight();
            startScale = 1;
            // Swaps the start and end centres so the close animation retraces the open one.
            double temp = endCenterX;
            endCenterX = startCenterX;
            startCenterX = temp;
            temp = endCenterY;
            endCenterY = startCenterY;
            startCenterY = temp;
            // For an original, non-copied source with modifications, the landing centre moves left
            // by one thumbnail width plus the chooser spacing.
            if (!sourceView.getLayout().copied) {
                if (editorLayoutView.hasModifications()) {
                    if (LayoutUtils.hasModifiedLayout()) {
                        endCenterX -= sourceView.getWidth();
                        endCenterX -= editorLayoutView.getResources().getDimensionPixelOffset(R.dimen.layout_chooser_spacing);
                    }
                }
            }
        }
        // A close event puts the spring directly at 1 so views take their end state; otherwise the
        // spring runs from 0 to 1.
        if (payload instanceof LayoutCloseEvent) {
            spring.setCurrentValue(1.0);
        } else {
            spring.setCurrentValue(0.0);
            spring.setEndValue(1.0);
        }
    }

    @Subscribe public final void onEvent(OffsetEvent offsetEvent) {
        FolderPicker fp = folderPicker;
        // Rounds panelBottom, e.g. 120.6 to 121. The folder list is pushed down by that amount and
        // padded by it plus the tab bar height.
        int rounded = Math.round(offsetEvent.panelBottom);
        fp.folderList.setPadding(0, 0, 0, fp.tabBarHeight + rounded);
        fp.folderList.setTranslationY(rounded);
    }

    @Subscribe public final void onEvent(FolderSelectedEvent folderSelectedEvent) {
        // Collapses the folder picker only when a folder has actually been selected.
        if (folderSelectedEvent.isSelected) {
            folderPicker.collapse();
        }
    }

    @Subscribe public final void onEvent(SizeEvent sizeEvent) {
        // A zero-by-zero size toggles the folder picker's spring between 0 and 1, scrolling the
        // list to the top when it opens; any other size collapses it.
        if (sizeEvent.height == 0 && sizeEvent.width == 0) {
            FolderPicker fp = folderPicker;
            int newState = fp.spring.endValue == 1.0 ? 0 : 1;
            fp.spring.setEndValue(newState);
            if (newState == 1) {
                fp.folderList.scrollToPosition(0);
            }
        } else {
            folderPicker.collapse();
        }
    }

    @Override
    public final void onSpringUpdate(com.facebook.rebound.Spring spring) {
        // The spring position is narrowed to float, including overshoot values past 1.
        applyProgress((float) spring.currentState.position);
    }

    @Override public final void onSpringAtRest(com.facebook.rebound.Spring spring) {}
    @Override public final void onSpringEndStateChange(com.facebook.rebound.Spring spring) {}

    /**
     * Used by LayoutServices during construction, so the context field must already be set.
     */
    @Override
    public final Context getContext() {
        return context;
    }
}
