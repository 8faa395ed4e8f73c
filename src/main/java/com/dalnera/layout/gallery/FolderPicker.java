/*
 * A frame layout holding a vertical folder list that slides in and out under a spring. The spring
 * position, from 0 to 1, maps to a vertical translation running from the view's full height down
 * to zero. So 1 shows the picker, and 0, as set by collapse, pushes it below its own bottom edge.
 * A global layout listener keeps the list height equal to the view height minus the bottom padding
 * and tab bar height. While attached, the view also requests a new layout on each OffsetEvent from
 * the bus.
 */
package com.dalnera.layout.gallery;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringUtil;
import com.facebook.rebound.SpringSystem;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.OffsetEvent;
import com.dalnera.layout.chrome.DividerItemDecoration;

public class FolderPicker extends FrameLayout implements SpringListener {
    public final RecyclerView folderList;
    public final Spring spring;
    private final FolderAdapter adapter;
    public final int tabBarHeight;
    private final LayoutEventBus eventBus;

    /**
     * Resets the list's layout params only when the height changed, since setLayoutParams asks for
     * another layout pass. For example, height 1000, bottom padding 100 and tab bar 120 give a
     * list height of 780.
     */
    class PickerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        PickerLayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            int pickerHeight = (FolderPicker.this.getHeight() - FolderPicker.this.getPaddingBottom()) - FolderPicker.this.tabBarHeight;
            ViewGroup.LayoutParams params = FolderPicker.this.folderList.getLayoutParams();
            if (params.height != pickerHeight) {
                params.height = pickerHeight;
                FolderPicker.this.folderList.setLayoutParams(params);
            }
        }
    }

    public FolderPicker(Context context) {
        this(context, null);
    }

    public FolderPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.folder_picker, this);
        this.eventBus = LayoutServices.getFromView(this).getEventBus();
        this.folderList = (RecyclerView) findViewById(R.id.folder_list);
        this.folderList.setHasFixedSize(true);
        this.adapter = new FolderAdapter(context);
        this.folderList.setAdapter(this.adapter);
        this.folderList.setLayoutManager(new LinearLayoutManager(context));
        this.folderList.addItemDecoration(new DividerItemDecoration(context));
        this.folderList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.folderList.setClipToPadding(false);
        this.tabBarHeight = getResources().getDimensionPixelOffset(R.dimen.tab_bar_height);
        // The view listens to its own spring, so every spring step moves it through
        // onSpringUpdate.
        this.spring = SpringSystem.create().createSpring().setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(70.0d, 10.0d)).addListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(new PickerLayoutListener());
        getViewTreeObserver().addOnGlobalLayoutListener(new SpringLayoutListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so the bus holds no reference to a detached picker.
        this.eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.eventBus.unregister(this);
    }

    /**
     * Rounds to whole pixels, shifts the list down by that amount and adds it to the bottom
     * padding on top of the tab bar height. For example, 120.6 gives an offset of 121.
     */
    public final void setLayoutChooserVisibleHeight(float height) {
        int offset = Math.round(height);
        this.folderList.setPadding(0, 0, 0, this.tabBarHeight + offset);
        this.folderList.setTranslationY((float) offset);
    }

    public void setThumbnailLoader(ThumbnailLoader thumbnailLoader) {
        this.adapter.thumbnailLoader = thumbnailLoader;
    }

    public final void collapse() {
        this.spring.setEndValue(0.0d);
    }

    @Override
    public final void onSpringUpdate(Spring spring) {
        // Maps the position linearly from 0..1 onto height..0 and rounds it. For example, with
        // height 800, position 0.25 gives a translation of 600 and position 1 gives 0.
        setTranslationY((float) Math.round((float) SpringUtil.mapValueFromRangeToRange((float) spring.currentState.position, 0.0d, 1.0d, (double) getHeight(), 0.0d)));
    }

    @Override
    public final void onSpringAtRest(Spring spring) {
    }

    @Override
    public final void onSpringEndStateChange(Spring spring) {
    }

    @Subscribe
    public void onEvent(OffsetEvent event) {
        // The relayout lets the global layout listeners recompute the list height for the new
        // offset.
        requestLayout();
    }
}
