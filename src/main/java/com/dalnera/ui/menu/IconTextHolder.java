/*
 * Keeps an ImageView and a TextView reference together; no logic here.
 */
package com.dalnera.ui.menu;

import android.widget.ImageView;
import android.widget.TextView;

public final class IconTextHolder {
    ImageView iconView;
    TextView textView;
}
