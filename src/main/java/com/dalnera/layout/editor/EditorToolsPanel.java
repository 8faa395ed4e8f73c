package com.dalnera.layout.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.dalnera.layout.FlagEvent;
import com.dalnera.layout.GalleryModeEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutFocusEvent;
import com.dalnera.layout.LayoutHideEvent;
import com.dalnera.layout.LayoutScrollEvent;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.LayoutShowEvent;
import com.dalnera.layout.LayoutTapEvent;
import com.dalnera.layout.PhotosLoadedEvent;

/**
 * The editor's tools, under the canvas: replace, mirror and flip act on the selected cell and
 * are enabled while one is selected; border shows or hides the borders. All are disabled while
 * the collage is being saved. Mirror, flip and border light up while on.
 */
public class EditorToolsPanel extends LinearLayout implements View.OnClickListener {
    final LayoutEventBus eventBus;
    private final View replaceButton;
    private final View mirrorButton;
    private final View flipButton;
    private final View borderButton;
    private final int actionBarHeight;
    private boolean cellSelected;
    private boolean mirrored;
    private boolean flipped;
    private boolean bordered;

    public EditorToolsPanel(Context context) {
        this(context, null);
    }

    public EditorToolsPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorToolsPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        eventBus = LayoutServices.getFromView(this).getEventBus();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        inflate(context, R.layout.editor_tools_panel, this);
        replaceButton = findViewById(R.id.replace_button);
        mirrorButton = findViewById(R.id.mirror_button);
        flipButton = findViewById(R.id.flip_button);
        borderButton = findViewById(R.id.border_button);
        replaceButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        borderButton.setOnClickListener(this);
        showState(true);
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

    // Takes the height left under the square canvas and the action bar.
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int height = MeasureSpec.getSize(heightSpec) - MeasureSpec.getSize(widthSpec) - actionBarHeight;
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
    }

    @Override
    public void onClick(View view) {
        if (view == replaceButton) {
            eventBus.post(new LayoutShowEvent());
        } else if (view == mirrorButton) {
            mirrored = !mirrored;
            eventBus.post(new LayoutHideEvent());
        } else if (view == flipButton) {
            flipped = !flipped;
            eventBus.post(new LayoutScrollEvent());
        } else if (view == borderButton) {
            bordered = !bordered;
            eventBus.post(new LayoutTapEvent());
        }
        showState(true);
    }

    private void showState(boolean enabled) {
        replaceButton.setEnabled(enabled && cellSelected);
        mirrorButton.setEnabled(enabled && cellSelected);
        flipButton.setEnabled(enabled && cellSelected);
        borderButton.setEnabled(enabled);
        mirrorButton.setActivated(enabled && cellSelected && mirrored);
        flipButton.setActivated(enabled && cellSelected && flipped);
        borderButton.setActivated(enabled && bordered);
    }

    @Subscribe
    public void onEvent(GalleryModeEvent event) {
        cellSelected = true;
        mirrored = event.mirrored;
        flipped = event.flipped;
        showState(true);
    }

    @Subscribe
    public void onEvent(PhotosLoadedEvent event) {
        cellSelected = false;
        showState(true);
    }

    @Subscribe
    public void onEvent(LayoutFocusEvent event) {
        showState(false);
    }

    @Subscribe
    public void onEvent(FlagEvent event) {
        showState(true);
    }
}
