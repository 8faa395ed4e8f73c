/*
 * Rebuilds a radio group from a RadioMenuModel: each option becomes an inflated CheckRadioButton
 * followed by a divider, and the button matching the selected value is checked. The view's tag
 * must already hold a RadioRowViewHolder.
 */
package com.dalnera.ui.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.facebook.R;

import java.util.List;

public final class RadioMenuBinder {
    public static void bindRadioMenu(View view, Context context, RadioMenuModel menuModel) {
        RadioRowViewHolder holder = (RadioRowViewHolder) view.getTag();
        List<MenuOption> options = menuModel.options;
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 16.0f);
        // The listener is detached while buttons are rebuilt and checked, so those programmatic
        // changes do not reach the model's listener; it is reattached at the end even when there
        // are no options.
        holder.radioGroup.setOnCheckedChangeListener(null);
        if (options != null && !options.isEmpty()) {
            String selectedValue = menuModel.selectedValue;
            CheckRadioButton selectedButton = null;
            // Old buttons and dividers are cleared only when there are options, so a null or empty
            // list leaves the previous views in place.
            holder.radioGroup.removeAllViews();
            for (int i = 0; i < options.size(); i++) {
                MenuOption menuOption = options.get(i);
                CheckRadioButton radioButton = (CheckRadioButton) LayoutInflater.from(context).inflate(R.layout.row_check_radio_button_item, null);
                radioButton.setText(menuOption.label);
                if (menuOption.iconResId != -1) {
                    Drawable[] drawableArr = radioButton.getCompoundDrawables();
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(menuOption.iconResId), drawableArr[1], drawableArr[2], drawableArr[3]);
                }
                radioButton.setLayoutParams(layoutParams);
                // Button ids are option indexes, so a checked id maps straight back to
                // options.get(id); for example, the third option gets id 2.
                radioButton.setId(i);
                holder.radioGroup.addView(radioButton);
                LayoutInflater.from(context).inflate(R.layout.row_check_radio_button_divider, holder.radioGroup);
                // With no selected value the first option is checked; otherwise the last option whose value matches.
                if ((TextUtils.isEmpty(selectedValue) && i == 0) || (!TextUtils.isEmpty(selectedValue) && selectedValue.equals(options.get(i).value))) {
                    selectedButton = radioButton;
                }
            }
            if (selectedButton != null) {
                selectedButton.setChecked(true);
            }
        }
        holder.radioGroup.setOnCheckedChangeListener(menuModel.listener);
    }
}
