/*
 * Mutable public settings holder: texts, image resource, color filter and two click listeners,
 * defaulting to zero or null.
 */
package com.dalnera.ui.listview;

import android.view.View;

public final class StateConfig {
    public int colorFilter;
    public View.OnClickListener buttonClickListener;
    public String buttonText;
    public View.OnClickListener clickListener;
    public int imageResId;
    public String subtitle;
    public String title;
}
