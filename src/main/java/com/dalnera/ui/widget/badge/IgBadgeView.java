package com.dalnera.ui.widget.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IgBadgeView extends TextView {
    public IgBadgeView(Context context) {
        super(context);
    }

    public IgBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
