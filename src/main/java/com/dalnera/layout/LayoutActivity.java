/*
 * Runs the photo-layout screen. On create it builds the gallery pager, tab strip and replace grid,
 * fills the mode table that maps a current mode and an event class to the next mode, and registers
 * itself on the shared event bus. Gallery photos arrive through a cursor loader; each new row
 * count rebuilds the media list and schedules one refresh shortly after. Picked or shared uris
 * import through one loader each, joined into a single continuation. Work that needs the screen
 * ready waits in pendingAction until ready is true and deferred is false. onDestroy unregisters
 * every owned controller and service from its bus.
 */
package com.dalnera.layout;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Bj.Szxl;
import com.facebook.R;
import com.dalnera.common.build.BuildInfo;
import com.dalnera.common.lifecycle.activity.ActivityListener;
import com.dalnera.common.lifecycle.activity.ActivityListenerRegistry;
import com.dalnera.common.task.error.TaskErrors;
import com.dalnera.layout.chrome.CustomTabStrip;
import com.dalnera.layout.chrome.GalleryLayoutManager;
import com.dalnera.layout.chrome.GalleryPagerAdapter;
import com.dalnera.layout.chrome.GallerySpanSizeLookup;
import com.dalnera.layout.chrome.SelectionManager;
import com.dalnera.layout.chrome.TabListener;
import com.dalnera.layout.editor.EditorController;
import com.dalnera.layout.editor.LayoutEditor;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.export.LayoutTransitionController;
import com.dalnera.layout.export.ModeChangeEvent;
import com.dalnera.layout.export.ModeController;
import com.dalnera.layout.export.NuxAnalytics;
import com.dalnera.layout.gallery.FolderPicker;
import com.dalnera.layout.gallery.GalleryAdapter;
import com.dalnera.layout.gallery.FolderList;
import com.dalnera.layout.gallery.GalleryManager;
import com.dalnera.layout.gallery.GalleryQuery;
import com.dalnera.layout.gallery.MediaItem;
import com.dalnera.layout.gallery.ThumbnailLoader;
import com.dalnera.layout.gallery.AlbumLoaderCallbacks;
import com.dalnera.layout.share.ShareLauncher;
import com.dalnera.layout.ui.LogoView;
import com.dalnera.permissions.PermissionUtil;
import com.dalnera.ui.dialog.DialogBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayoutActivity extends Activity implements LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener, TabListener {
  /**
   * Fixed for the life of the activity, so every reloadGallery call asks the LoaderManager for the
   * same loader rather than starting a new one.
   */
  private final int loaderId = GalleryQuery.nextId();
  FolderList galleryLoader;
  FolderPicker folderPicker;
  private ViewPager galleryPager;
  private GalleryPagerAdapter pagerAdapter;
  private CustomTabStrip tabStrip;
  private RecyclerView replaceGalleryView;
  private ThumbnailLoader thumbnailLoader;

  /**
   * Last photo list built from a cursor; cursorCount is its size, and 0 means nothing has been
   * read yet.
   */
  List<MediaItem> galleryItems;
  private int cursorCount = 0;
  /**
   * Set by a PRESENT_AUTO_COLLAGE intent and cleared by the next onLoadFinished that has a cursor,
   * so the photo list is posted once per such intent.
   */
  private boolean presentAutoCollage = false;

  // Starts one loader per picked uri and continues once all of them have finished.
  static void importUris(LayoutActivity activity, List list) {
    // Each uri gets its own loader id and a "-index" suffix, so the first uri gets "-0" and the
    // third gets "-2".
    List tasks = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      Uri uri = (Uri) list.get(i);
      String suffix = "-" + String.valueOf(i);
      GalleryManager galleryManager = activity.galleryPresenter;
      bolts.TaskCompletionSource completionSource = bolts.Task.create();
      bolts.Task task;
      // A null uri or a uri with no path fails its task at once, so whenAll still finishes without
      // waiting on a loader for it.
      if (uri != null && uri.getPath() != null) {
        galleryManager.activity.getLoaderManager()
            .initLoader(GalleryQuery.nextId(), null,
                new AlbumLoaderCallbacks(galleryManager, uri, suffix, completionSource)).forceLoad();
        task = completionSource.task;
      } else {
        completionSource.trySetError(TaskErrors.createError());
        task = completionSource.task;
      }
      tasks.add(task);
    }
    // The continuation runs once every task has ended, whether each one succeeded or failed.
    bolts.Task.whenAll(tasks).continueWith(new PostLoadContinuation(activity));
  }

  /**
   * Inflates the empty-state view only on the first call and keeps it in emptyStateView; the link
   * listener is set again on each call.
   */
  static void showStoragePermissionEmptyState(LayoutActivity activity) {
    if (activity.emptyStateView == null) {
      activity.emptyStateView = (ViewGroup) LayoutInflater.from(activity)
          .inflate(R.layout.layout_storage_permission_empty_state, activity.rootContainer, false);
      activity.rootContainer.addView(activity.emptyStateView);
    }
    activity.emptyStateView.findViewById(R.id.link).setOnClickListener(new StoragePermissionClickListener(activity));
  }

  /**
   * Only sets the flag; work already held in pendingAction waits until runPendingAction is called.
   */
  static boolean markReady(LayoutActivity activity) {
    activity.ready = true;
    return true;
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    Cursor cursor = (Cursor)data;
    if (cursor != null) {
      // Rebuilds the list only when none has been read or the row count differs from the last
      // list's size; for example 40 rows after a list of 40 is skipped, while 41 rows rebuilds it.
      if (cursorCount == 0 || cursor.getCount() != cursorCount) {
        galleryItems = GalleryQuery.readPhotos(cursor);
        cursorCount = galleryItems.size();
        // Clears every callback on this handler, so several loads close together end in one
        // refresh 100 ms after the last one.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(new GalleryRefreshRunnable(this), 100L);
      }

      // Runs even when the list was not rebuilt, so the previous galleryItems is posted.
      if (presentAutoCollage) {
        mediaSource.post(new PhotoListEvent(galleryItems));
        presentAutoCollage = false;
      }
    }
  }

  /**
   * True while a share arrived in NUX_MODE; it blocks runWhenReady and runPendingAction until a
   * SelectionClearedEvent clears it.
   */
  private boolean deferred;
  /**
   * Holds at most one action; a newer one replaces an older one that has not run.
   */
  private Runnable pendingAction;
  public boolean openedFromShare;
  public String title;

  private SelectionManager chromeController;

  LayoutEventBus mediaSource;

  private ModeController<LayoutMode> modeTransitions;
  NuxAnalytics analytics;
  public int selectedIndex;
  public boolean launchedForResult;
  private Handler handler;
  GalleryManager galleryPresenter;
  private EditorController editorController;
  private LayoutTransitionController modeController;
  private ShareLauncher shareHandler;
  public LayoutEditor editor;

  private LayoutServices layoutComponents;

  public boolean resumed;
  public LogoView logoView;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Resources resources = this.getResources();
    this.title = resources.getString(R.string.external_gallery_chooser_title);

    // Shared services come from the context; onDestroy unregisters them and removes them from
    // LayoutServices.instances.
    layoutComponents = LayoutServices.getForContext(this);
    this.chromeController = layoutComponents.getChromeController();
    this.mediaSource = layoutComponents.getEventBus();
    this.modeTransitions = layoutComponents.getModeController();
    this.galleryLoader = layoutComponents.getGalleryController();
    this.analytics = layoutComponents.getSessionLogger();

    this.handler = new Handler(Looper.getMainLooper());
    // Each call adds a rule: in the first mode, an event of the given class moves to the third
    // mode. For example, a LayoutUpdateEvent moves EDIT_MODE to SHARE_MODE, and a LayoutOpenEvent
    // in SHARE_MODE returns to EDIT_MODE. A LayoutCloseEvent leads back to LAYOUT_CHOOSER_MODE
    // from every mode listed here except CI_MODE.
    this.modeTransitions.addTransition(LayoutMode.LAYOUT_CHOOSER_MODE, LayoutSelectedEvent.class, LayoutMode.EDIT_MODE);
    this.modeTransitions.addTransition(LayoutMode.LAYOUT_CHOOSER_MODE, LayoutBaseEvent.class, LayoutMode.PHOTO_BOOTH_MODE);
    this.modeTransitions.addTransition(LayoutMode.LAYOUT_CHOOSER_MODE, ChromeResetEvent.class, LayoutMode.NUX_MODE);
    this.modeTransitions.addTransition(LayoutMode.LAYOUT_CHOOSER_MODE, LayoutCloseEvent.class, LayoutMode.LAYOUT_CHOOSER_MODE);
    this.modeTransitions.addTransition(LayoutMode.NUX_MODE, LayoutOpenEvent.class, LayoutMode.LAYOUT_CHOOSER_MODE);
    this.modeTransitions.addTransition(LayoutMode.NUX_MODE, LayoutCloseEvent.class, LayoutMode.LAYOUT_CHOOSER_MODE);
    this.modeTransitions.addTransition(LayoutMode.PHOTO_BOOTH_MODE, LayoutOpenEvent.class, LayoutMode.LAYOUT_CHOOSER_MODE);
    this.modeTransitions.addTransition(LayoutMode.PHOTO_BOOTH_MODE, LayoutCloseEvent.class, LayoutMode.LAYOUT_CHOOSER_MODE);
    this.modeTransitions.addTransition(LayoutMode.EDIT_MODE, LayoutShowEvent.class, LayoutMode.REPLACE_MODE);
    this.modeTransitions.addTransition(LayoutMode.EDIT_MODE, LayoutOpenEvent.class, LayoutMode.LAYOUT_CHOOSER_MODE);
    this.modeTransitions.addTransition(LayoutMode.EDIT_MODE, LayoutUpdateEvent.class, LayoutMode.SHARE_MODE);
    this.modeTransitions.addTransition(LayoutMode.EDIT_MODE, LayoutCloseEvent.class, LayoutMode.LAYOUT_CHOOSER_MODE);
    this.modeTransitions.addTransition(LayoutMode.REPLACE_MODE, LayoutOpenEvent.class, LayoutMode.EDIT_MODE);
    this.modeTransitions.addTransition(LayoutMode.REPLACE_MODE, LayoutUpdateEvent.class, LayoutMode.EDIT_MODE);
    this.modeTransitions.addTransition(LayoutMode.REPLACE_MODE, LayoutCloseEvent.class, LayoutMode.LAYOUT_CHOOSER_MODE);
    this.modeTransitions.addTransition(LayoutMode.SHARE_MODE, LayoutUpdateEvent.class, LayoutMode.LAYOUT_CHOOSER_MODE);
    this.modeTransitions.addTransition(LayoutMode.SHARE_MODE, LayoutOpenEvent.class, LayoutMode.EDIT_MODE);
    this.modeTransitions.addTransition(LayoutMode.SHARE_MODE, LayoutCloseEvent.class, LayoutMode.LAYOUT_CHOOSER_MODE);
    this.modeTransitions.addTransition(LayoutMode.SHARE_MODE, NuxEvent.class, LayoutMode.CI_MODE);
    this.modeTransitions.addTransition(LayoutMode.CI_MODE, LayoutOpenEvent.class, LayoutMode.SHARE_MODE);

    this.chromeController.loadRecentSelections();
    // The layout must be set before the findViewById calls below, which would otherwise return
    // null.
    this.setContentView(R.layout.main);

    rootContainer = (ViewGroup)findViewById(R.id.root);

    thumbnailLoader = new ThumbnailLoader(this);
    logoView = (LogoView)findViewById(R.id.icon_square);
    folderPicker = (FolderPicker)findViewById(R.id.folder_picker);

    this.folderPicker.setThumbnailLoader(thumbnailLoader);
    galleryPresenter = new GalleryManager(this, thumbnailLoader);
    galleryPager = (ViewPager)findViewById(R.id.gallery_pager);
    this.pagerAdapter = new GalleryPagerAdapter(this, this.galleryPresenter);
    this.galleryPager.setAdapter(this.pagerAdapter);
    // Keeps three pages on each side of the current one alive, so nearby gallery pages are not
    // rebuilt while swiping.
    this.galleryPager.setOffscreenPageLimit(3);
    this.galleryPager.setOnPageChangeListener(this);
    this.galleryPager.setPageMargin(resources.getDimensionPixelOffset(R.dimen.grid_padding));
    this.tabStrip = (CustomTabStrip)findViewById(R.id.custom_tab_strip);
    // The tab strip shares the pager's adapter, so it has one tab per page. With this as its
    // listener, a tab tap moves the pager through onTabSelected.
    this.tabStrip.setAdapter(this.galleryPager.getAdapter());
    this.tabStrip.setListener(this);
    this.replaceGalleryView = (RecyclerView)findViewById(R.id.replace_gallery_view);
    GalleryAdapter galleryAdapter = this.galleryPresenter.replaceAdapter;
    androidx.recyclerview.widget.GridLayoutManager layoutManager = new GalleryLayoutManager(this);
    // The span lookup is given the same adapter the grid shows, so it can size each item by its
    // position in that adapter.
    layoutManager.setSpanSizeLookup(new GallerySpanSizeLookup(galleryAdapter));
    this.replaceGalleryView.setLayoutManager(layoutManager);
    this.replaceGalleryView.setAdapter(galleryAdapter);
    // Shadows the field with a fresh lookup of the same view id.
    ViewGroup rootContainer = (ViewGroup)findViewById(R.id.root);
    modeController = new LayoutTransitionController(rootContainer);
    editorController = new EditorController(rootContainer);
    shareHandler = new ShareLauncher(this);
    editor = new LayoutEditor(rootContainer);
    this.mediaSource.register(this);

    // Runs after the views exist, because the share path changes logoView.
    this.handleIntent(this.getIntent());

    // Records a starting mode change into LayoutMode.INIT.
    analytics.logModeChange(new ModeChangeEvent<LayoutMode>(modeTransitions.currentMode, LayoutMode.INIT, new ShareEvent()));
    LayoutPrefs.setNewPhotoAdded(false);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      List<Uri> uris = new ArrayList<Uri>();
      // A single pick comes as getData with no ClipData; when ClipData is present, only its items
      // are used, so the first uri is not added twice.
      if (data.getData() != null && data.getClipData() == null) {
        uris.add(data.getData());
      }
      if (data.getClipData() != null) {
        ClipData clip = data.getClipData();
        int count = clip.getItemCount();
        for(int i = 0; i < count; ++i) {
          uris.add(clip.getItemAt(i).getUri());
        }
      }

      // A result with no uris selects the all-photos folder instead of importing.
      if (uris.isEmpty()) {
        this.galleryLoader.selectAllFolder();
      } else {
        // The import waits in pendingAction if the screen is not ready or is deferred.
        this.runWhenReady(new ImportListRunnable(this, uris));
      }
    }
  }

  /**
   * With the permission granted the gallery loads at once; otherwise StoragePermissionCallback
   * receives the request's outcome.
   */
  final void checkStoragePermission() {
    if (PermissionUtil.hasPermission((Context) this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
      reloadGallery();
    } else {
      PermissionUtil.requestPermission(this, new StoragePermissionCallback(this), "android.permission.WRITE_EXTERNAL_STORAGE");
    }
  }

  final void reloadGallery() {
    // Removes the permission empty state, if one was added, before loading, so it does not cover
    // the gallery.
    if (emptyStateView != null) {
      if (emptyStateView.getParent() != null) {
        rootContainer.removeView(emptyStateView);
      }
      emptyStateView = null;
    }

    // initLoader with an id already in use keeps the existing loader rather than building a new
    // one.
    getLoaderManager().initLoader(this.loaderId, null, this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.resumed = false;

    for (ActivityListener listener : ActivityListenerRegistry.instance.listeners) {
      listener.onActivityResumed();
    }

    // App-event activation happens only in non-internal builds and pairs with deactivateApp in
    // onPause.
    if (!BuildInfo.isInternal()) {
      com.facebook.appevents.AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
    }

    boolean hasStoragePermission = PermissionUtil.hasPermission((Context)this, "android.permission.WRITE_EXTERNAL_STORAGE");
    // The gallery is skipped only while the intro is unfinished and storage permission is missing,
    // so no permission prompt appears before the intro is done.
    if (LayoutPrefs.hasCompletedNux() || hasStoragePermission) {
      this.checkStoragePermission();
    }

    // The flag is set before the data is gathered, so the first_launch event is attempted at most
    // once.
    if (!LayoutPrefs.hasLoggedFirstLaunch()) {
      LayoutPrefs.setLoggedFirstLaunch();
      String installerPackageName = this.getPackageManager().getInstallerPackageName(this.getPackageName());
      String channelId = null;

      try {
        // The first line of the /META-INF/cid resource becomes channel_id. If the resource is
        // missing it stays null, and a read error is logged while the event is still sent.
        InputStream inputStream = this.getClass().getResourceAsStream("/META-INF/cid");
        if (inputStream != null) {
          BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
          channelId = bufferedReader.readLine();
          bufferedReader.close();
          inputStream.close();
        }
      } catch (IOException e) {
        com.facebook.common.logging.FLog.e("LayoutActivity", e.getMessage(), e);
      }

      Map<String, Object> payload = new HashMap<String, Object>();
      payload.put("installer_package_name", installerPackageName);
      payload.put("channel_id", channelId);
      analytics.logEvent("first_launch", payload);
    }
  }

  @Override
  protected void onNewIntent(Intent value) {
    super.onNewIntent(value);
    this.handleIntent(value);
  }

  boolean ready;

  @Override
  protected void onPause() {
    super.onPause();

    for (ActivityListener listener : ActivityListenerRegistry.instance.listeners) {
      listener.onActivityPaused();
    }

    if (!BuildInfo.isInternal()) {
      com.facebook.appevents.AppEventsLogger.deactivateApp(this, "YOUR_FACEBOOK_APP_ID");
    }

    // Drops any pending gallery refresh so it does not run while the activity is paused.
    this.handler.removeCallbacksAndMessages(null);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Each owned object is unregistered from its own event bus and then nulled.
    if (this.galleryPresenter != null) {
      this.galleryPresenter.onDestroy();
      this.galleryPresenter = null;
    }
    if (this.modeController != null) {
      LayoutTransitionController modeController = this.modeController;
      modeController.eventBus.unregister(modeController);
      this.modeController = null;
    }
    if (this.editorController != null) {
      EditorController editorController = this.editorController;
      editorController.eventBus.unregister(editorController);
      this.editorController = null;
    }
    if (this.shareHandler != null) {
      ShareLauncher shareHandler = this.shareHandler;
      shareHandler.eventBus.unregister(shareHandler);
      this.shareHandler = null;
    }
    if (this.galleryPresenter != null) {
      this.galleryPresenter.onDestroy();
      this.pagerAdapter = null;
    }
    if (this.pagerAdapter != null) {
      GalleryPagerAdapter pagerAdapter = this.pagerAdapter;
      pagerAdapter.eventBus.unregister(pagerAdapter);
      this.pagerAdapter = null;
    }
    if (this.mediaSource != null) {
      this.mediaSource.unregister(this);
      this.mediaSource = null;
    }

    this.editor = null;
    // Unregisters the shared logger, mode table and selection helper, then removes their entry
    // keyed by this context from LayoutServices.instances.
    if (this.layoutComponents != null) {
      LayoutServices services = this.layoutComponents;
      if (services.sessionLogger != null) {
        NuxAnalytics sessionLogger = services.sessionLogger;
        sessionLogger.eventBus.unregister(sessionLogger);
        services.sessionLogger = null;
      }
      if (services.modeController != null) {
        ModeController<LayoutMode> modeTransitions = services.modeController;
        modeTransitions.eventBus.unregister(modeTransitions);
        services.modeController = null;
      }
      if (services.chromeHelper != null) {
        SelectionManager chromeController = services.chromeHelper;
        chromeController.eventBus.unregister(chromeController);
        services.chromeHelper = null;
      }
      LayoutServices.instances.remove(services.context);
      this.layoutComponents = null;
    }
  }

  @Override
  public void onBackPressed() {
    LayoutTransitionController modeController = this.modeController;
    // handled decides whether the system's default back action, which usually finishes the
    // activity, runs.
    LayoutMode mode = modeController.modeController.currentMode;
    boolean handled;
    switch (mode) {
      case NUX_MODE:
        // Back is always consumed in NUX_MODE; it returns to the chooser only once the intro has
        // been completed.
        if (LayoutPrefs.hasCompletedNux()) {
          modeController.eventBus.post(new LayoutOpenEvent());
        }
        handled = true;
        break;
      case PHOTO_BOOTH_MODE:
        // Photo-booth logs a cancel and then goes on to the same handling as the editing modes.
        modeController.nuxAnalytics.logEvent("photobooth_canceled", null);
        // falls through
      case EDIT_MODE:
      case SHARE_MODE:
      case REPLACE_MODE:
      case CI_MODE:
        // While the controller is focused, back is consumed but no mode change is posted.
        if (!modeController.focused) {
          modeController.eventBus.post(new LayoutOpenEvent());
        }
        handled = true;
        break;
      case LAYOUT_CHOOSER_MODE:
        // In the chooser, the first back collapses the folder picker when its spring target is
        // 1.0.
        if (modeController.folderPicker.spring.endValue == 1.0) {
          modeController.folderPicker.collapse();
          handled = true;
          break;
        }
        // The next back clears the selection unless logoView is locked; only after both checks
        // does back reach the default action.
        if (modeController.selectionManager.getSelectedCount() > 0 && !logoView.isLocked) {
          modeController.selectionManager.clearSelection();
          handled = true;
          break;
        }
        handled = false;
        break;
      default:
        handled = false;
        break;
    }
    if (!handled) {
      super.onBackPressed();
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Called for loaderId, which reloadGallery starts with this activity as callbacks.
    return GalleryQuery.createCursorLoader(this);
  }

  @Override
  public void onLoaderReset(Loader loader) {

  }

  ViewGroup rootContainer;
  ViewGroup emptyStateView;

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // The pager pushes scroll and selection to the tab strip, and onTabSelected pushes taps back,
    // keeping the two in step.
    this.tabStrip.onPageScrolled(position, positionOffset, positionOffsetPixels);
  }

  @Override
  public final void onPageSelected(int position) {
    this.tabStrip.onPageSelected(position);
  }

  @Override
  public final void onTabSelected(int position) {
    this.galleryPager.setCurrentItem(position);
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @com.squareup.otto.Subscribe
  public void onEvent(TabSelectedEvent event) {
    // Stores the tab index from the event in selectedIndex.
    selectedIndex = event.tabIndex;
  }

  @com.squareup.otto.Subscribe
  public void onEvent(FlagEvent event) {
    // Each enabled save is logged. When the screen was started for a result, it also returns the
    // last saved file to the caller and finishes.
    if (event.enabled) {
      Map<String, Object> payload = new HashMap<String, Object>();
      payload.put("launched_for_result", launchedForResult);
      analytics.logEvent("layout_saved", payload);
      if (launchedForResult) {
        chromeController.clearSelection();
        analytics.logEvent("share_view", payload);
        Intent resultIntent = new Intent();
        resultIntent.setType("image/*");
        // The same file uri goes both in the data and in the EXTRA_STREAM extra.
        Uri uri = Uri.fromFile(new File(LayoutPrefs.getLastSavedPhotoPath()));
        resultIntent.setData(uri);
        resultIntent.putExtra("android.intent.extra.STREAM", uri);
        this.setResult(RESULT_OK, resultIntent);
        this.finish();
      }
    }
  }

  @com.squareup.otto.Subscribe
  public void onEvent(SelectionClearedEvent event) {
    // deferred must be cleared first, or runPendingAction would keep the held import waiting.
    this.deferred = false;
    this.runPendingAction();
    this.checkStoragePermission();
  }

  @com.squareup.otto.Subscribe
  public void onEvent(LayoutRefreshEvent event) {
    // A refresh ends the screen only when it was started for a result.
    if (this.launchedForResult) {
      finish();
    }
  }

  @com.squareup.otto.Subscribe
  public void onEvent(SaveEvent event) {
    Resources res = this.getResources();
    String title = res.getString(R.string.push_notification_permission_title);
    String permissionName = res.getString(R.string.push_notification_permission_name);
    String message = res.getString(R.string.system_settings_permission_dialog_text, permissionName);


    DialogBuilder builder = new DialogBuilder(this);
    builder.titleView.setText(title);
    builder.titleContainer.setVisibility(View.VISIBLE);
    DialogBuilder messageBuilder = builder.setMessage(message)
        .setPositiveButton(R.string.system_settings_permission_dialog_button_label, new OpenSettingsClickListener(this, this));
    int giveUpLabel = R.string.storage_permission_rationale_give_up_button_from_deeplink;
    ReminderCancelListener cancelListener = new ReminderCancelListener(this);
    messageBuilder.setButton(messageBuilder.context.getString(giveUpLabel), cancelListener, messageBuilder.negativeButton, DialogInterface.BUTTON_NEGATIVE);
    messageBuilder.negativeButton.setVisibility(View.VISIBLE);
    // The divider is made visible only when the builder has one.
    if (messageBuilder.buttonDivider != null) {
      messageBuilder.buttonDivider.setVisibility(View.VISIBLE);
    }
    messageBuilder.create().show();
    this.analytics.logEvent("layout_push_permission_reminder_displayed", null);
  }

  private void handleIntent(Intent intent) {
    if (intent != null) {
      Map<String, Object> payload = new HashMap<String, Object>();
      // The payload always carries the intent action; the SEND branch adds the caller's component
      // name when there is one.
      payload.put("action", intent.getAction());
      if ("PRESENT_AUTO_COLLAGE".equals(intent.getAction())) {
        this.analytics.logAction("layout_push_clicked");
        this.presentAutoCollage = true;
      } else if ("DISMISS_NOTIF".equals(intent.getAction())) {
        this.analytics.logAction("layout_push_dismissed");
      } else if ("android.intent.action.SEND".equals(intent.getAction())) {
        this.openedFromShare = true;

        // getCallingActivity is non-null only when the caller used startActivityForResult, which
        // sets launchedForResult.
        ComponentName origin = this.getCallingActivity();

        if (origin != null) {
          this.launchedForResult = true;
          payload.put("calling_component_name", origin.toShortString());
        } else {
          this.launchedForResult = false;
        }

        this.analytics.logEvent("opened_by_url", payload);

        Uri streamUri = intent.getParcelableExtra("android.intent.extra.STREAM");
        if (streamUri != null) {
          // The logo is hidden as soon as a shared stream is seen.
          this.logoView.setAlpha(0.0F);
          // A share that arrives during the intro is held until a SelectionClearedEvent lifts the
          // deferral.
          if (this.modeTransitions.currentMode == LayoutMode.NUX_MODE) {
            this.deferred = true;
          }

          this.runWhenReady(new UriImportRunnable(this, streamUri));
        }
      } else {
        this.analytics.logEvent("opened_by_url", payload);
      }

    }
  }

  private void runWhenReady(Runnable value) {
    // Runs the action now if possible; otherwise it overwrites any older held action.
    if (this.ready && !this.deferred) {
      value.run();
    } else {
      this.pendingAction = value;
    }
  }

  final void runPendingAction() {
    // The held action is nulled only after it runs, so it stays held while not ready or deferred.
    if (this.pendingAction != null && this.ready && !this.deferred) {
      this.pendingAction.run();
      this.pendingAction = null;
    }
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);
    // Set here, so Szxl has the context before onCreate runs.
    Szxl.setContext(newBase);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }
}
