package com.dalnera.ui.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Typeface;

import com.facebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TitleTextViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void titlesAreMediumAndAllCapsUnlessTurnedOff() {
        TitleTextView title = new TitleTextView(context);
        title.setText("Share to");
        assertEquals("SHARE TO", title.getTransformationMethod().getTransformation(title.getText(), title).toString());
        assertEquals(Typeface.create("sans-serif-medium", Typeface.NORMAL), title.getTypeface());

        TitleTextView plain = new TitleTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.medium, "false").addAttribute(R.attr.capitalize, "false").build());
        assertFalse(plain.getTransformationMethod() instanceof AllCapsTransformationMethod);
        assertNotEquals(title.getTypeface(), plain.getTypeface());
    }
}
