package com.dalnera.ui.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

@RunWith(RobolectricTestRunner.class)
public class EmptyStateViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private EmptyStateView inflate(String state) {
        AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.image, "@drawable/check")
                .addAttribute(R.attr.colorFilter, "#ff3897f0")
                .addAttribute(R.attr.title, "No photos")
                .addAttribute(R.attr.subtitle, "Take one")
                .addAttribute(R.attr.buttonText, "Open camera")
                .addAttribute(R.attr.loadingTitle, "Loading")
                .addAttribute(R.attr.errorImage, "@drawable/check")
                .addAttribute(R.attr.errorTitle, "Something went wrong");
        if (state != null) {
            attrs.addAttribute(R.attr.state, state);
        }
        return new EmptyStateView(context, attrs.build());
    }

    private static int visibility(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStateItsAttributesName() {
        EmptyStateView empty = inflate(null);
        assertEquals(View.VISIBLE, visibility(empty, R.id.empty_state_view_image));
        assertEquals(View.GONE, visibility(empty, R.id.empty_state_view_loading_spinner));
        assertEquals("No photos", text(empty, R.id.empty_state_view_title));
        assertEquals("Take one", text(empty, R.id.empty_state_view_subtitle));
        assertEquals("Open camera", text(empty, R.id.empty_state_view_button));
        assertEquals(View.VISIBLE, visibility(empty, R.id.empty_state_view_button));
        assertTrue(((android.widget.ImageView) empty.findViewById(R.id.empty_state_view_image)).getColorFilter() != null);

        EmptyStateView loading = inflate("loading");
        assertEquals(View.GONE, visibility(loading, R.id.empty_state_view_image));
        assertEquals(View.VISIBLE, visibility(loading, R.id.empty_state_view_loading_spinner));
        assertEquals("Loading", text(loading, R.id.empty_state_view_title));
        assertEquals(View.GONE, visibility(loading, R.id.empty_state_view_subtitle));
        assertEquals(View.GONE, visibility(loading, R.id.empty_state_view_button));

        EmptyStateView error = inflate("error");
        assertEquals(View.VISIBLE, visibility(error, R.id.empty_state_view_image));
        assertEquals("Something went wrong", text(error, R.id.empty_state_view_title));
        assertEquals(View.GONE, visibility(error, R.id.empty_state_view_subtitle));

        EmptyStateView gone = inflate("gone");
        assertEquals(View.GONE, visibility(gone, R.id.empty_state_view_image));
        assertEquals(View.GONE, visibility(gone, R.id.empty_state_view_loading_spinner));
        assertEquals(View.GONE, visibility(gone, R.id.empty_state_view_title));
    }

    @Test
    public void aSubtitleWithoutTitleIsRejected() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.subtitle, "alone").build();
        try {
            new EmptyStateView(context, attrs);
            fail();
        } catch (IllegalStateException expected) {
            assertNull(expected.getMessage());
        }
    }
}
