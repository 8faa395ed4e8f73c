package com.dalnera.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.facebook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {
    private Activity activity;
    private final List<Integer> clicks = new ArrayList<Integer>();
    private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            clicks.add(which);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void buttonRunsItsListenerAndDismisses() {
        Dialog dialog = new DialogBuilder(activity).setMessage("Turn it on?")
                .setPositiveButton(android.R.string.ok, listener).create();
        dialog.show();

        assertEquals("Turn it on?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        TextView positive = (TextView) dialog.findViewById(R.id.button_positive);
        assertEquals(activity.getString(android.R.string.ok), positive.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.button_divider).getVisibility());

        positive.performClick();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void twoButtonsGetADividerAndAButtonWithoutListenerStillDismisses() {
        DialogBuilder builder = new DialogBuilder(activity).setMessage("m").setPositiveButton(android.R.string.ok, listener);
        builder.setButton("Later", null, builder.negativeButton, DialogInterface.BUTTON_NEGATIVE);
        builder.negativeButton.setVisibility(View.VISIBLE);
        Dialog dialog = builder.create();
        dialog.show();

        assertEquals(View.VISIBLE, builder.buttonDivider.getVisibility());
        builder.negativeButton.performClick();
        assertTrue(clicks.isEmpty());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void messageIsCentredOnlyWithoutTitle() {
        Dialog untitled = new DialogBuilder(activity).setMessage("m").create();
        TextView message = (TextView) untitled.findViewById(R.id.message);
        assertEquals(Gravity.CENTER, message.getGravity());
        assertTrue(message.getMinHeight() > 0);

        DialogBuilder titled = new DialogBuilder(activity);
        titled.titleContainer.setVisibility(View.VISIBLE);
        message = (TextView) titled.setMessage("m").create().findViewById(R.id.message);
        assertFalse(message.getGravity() == Gravity.CENTER);
    }
}
