package com.dalnera.ui.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class IgSwitch extends Switch {
    private SwitchStyle toggleListener;

    public IgSwitch(Context context) {
        super(context);
    }

    public IgSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToggleListener(SwitchStyle listener) {
        this.toggleListener = listener;
    }

    @Override
    public void toggle() {
        if (toggleListener == null || toggleListener.onToggle(!isChecked())) {
            super.toggle();
        }
    }
}
