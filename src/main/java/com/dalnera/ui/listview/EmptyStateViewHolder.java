/*
 * Holds package-private references to an image, a loading spinner and three text views, none of
 * which this class sets.
 */
package com.dalnera.ui.listview;

import android.widget.TextView;

import com.dalnera.common.ui.colorfilter.ColorFilterAlphaImageView;
import com.dalnera.ui.widget.spinner.SpinnerImageView;

final class EmptyStateViewHolder {
    ColorFilterAlphaImageView image;
    SpinnerImageView loadingSpinner;
    TextView title;
    TextView subtitle;
    TextView button;
}
