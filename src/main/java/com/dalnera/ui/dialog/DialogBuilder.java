/*
 * Builds a Dialog from a layout and looks up all of its parts once, in the constructor. The
 * setters then fill those parts and make them visible. create() reads the resulting visibilities
 * to decide on the button divider, the message centering and the list adapter's edge dividers,
 * then returns the dialog. So every setter must run before create() for its effect to be taken
 * into account.
 */
package com.dalnera.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.R;
import com.dalnera.common.util.DisplayUtil;
import com.dalnera.ui.menu.MenuAdapter;

public final class DialogBuilder {

    public final Context context;

    /**
     * Applied to the message view before the text on every setMessage call. TextView only links
     * text that is set after the mask.
     */
    private int autoLinkMask;

    /**
     * Created in the constructor; create() returns this same instance every time it is called.
     */
    final Dialog dialog;

    private final ListView listView;

    private final View scrollView;

    public final View titleContainer;

    public final TextView titleView;

    private final ViewGroup avatarContainer;

    private final TextView messageView;

    private final TextView linkView;

    public final View buttonGroup;

    private final TextView positiveButton;

    public final TextView negativeButton;

    public final View buttonDivider;

    private final TextView blueButton;

    private final ViewGroup customViewHolder;

    private boolean centerAdapterItems;

    /**
     * findViewById returns null for ids the chosen layout lacks, which is why create() checks most
     * of these fields before using them.
     */
    private DialogBuilder(Context context, int layoutId, int themeId) {
        autoLinkMask = 0;

        this.context = context;
        dialog = new Dialog(context, themeId);
        dialog.setContentView(layoutId);
        listView = (ListView) dialog.findViewById(android.R.id.list);
        scrollView = dialog.findViewById(R.id.scrollView);
        titleContainer = dialog.findViewById(R.id.alertTitleContainer);
        titleView = (TextView) dialog.findViewById(R.id.alertTitle);
        avatarContainer = (ViewGroup) dialog.findViewById(R.id.message_avatar_container);
        messageView = (TextView) dialog.findViewById(R.id.message);
        linkView = (TextView) dialog.findViewById(R.id.link);
        buttonGroup = dialog.findViewById(R.id.button_group);
        positiveButton = (TextView) dialog.findViewById(R.id.button_positive);
        negativeButton = (TextView) dialog.findViewById(R.id.button_negative);
        buttonDivider = dialog.findViewById(R.id.button_divider);
        blueButton = (TextView) dialog.findViewById(R.id.button_blue);
        customViewHolder = (ViewGroup) dialog.findViewById(R.id.customViewHolder);
    }

    /** Creates a builder for the default alert dialog layout and theme, with the list hidden and without its background. */
    public DialogBuilder(Context context) {
        // Uses the default alert layout and dialog theme.
        this(context, R.layout.alert_dialog, R.style.IgDialog);
        // Hiding the list means create() skips the adapter branch unless the list is made visible
        // before create() is called.
        listView.setVisibility(View.GONE);
        listView.setBackground(null);
    }

    public final DialogBuilder setMessage(CharSequence text) {
        messageView.setAutoLinkMask(autoLinkMask);
        messageView.setText(text);

        // The scroll view is revealed with the message. create() counts it as content above the
        // list when deciding whether the list needs a top divider.
        scrollView.setVisibility(View.VISIBLE);
        return this;
    }

    public final DialogBuilder setPositiveButton(int id, DialogInterface.OnClickListener listener) {
        // The id is a string resource id, resolved through the context.
        setButton(context.getString(id), listener, positiveButton, DialogInterface.BUTTON_POSITIVE);
        positiveButton.setVisibility(View.VISIBLE);
        // The button group may be missing from a layout, so it is only revealed when it was found.
        if (buttonGroup != null) {
            buttonGroup.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public final void setButton(String text, DialogInterface.OnClickListener listener, TextView button, int which) {
        button.setText(text);
        // Each call replaces any click listener set on this button before, and the listener
        // receives which, such as BUTTON_POSITIVE.
        button.setOnClickListener(new DialogButtonListener(this, listener, which));
    }

    public final Dialog create() {
        // Dynamic layout adjustments:

        // If both buttons are visible then include a divider
        if (buttonDivider != null && positiveButton != null && negativeButton != null) {
            // The divider appears only when both buttons show. For example, with only a positive
            // button set, the divider is GONE.
            if (positiveButton.getVisibility() == View.VISIBLE
                    && negativeButton.getVisibility() == View.VISIBLE) {
                buttonDivider.setVisibility(View.VISIBLE);
            } else {
                buttonDivider.setVisibility(View.GONE);
            }
        }

        // With no title shown, the message is given a minimum height derived from the display
        // metrics and centered, so a message-only dialog does not collapse to a single line.
        if (titleView != null && messageView != null && titleContainer.getVisibility() == View.GONE) {
            messageView.setMinimumHeight((int) DisplayUtil.getMinimumMessageHeight(messageView.getResources().getDisplayMetrics()));
            messageView.setGravity(Gravity.CENTER);
        }

        // Tell the list adapter whether it sits at the top or bottom edge of the dialog
        if (titleContainer != null && scrollView != null && buttonGroup != null && blueButton != null
                && listView != null && listView.getVisibility() == View.VISIBLE) {
            // The list's adapter must be a MenuAdapter here, or this cast throws.
            MenuAdapter adapter = (MenuAdapter) listView.getAdapter();
            // The top divider is drawn only when nothing sits above the list. For example, a
            // list-only dialog with a positive button gets hasTopDivider true and hasBottomDivider
            // false.
            adapter.hasTopDivider = !(titleContainer.getVisibility() == View.VISIBLE
                || scrollView.getVisibility() == View.VISIBLE);
            adapter.hasBottomDivider = !(buttonGroup.getVisibility() == View.VISIBLE
                || blueButton.getVisibility() == View.VISIBLE);
            // centerAdapterItems starts false and is handed to the adapter as its centerTitle
            // setting.
            adapter.centerTitle = centerAdapterItems;
        }

        return dialog;
    }
}
