/*
 * Text view for titles that uses a medium-weight font and shows its text in capitals unless XML
 * attributes turn either off. Every constructor goes through applyStyle, and the typeface and the
 * capitalizing transformation are cached in static fields that all instances share.
 */
package com.dalnera.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.R;

public class TitleTextView extends TextView {
    private static Typeface mediumTypeface;
    private static AllCapsTransformationMethod allCapsTransformation;

    public TitleTextView(Context context) {
        super(context);
        applyStyle(context, null, 0);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(context, attrs, 0);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle(context, attrs, defStyle);
    }

    private void applyStyle(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleTextView, defStyle, 0);
        // Both options default to true when the attribute is absent, so a plain TitleTextView is
        // both medium and capitalized.
        boolean bold = true;
        if (a.hasValue(R.styleable.TitleTextView_medium)) {
            bold = a.getBoolean(R.styleable.TitleTextView_medium, true);
        }
        boolean capitalize = true;
        if (a.hasValue(R.styleable.TitleTextView_capitalize)) {
            capitalize = a.getBoolean(R.styleable.TitleTextView_capitalize, true);
        }
        a.recycle();
        if (bold) {
            // The sans-serif-medium family is requested only from Lollipop on; older versions fake
            // bold on the paint instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mediumTypeface == null) {
                    mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                }
                setTypeface(mediumTypeface);
            } else {
                getPaint().setFakeBoldText(true);
            }
        }
        if (capitalize) {
            setTransformationMethod(getAllCapsTransformation());
        }
    }

    private AllCapsTransformationMethod getAllCapsTransformation() {
        // Created once from the first instance's context, so its locale is fixed by that context's
        // configuration at that moment.
        if (allCapsTransformation == null) {
            allCapsTransformation = new AllCapsTransformationMethod(getContext());
        }
        return allCapsTransformation;
    }
}
