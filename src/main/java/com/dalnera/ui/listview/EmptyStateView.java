/*
 * Builds a scrollable placeholder that shows an image or loading spinner, a title, a subtitle and
 * a button for one of four states: empty, loading, error or gone. The constructor fills one
 * StateConfig per state from XML attributes. It inflates a single content layout and stores its
 * child views in a holder kept as the layout's tag. It then applies the state named by the state
 * attribute to that content, and currentState records which state was applied.
 */
package com.dalnera.ui.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.R;
import com.dalnera.common.debug.assertions.Assertions;
import com.dalnera.common.ui.colorfilter.ColorFilterAlphaImageView;
import com.dalnera.ui.widget.spinner.SpinnerImageView;

import java.util.HashMap;

public class EmptyStateView extends ScrollView {
    /**
     * Holds one config for each of the four states, all created up front so the lookups below
     * never return null for them.
     */
    private final HashMap<EmptyStateType, StateConfig> stateConfigs;
    private final View contentView;
    private EmptyStateType currentState;

    public EmptyStateView(Context context) {
        this(context, null);
    }

    public EmptyStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.stateConfigs = new HashMap<EmptyStateType, StateConfig>();
        this.stateConfigs.put(EmptyStateType.EMPTY, new StateConfig());
        this.stateConfigs.put(EmptyStateType.LOADING, new StateConfig());
        this.stateConfigs.put(EmptyStateType.ERROR, new StateConfig());
        this.stateConfigs.put(EmptyStateType.GONE, new StateConfig());
        // Makes the ScrollView stretch its single child to the viewport height when the content is
        // shorter, so the content can fill the visible area.
        setFillViewport(true);
        // Inflated with attachToRoot false and added explicitly below, so the ScrollView holds
        // exactly this one child.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.layout_listview_empty_state, this, false);
        EmptyStateViewHolder viewHolder = new EmptyStateViewHolder();
        viewHolder.image = (ColorFilterAlphaImageView) this.contentView.findViewById(R.id.empty_state_view_image);
        viewHolder.loadingSpinner = (SpinnerImageView) this.contentView.findViewById(R.id.empty_state_view_loading_spinner);
        viewHolder.title = (TextView) this.contentView.findViewById(R.id.empty_state_view_title);
        viewHolder.subtitle = (TextView) this.contentView.findViewById(R.id.empty_state_view_subtitle);
        viewHolder.button = (TextView) this.contentView.findViewById(R.id.empty_state_view_button);
        // The holder is kept as the tag so the state-application code below reaches the child
        // views through getTag().
        this.contentView.setTag(viewHolder);
        addView(this.contentView);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EmptyStateView, 0, 0);
        StateConfig empty = this.stateConfigs.get(EmptyStateType.EMPTY);
        empty.imageResId = a.getResourceId(R.styleable.EmptyStateView_image, 0);
        // -1 marks an absent color filter; it is turned into 0 when the state is applied.
        empty.colorFilter = a.getColor(R.styleable.EmptyStateView_colorFilter, -1);
        empty.title = a.getString(R.styleable.EmptyStateView_title);
        empty.subtitle = a.getString(R.styleable.EmptyStateView_subtitle);
        empty.buttonText = a.getString(R.styleable.EmptyStateView_buttonText);
        // The loading state reads no image attributes, so its imageResId stays as constructed; the
        // spinner takes the image's place anyway.
        StateConfig loading = this.stateConfigs.get(EmptyStateType.LOADING);
        loading.title = a.getString(R.styleable.EmptyStateView_loadingTitle);
        loading.subtitle = a.getString(R.styleable.EmptyStateView_loadingSubtitle);
        loading.buttonText = a.getString(R.styleable.EmptyStateView_loadingButtonText);
        StateConfig error = this.stateConfigs.get(EmptyStateType.ERROR);
        error.imageResId = a.getResourceId(R.styleable.EmptyStateView_errorImage, 0);
        error.colorFilter = a.getColor(R.styleable.EmptyStateView_errorColorFilter, -1);
        error.title = a.getString(R.styleable.EmptyStateView_errorTitle);
        error.subtitle = a.getString(R.styleable.EmptyStateView_errorSubtitle);
        error.buttonText = a.getString(R.styleable.EmptyStateView_errorButtonText);
        // The state attribute is an ordinal into EmptyStateType.values(), defaulting to 0; a value
        // outside the enum's range throws ArrayIndexOutOfBoundsException.
        EmptyStateType newState = EmptyStateType.values()[a.getInt(R.styleable.EmptyStateView_state, 0)];
        // currentState is still null when the constructor runs, so this branch always executes
        // here.
        if (newState != this.currentState) {
            this.currentState = newState;
            StateConfig config = this.stateConfigs.get(this.currentState);
            View contentView = this.contentView;
            EmptyStateType state = this.currentState;
            EmptyStateViewHolder holder = (EmptyStateViewHolder) contentView.getTag();
            CenteringPreDrawListener preDrawListener = new CenteringPreDrawListener(contentView);
            contentView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            contentView.setOnClickListener(config.clickListener);
            // Image visibility set here is provisional: the state check at the end of this block
            // overrides it for loading and gone.
            if (config.imageResId != 0) {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageResource(config.imageResId);
                // Example: with no errorColorFilter attribute, getColor returned -1, so 0 goes to
                // both the normal and the active filter.
                int colorFilter = config.colorFilter != -1 ? config.colorFilter : 0;
                holder.image.setNormalColorFilter(colorFilter);
                holder.image.setActiveColorFilter(colorFilter);
            } else {
                holder.image.setVisibility(View.GONE);
            }
            holder.title.setText(config.title);
            holder.title.setVisibility(config.title == null ? View.GONE : View.VISIBLE);
            // The image's bottom margin supplies the gap above the title, so it drops to 0 when no
            // title follows; the margin is written into the existing layout params object.
            if (config.title == null) {
                ((MarginLayoutParams) holder.image.getLayoutParams()).bottomMargin = 0;
            } else {
                ((MarginLayoutParams) holder.image.getLayoutParams()).bottomMargin = contentView.getContext().getResources().getDimensionPixelOffset(R.dimen.empty_state_spacing);
            }
            // A subtitle or a button is only expected together with a title.
            Assertions.check(Boolean.valueOf(config.subtitle == null || config.title != null));
            holder.subtitle.setText(config.subtitle);
            holder.subtitle.setVisibility(config.subtitle == null ? View.GONE : View.VISIBLE);
            Assertions.check(Boolean.valueOf(config.buttonText == null || config.title != null));
            // The button gets its own click listener, separate from the one set on the whole
            // content view.
            holder.button.setOnClickListener(config.buttonClickListener);
            holder.button.setText(config.buttonText);
            holder.button.setVisibility(config.buttonText == null ? View.GONE : View.VISIBLE);
            // Decides image and spinner visibility last. Example: LOADING never shows its image
            // even if one were set, ERROR with an errorImage shows the image and hides the
            // spinner, and GONE hides both.
            if (state == EmptyStateType.LOADING) {
                holder.image.setVisibility(View.GONE);
                holder.loadingSpinner.setVisibility(View.VISIBLE);
            } else if (state == EmptyStateType.GONE) {
                holder.image.setVisibility(View.GONE);
                holder.loadingSpinner.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(config.imageResId != 0 ? View.VISIBLE : View.GONE);
                holder.loadingSpinner.setVisibility(View.GONE);
            }
        }
        // Releases the TypedArray only after every attribute, including state, has been read; it
        // must not be used after this.
        a.recycle();
    }
}
