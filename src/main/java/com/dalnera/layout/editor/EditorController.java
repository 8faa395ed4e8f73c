package com.dalnera.layout.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.dalnera.layout.AlbumEvent;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.FlagEvent;
import com.dalnera.layout.GalleryModeEvent;
import com.dalnera.layout.LayoutDropEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutFocusEvent;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.chrome.SelectionManager;
import com.dalnera.layout.export.FileCallback;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.export.MediaFiles;
import com.dalnera.layout.export.ModeChangeEvent;
import com.dalnera.layout.export.ModeController;
import com.dalnera.layout.layout.LayoutView;
import com.dalnera.layout.layout.LayoutViewListener;

import java.io.File;

/**
 * Saves the editor's collage and replaces its photos.
 * Save (LayoutDropEvent): posts LayoutFocusEvent, copies the editor's layout into a LayoutView of
 * OUTPUT_SIZE pixels, unseen, draws it into a bitmap once its photos are in, writes that
 * as a JPEG, records it as the last saved photo and posts FlagEvent(true), or FlagEvent(false) when
 * the file could not be written. An unchanged collage is not written again.
 * Replace: in REPLACE_MODE, the photo picked in the gallery (AlbumEvent) goes into the selected cell;
 * the gallery's current item follows the selected cell's photo, so picking any other one replaces it.
 */
public final class EditorController implements ContextProvider, LayoutViewListener, FileCallback {
    static final int OUTPUT_SIZE = 1080;

    public final LayoutEventBus eventBus;
    private final ViewGroup root;
    private final LayoutView editorView;
    private final ModeController<LayoutMode> modeController;
    private final SelectionManager selectionManager;
    private LayoutView outputView;
    private boolean outputDrawn;

    public EditorController(ViewGroup root) {
        this.root = root;
        LayoutServices services = LayoutServices.getFromProvider(this);
        this.eventBus = services.getEventBus();
        this.modeController = services.getModeController();
        this.selectionManager = services.getChromeController();
        this.editorView = (LayoutView) root.findViewById(R.id.editor_layout_view);
        this.eventBus.register(this);
    }

    @Subscribe
    public void onEvent(LayoutDropEvent event) {
        if (outputView != null) {
            return;
        }
        // the share screen shows the collage without the editor's selection
        editorView.clearSelection();
        eventBus.post(new LayoutFocusEvent());
        if (editorView.isAllSaved()) {
            eventBus.post(new FlagEvent(true));
            return;
        }
        outputView = new LayoutView(getContext());
        outputView.setIsForRenderingOutput(true);
        // Drawn into a bitmap, never seen: transparent in the window.
        outputView.setAlpha(0f);
        outputDrawn = false;
        root.addView(outputView, 0, new FrameLayout.LayoutParams(OUTPUT_SIZE, OUTPUT_SIZE));
        outputView.copyLayoutFrom(editorView, this, true);
    }

    @Subscribe
    public void onEvent(AlbumEvent event) {
        if (modeController.currentMode == LayoutMode.REPLACE_MODE) {
            editorView.swapPhotoInto(event.item);
        }
    }

    @Subscribe
    public void onEvent(GalleryModeEvent event) {
        selectionManager.selectedItem = event.item;
    }

    @Subscribe
    public void onEvent(ModeChangeEvent<LayoutMode> event) {
        // Replacing works on the selected cell
        if (event.currentMode == LayoutMode.REPLACE_MODE && !editorView.hasSelection()) {
            editorView.selectFirstView();
        }
    }

    @Override
    public void onViewAttached(LayoutView view) {
        // Laid out; it is drawn once its photos are in.
    }

    @Override
    public void onViewDetached(LayoutView view) {
        if (view != outputView || outputDrawn) {
            return;
        }
        outputDrawn = true;
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Posted, so the file's callback comes after the view's draw listener has been removed.
        view.post(() -> MediaFiles.saveBitmapAsync(bitmap, this));
    }

    @Override
    public void onFileSaved(File file) {
        LayoutPrefs.setLastSavedPhotoPath(file.getAbsolutePath());
        MediaFiles.scanFile(getContext(), file);
        editorView.setModificationsSaved(true);
        finishSave(true);
    }

    @Override
    public void onError() {
        finishSave(false);
    }

    private void finishSave(boolean saved) {
        root.removeView(outputView);
        outputView = null;
        eventBus.post(new FlagEvent(saved));
    }

    @Override
    public Context getContext() {
        return root.getContext();
    }
}
