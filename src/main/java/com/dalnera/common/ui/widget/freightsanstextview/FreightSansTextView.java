package com.dalnera.common.ui.widget.freightsanstextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FreightSansTextView extends TextView {
	public FreightSansTextView(Context context) {
		this(context, null);
	}

	public FreightSansTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FreightSansTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(FreightSans.getTypeface(getResources()));
	}
}
