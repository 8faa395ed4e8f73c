package com.dalnera.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;
import com.dalnera.common.ui.widget.gesture.GestureImageView;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.gallery.MediaItem;
import com.dalnera.layout.gallery.PhotoView;
import com.dalnera.layout.layout.LayoutUtils;
import com.dalnera.layout.layout.LayoutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The editor and the save, driven through the running app as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {

  @Test
  public void editTheSelectedPhotos() {
    LayoutActivity activity = editor(2);
    assertEquals(LayoutMode.EDIT_MODE, Start.mode(activity));
    LayoutView editor = activity.findViewById(R.id.editor_layout_view);
    List<GestureImageView> cells = find(editor, GestureImageView.class);
    assertEquals(2, cells.size());

    // each cell holds one of the selected photos; a tap selects it
    tap(cells.get(0), 0.5f, 0.5f);
    MediaItem first = editor.getSelectedPhoto();
    tap(cells.get(1), 0.5f, 0.5f);
    MediaItem second = editor.getSelectedPhoto();
    assertEquals(new HashSet<>(selection(activity)), new HashSet<>(Arrays.asList(first, second)));
    assertNotNull(cells.get(0).getImageBitmap());

    // mirror and flip act on the selected cell, border on the layout
    tap(activity.findViewById(R.id.mirror_button), 0.5f, 0.5f);
    tap(activity.findViewById(R.id.flip_button), 0.5f, 0.5f);
    assertTrue(cells.get(1).mirrored && cells.get(1).flipped);
    assertFalse(cells.get(0).mirrored || cells.get(0).flipped);
    tap(activity.findViewById(R.id.border_button), 0.5f, 0.5f);
    assertTrue(activity.findViewById(R.id.border_button).isActivated());
    assertFalse(editor.hasSelection());

    // the inner edge moves both cells
    drag(editor, 0.5f, 0.5f, 0.75f, 0.5f, false);
    float edge = editor.getModifiedRects().get(0).right;
    assertTrue(edge > 0.6f && edge < 0.75f);
    assertEquals(edge, editor.getModifiedRects().get(1).left, 0f);

    // one finger pans the photo in its cell, two zoom it
    RectF crop = cells.get(0).getRenderState().mappedRect;
    drag(cells.get(0), 0.6f, 0.5f, 0.3f, 0.5f, false);
    RectF panned = cells.get(0).getRenderState().mappedRect;
    assertTrue(panned.left > crop.left);
    pinch(cells.get(0));
    assertTrue(cells.get(0).getRenderState().mappedRect.width() < panned.width());

    // a long press lifts the first cell, dropped on the second the photos swap
    Bitmap left = cells.get(0).getImageBitmap();
    Bitmap right = cells.get(1).getImageBitmap();
    drag(cells.get(0), 0.5f, 0.5f, cells.get(1), 0.5f, 0.5f, true);
    assertSame(right, cells.get(0).getImageBitmap());
    assertSame(left, cells.get(1).getImageBitmap());
    assertTrue(cells.get(0).mirrored);

    // replace: the photo picked in the replace gallery goes into the selected cell
    tap(cells.get(1), 0.5f, 0.5f);
    tap(activity.findViewById(R.id.replace_button), 0.5f, 0.5f);
    assertEquals(LayoutMode.REPLACE_MODE, Start.mode(activity));
    List<PhotoView> replacements = find(activity.findViewById(R.id.replace_gallery_view), PhotoView.class);
    tap(replacements.get(2), 0.5f, 0.5f);
    until(activity, () -> cells.get(1).getImageBitmap() != left);
    MediaItem picked = editor.getSelectedPhoto();
    assertFalse(picked.equals(first) || picked.equals(second));
    assertNotSame(left, cells.get(1).getImageBitmap());
    assertTrue(selection(activity).contains(picked));
    // the same photo picked again for another cell
    tap(cells.get(0), 0.5f, 0.5f);
    tap(replacements.get(2), 0.5f, 0.5f);
    until(activity, () -> cells.get(0).getImageBitmap() != right);
    assertEquals(picked, editor.getSelectedPhoto());
    activity.onBackPressed();
    Start.settle(activity);
    assertEquals(LayoutMode.EDIT_MODE, Start.mode(activity));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.editor_tools_panel).getVisibility());
    // the photo in both cells, swapped between them, stays selected while one of them shows it
    drag(cells.get(0), 0.5f, 0.5f, cells.get(1), 0.5f, 0.5f, true);
    tap(cells.get(1), 0.5f, 0.5f);
    tap(cells.get(0), 0.5f, 0.5f);
    tap(activity.findViewById(R.id.replace_button), 0.5f, 0.5f);
    Bitmap both = cells.get(0).getImageBitmap();
    tap(replacements.get(3), 0.5f, 0.5f);
    until(activity, () -> cells.get(0).getImageBitmap() != both);
    assertTrue(selection(activity).contains(picked));
    assertEquals(2, selection(activity).size());
  }

  @Test
  public void saveWritesTheCollageAndMovesToShare() {
    LayoutActivity activity = editor(2);
    LayoutView editor = activity.findViewById(R.id.editor_layout_view);
    tap(find(editor, GestureImageView.class).get(0), 0.5f, 0.5f);
    tap(activity.findViewById(R.id.mirror_button), 0.5f, 0.5f);
    assertTrue(editor.hasSelection());
    tap(activity.findViewById(R.id.editor_action_bar_save_btn), 0.5f, 0.5f);
    assertEquals(LayoutMode.SHARE_MODE, Start.mode(activity));
    assertFalse("the share screen shows the collage without the selection", editor.hasSelection());
    activity.onBackPressed();
    Start.settle(activity);
    assertEquals("Back is refused while saving", LayoutMode.SHARE_MODE, Start.mode(activity));
    assertEquals("", LayoutPrefs.getLastSavedPhotoPath());

    File saved = save(activity);
    assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Layout"),
        saved.getParentFile());
    Bitmap output = BitmapFactory.decodeFile(saved.getPath());
    assertEquals(1080, output.getWidth());
    assertEquals(1080, output.getHeight());
    Bitmap shown = Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888);
    editor.draw(new Canvas(shown));
    // away from the selection box and its handles, which are not part of the collage
    float[] points = {0.15f, 0.35f, 0.65f, 0.85f};
    for (float x : points) {
      for (float y : points) {
        assertSimilar(shown.getPixel((int) (x * shown.getWidth()), (int) (y * shown.getHeight())),
            output.getPixel((int) (x * 1080), (int) (y * 1080)));
      }
    }
    Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    assertEquals(Uri.fromFile(saved), scan.getData());
    assertEquals(activity.getString(R.string.editor_action_bar_title_share),
        ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

    activity.onBackPressed();
    Start.settle(activity);
    assertEquals(LayoutMode.EDIT_MODE, Start.mode(activity));
  }

  // Edges stop where a cell on either side would be narrower than 1/16; neighbours move together.
  @Test
  public void resizeKeepsTheMinimumSize() {
    LayoutActivity activity = editor(3);
    LayoutView editor = activity.findViewById(R.id.editor_layout_view);
    // one cell on the left, two stacked on the right
    drag(editor, 0.5f, 0.25f, 1f, 0.25f, false);
    List<RectF> rects = editor.getModifiedRects();
    assertTrue(rects.get(1).width() >= 0.0625f && rects.get(1).width() < 0.15f);
    assertEquals(rects.get(0).right, rects.get(1).left, 0f);
    assertEquals(rects.get(0).right, rects.get(2).left, 0f);

    drag(editor, rects.get(0).right, 0.25f, 0f, 0.25f, false);
    rects = editor.getModifiedRects();
    assertTrue(rects.get(0).width() >= 0.0625f && rects.get(0).width() < 0.15f);
    assertEquals(rects.get(0).right, rects.get(2).left, 0f);

    drag(editor, 0.75f, 0.5f, 0.75f, 1f, false);
    rects = editor.getModifiedRects();
    assertTrue(rects.get(2).height() >= 0.0625f && rects.get(2).height() < 0.15f);
    assertEquals(rects.get(1).bottom, rects.get(2).top, 0f);
    assertEquals(1f, rects.get(0).height(), 0f);
  }

  // A lifted cell dropped on no other cell goes back, nothing swapped; dropped on one, the crops
  // travel with the photos.
  @Test
  public void dragSwapRules() {
    LayoutActivity activity = editor(2);
    LayoutView editor = activity.findViewById(R.id.editor_layout_view);
    List<GestureImageView> cells = find(editor, GestureImageView.class);
    Bitmap left = cells.get(0).getImageBitmap();
    drag(cells.get(0), 0.5f, 0.5f, 0.5f, 0.6f, true);
    assertSame(left, cells.get(0).getImageBitmap());
    assertEquals(View.VISIBLE, cells.get(0).getVisibility());
    assertEquals(View.INVISIBLE, activity.editor.renderer.getVisibility());

    drag(cells.get(1), 0.5f, 0.5f, 0.2f, 0.5f, false);
    RectF crop = cells.get(1).getRenderState().mappedRect;
    drag(cells.get(1), 0.5f, 0.5f, cells.get(0), 0.5f, 0.5f, true);
    assertSame(left, cells.get(1).getImageBitmap());
    RectF moved = cells.get(0).getRenderState().mappedRect;
    assertEquals(crop.left, moved.left, 1e-5f);
    assertEquals(crop.right, moved.right, 1e-5f);
    assertEquals(View.INVISIBLE, activity.editor.renderer.getVisibility());
  }

  // The output is 1080 px whatever the screen; borders are scaled to it; an unchanged collage is
  // not written again.
  @Test
  public void renderAtOutputSize() {
    LayoutActivity activity = editor(2);
    LayoutView editor = activity.findViewById(R.id.editor_layout_view);
    tap(activity.findViewById(R.id.border_button), 0.5f, 0.5f);
    tap(activity.findViewById(R.id.editor_action_bar_save_btn), 0.5f, 0.5f);
    File saved = save(activity);
    Bitmap output = BitmapFactory.decodeFile(saved.getPath());
    assertEquals(1080, output.getWidth());
    int border = 0;
    for (int x = 500; x < 580; x++) {
      if (Color.red(output.getPixel(x, 540)) > 245 && Color.blue(output.getPixel(x, 540)) > 245) {
        border++;
      }
    }
    float scale = 1080f / editor.getWidth();
    int screenBorder = activity.getResources().getDimensionPixelSize(R.dimen.layout_border_width);
    assertTrue(border >= scale * screenBorder - 2 && border <= scale * screenBorder + 4);

    activity.onBackPressed();
    Start.settle(activity);
    tap(activity.findViewById(R.id.editor_action_bar_save_btn), 0.5f, 0.5f);
    assertEquals(LayoutMode.SHARE_MODE, Start.mode(activity));
    assertEquals(1, saved.getParentFile().list().length);
    assertEquals(saved.getPath(), LayoutPrefs.getLastSavedPhotoPath());
  }

  // Started for a result (a SEND from another app), Next saves and hands the file back.
  @Test
  public void startedForAResultTheSavedCollageGoesBack() {
    firstRun();
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
        .setClass(RuntimeEnvironment.getApplication(), LayoutActivity.class);
    ActivityController<LayoutActivity> controller = Robolectric.buildActivity(LayoutActivity.class, send);
    shadowOf(controller.get()).setCallingActivity(new ComponentName("com.example.notes", "com.example.notes.Edit"));
    LayoutActivity activity = controller.create().start().resume().visible().get();
    chooseLayout(activity, 2);
    TextView next = activity.findViewById(R.id.editor_action_bar_save_btn);
    assertEquals(activity.getString(R.string.editor_action_bar_title_next), next.getText().toString());
    tap(next, 0.5f, 0.5f);
    assertEquals(LayoutMode.EDIT_MODE, Start.mode(activity));
    assertFalse(activity.isFinishing());

    File saved = save(activity);
    assertTrue(activity.isFinishing());
    assertEquals(-1, shadowOf(activity).getResultCode());
    Intent result = shadowOf(activity).getResultIntent();
    assertEquals(Uri.fromFile(saved), result.getData());
    assertEquals(Uri.fromFile(saved), result.getParcelableExtra(Intent.EXTRA_STREAM));
    assertEquals(0, selection(activity).size());
  }

  // ---- driving the app

  // A fresh phone whose user has been through the intro (a new process: no modified layout yet).
  static void firstRun() {
    ReflectionHelpers.setStaticField(LayoutPrefs.class, "prefs", null);
    LayoutPrefs.setCompletedNux();
    LayoutUtils.reset();
    try {
      Start.launch().pause().stop().destroy();
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  /** The app opened, {@code photos} photos picked in the gallery and the first layout tapped. */
  static LayoutActivity editor(int photos) {
    firstRun();
    LayoutActivity activity = Start.open().get();
    chooseLayout(activity, photos);
    return activity;
  }

  static void chooseLayout(LayoutActivity activity, int photos) {
    until(activity, () -> activity.ready);
    List<PhotoView> gallery = find(activity.findViewById(R.id.gallery_pager), PhotoView.class);
    for (int i = 0; i < photos; i++) {
      tap(gallery.get(i), 0.5f, 0.5f);
    }
    View layout = find(activity.findViewById(R.id.layout_pager), LayoutView.class).get(0);
    until(activity, () -> find(layout, GestureImageView.class).size() == photos);
    tap(layout, 0.5f, 0.5f);
  }

  /** Lets the window draw, as the screen would, until the save has written its file. */
  static File save(LayoutActivity activity) {
    String before = LayoutPrefs.getLastSavedPhotoPath();
    until(activity, () -> {
      activity.findViewById(R.id.root).getViewTreeObserver().dispatchOnDraw();
      return !LayoutPrefs.getLastSavedPhotoPath().equals(before);
    });
    String path = LayoutPrefs.getLastSavedPhotoPath();
    assertTrue(path, new File(path).isFile());
    return new File(path);
  }

  // Background loads and writes come back in their own time: waits for them, within reason.
  static void until(LayoutActivity activity, BooleanSupplier done) {
    for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
      Start.settle(activity);
    }
  }

  static List<MediaItem> selection(LayoutActivity activity) {
    return LayoutServices.getForContext(activity).getChromeController().getSelectedItems();
  }

  static <T extends View> List<T> find(View root, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(root) && root.isShown()) {
      found.add(type.cast(root));
    }
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        found.addAll(find(group.getChildAt(i), type));
      }
    }
    return found;
  }

  static void tap(View view, float fx, float fy) {
    drag(view, fx, fy, fx, fy, false);
  }

  /** A finger put down (held for a long press if asked), moved in 20 steps and lifted. */
  static void drag(View view, float fx, float fy, float tx, float ty, boolean hold) {
    drag(view, fx, fy, view, tx, ty, hold);
  }

  static void drag(View from, float fx, float fy, View to, float tx, float ty, boolean hold) {
    int[] start = new int[2];
    int[] end = new int[2];
    from.getLocationInWindow(start);
    to.getLocationInWindow(end);
    float x = start[0] + from.getWidth() * fx;
    float y = start[1] + from.getHeight() * fy;
    float dx = end[0] + to.getWidth() * tx - x;
    float dy = end[1] + to.getHeight() * ty - y;
    View window = from.getRootView();
    long down = SystemClock.uptimeMillis();
    window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(hold ? 1000 : 10, TimeUnit.MILLISECONDS);
    long t = SystemClock.uptimeMillis();
    for (int i = 1; i <= 20; i++) {
      window.dispatchTouchEvent(MotionEvent.obtain(down, t + 10 * i, i == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
          x + dx * i / 20, y + dy * i / 20, 0));
    }
    Start.settle((LayoutActivity) from.getContext());
  }

  /** Two fingers, 200 px apart across the view's middle, spread to 300 px. */
  static void pinch(View view) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    float x = at[0] + view.getWidth() / 2f;
    float y = at[1] + view.getHeight() / 2f;
    MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
    MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[2];
    for (int i = 0; i < 2; i++) {
      fingers[i] = new MotionEvent.PointerProperties();
      fingers[i].id = i;
      fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      points[i] = new MotionEvent.PointerCoords();
      points[i].x = x;
    }
    long down = SystemClock.uptimeMillis();
    int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second};
    for (int step = 0; step < 14; step++) {
      int action = step < 2 ? actions[step] : step == 12 ? MotionEvent.ACTION_POINTER_UP | second
          : step == 13 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      float half = 100 + 5 * Math.max(0, Math.min(step - 1, 10));
      points[0].y = y - half;
      points[1].y = y + half;
      int count = step == 0 || step == 13 ? 1 : 2;
      view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, action, count,
          fingers, points, 0, 0, 1, 1, 0, 0, 0, 0));
    }
    Start.settle((LayoutActivity) view.getContext());
  }

  static void assertSimilar(int expected, int actual) {
    int difference = Math.abs(Color.red(expected) - Color.red(actual))
        + Math.abs(Color.green(expected) - Color.green(actual))
        + Math.abs(Color.blue(expected) - Color.blue(actual));
    assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), difference < 60);
  }
}
