package com.dalnera.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.R;
import com.dalnera.ui.widget.switchbutton.IgSwitch;
import com.dalnera.ui.widget.switchbutton.SwitchStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ListView parent = new ListView(context);
    private final List<Object> checkedChanges = new ArrayList<Object>();
    private final View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private Drawable icon() {
        return context.getDrawable(R.drawable.check);
    }

    private SwitchRowModel switchRow(boolean disabled) {
        SwitchRowModel row = new SwitchRowModel();
        row.title = "Notifications";
        row.descriptionResId = android.R.string.ok;
        row.disabled = disabled;
        row.checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                checkedChanges.add(isChecked);
            }
        };
        return row;
    }

    private static MenuOption option(String label, String value) {
        MenuOption option = new MenuOption();
        option.label = label;
        option.value = value;
        option.iconResId = -1;
        return option;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsEachRowKind() {
        LabelHolder header = new LabelHolder();
        header.title = "Account";
        TextItem text = new TextItem();
        text.layoutResId = -1;
        text.text = "Some words";
        ToggleMenuItem check = new ToggleMenuItem();
        check.iconResId = R.drawable.check;
        check.textResId = android.R.string.copy;
        check.checked = true;
        SpacedMenuItem button = new SpacedMenuItem();
        button.textResId = android.R.string.cut;
        button.textColorResId = R.color.blue_5;
        button.alpha = 0.5f;
        RadioMenuModel radio = new RadioMenuModel();
        radio.options = Arrays.asList(option("One", "a"), option("Two", "b"));
        radio.selectedValue = "b";
        LinkMenuItem user = new LinkMenuItem();
        user.username = "ana";
        user.fullName = "Ana Lima";
        user.detailResId = android.R.string.ok;
        SearchTextWatcher edit = new SearchTextWatcher();
        edit.hint = "Search";
        edit.text = "abc";
        ActionRowItem action = new ActionRowItem();
        action.iconResId = R.drawable.check;
        action.textResId = android.R.string.paste;
        IdHolder custom = new IdHolder();
        custom.layoutResId = R.layout.row_check_radio_button_divider;
        ClickHolder spinner = new ClickHolder();
        spinner.clickListener = click;
        MenuItem badge = new MenuItem();
        badge.title = "Inbox";
        badge.badgeText = "3";
        badge.leftDrawable = icon();
        SubMenuItem sub = new SubMenuItem();
        sub.title = "More";
        sub.rightDrawable = icon();
        sub.rightIconClickListener = click;
        BaseMenuItem plain = new BaseMenuItem();
        plain.title = "Plain";
        plain.leftDrawable = icon();
        List<Object> items = Arrays.asList(header, text, new FooterRow(), switchRow(false), check, button, radio,
                user, edit, action, custom, spinner, badge, sub, plain);
        MenuAdapter adapter = new MenuAdapter(context, items);
        View[] views = new View[items.size()];
        for (int i = 0; i < items.size(); i++) {
            views[i] = adapter.getView(i, null, parent);
        }

        assertEquals("Account", text(views[0], R.id.row_header_textview));
        assertEquals("Some words", text(views[1], R.id.row_text_textview));
        assertFalse(adapter.isEnabled(0) || adapter.isEnabled(1) || adapter.isEnabled(2));
        assertEquals("Notifications", text(views[3], R.id.row_simple_text_textview));
        assertEquals(View.VISIBLE, views[3].findViewById(R.id.row_simple_text_description).getVisibility());
        assertEquals(context.getString(android.R.string.copy), text(views[4], R.id.row_simple_text_textview));
        assertTrue(((CheckMenuRow) views[4]).isChecked());
        Button b = (Button) views[5].findViewById(R.id.button_item);
        assertEquals(context.getString(android.R.string.cut), b.getText().toString());
        assertEquals(0.5f, b.getAlpha(), 0f);
        RadioGroup group = (RadioGroup) views[6];
        assertEquals("Two", ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString());
        assertEquals("ana", text(views[7], R.id.row_user_username));
        assertEquals("Ana Lima", text(views[7], R.id.row_user_fullname));
        assertEquals(View.VISIBLE, views[7].findViewById(R.id.row_user_detail).getVisibility());
        EditText editText = (EditText) views[8].findViewById(R.id.row_edit_text_content);
        assertEquals("Search", editText.getHint().toString());
        editText.setText("abcd");
        assertEquals("abcd", edit.text);
        assertEquals(context.getString(android.R.string.paste), text(views[9], R.id.row_action_name));
        assertNotNull(((ImageView) views[9].findViewById(R.id.row_action_icon)).getDrawable());
        assertEquals(View.class, views[10].getClass());
        assertTrue(((android.view.ViewGroup) views[11]).getChildAt(0) instanceof com.dalnera.ui.widget.spinner.SpinnerImageView);
        ClickHolder other = new ClickHolder();
        other.clickListener = v -> checkedChanges.add(v);
        new MenuAdapter(context, Arrays.<Object>asList(other)).getView(0, views[11], parent).performClick();
        assertEquals(Arrays.<Object>asList(views[11]), checkedChanges);
        assertEquals("3", text(views[12], R.id.badge));
        assertEquals(View.GONE, views[12].findViewById(R.id.badge_lowpri).getVisibility());
        assertSame(badge.leftDrawable, ((TextView) views[12].findViewById(R.id.title)).getCompoundDrawables()[0]);
        TextView subTitle = (TextView) views[13].findViewById(R.id.row_simple_text_textview);
        assertEquals("More", subTitle.getText().toString());
        assertEquals(null, subTitle.getCompoundDrawables()[2]);
        ImageView right = (ImageView) views[13].findViewById(R.id.row_simple_text_right_icon);
        assertSame(sub.rightDrawable, right.getDrawable());
        assertTrue(right.hasOnClickListeners());
        TextView plainTitle = (TextView) views[14].findViewById(R.id.row_simple_text_textview);
        assertEquals("Plain", plainTitle.getText().toString());
        assertSame(plain.leftDrawable, plainTitle.getCompoundDrawables()[0]);
    }

    @Test
    public void switchRowTogglesItsModelUnlessVetoedOrDisabled() {
        SwitchRowModel row = switchRow(false);
        SwitchRowModel locked = switchRow(true);
        locked.checked = true;
        MenuAdapter adapter = new MenuAdapter(context, Arrays.<Object>asList(row, locked));
        View view = adapter.getView(0, null, parent);
        view.performClick();
        assertTrue(row.checked);
        assertEquals(Arrays.<Object>asList(true), checkedChanges);

        row.toggleListener = new SwitchStyle() {
            @Override
            public boolean onToggle(boolean checked) {
                return false;
            }
        };
        adapter.getView(0, view, parent).performClick();
        assertTrue(row.checked);

        View lockedView = adapter.getView(1, null, parent);
        IgSwitch lockedSwitch = (IgSwitch) lockedView.findViewById(R.id.row_menu_item_switch);
        assertFalse(lockedSwitch.isEnabled());
        assertFalse(lockedSwitch.isChecked());
        assertTrue(locked.checked);
        assertEquals(Arrays.<Object>asList(true), checkedChanges);

        // The locked row's view, reused for the enabled row without a description.
        row.toggleListener = null;
        row.descriptionResId = -1;
        adapter.getView(0, lockedView, parent).performClick();
        assertTrue(lockedSwitch.isEnabled());
        assertFalse(row.checked);
        assertEquals(View.GONE, lockedView.findViewById(R.id.row_simple_text_description).getVisibility());
    }

    @Test
    public void edgeRowsGetTheDialogCornersAndNoDivider() {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < 3; i++) {
            BaseMenuItem item = new BaseMenuItem();
            item.title = "Row " + i;
            items.add(item);
        }
        MenuAdapter adapter = new MenuAdapter(context, items);
        adapter.hasTopDivider = true;
        adapter.hasBottomDivider = true;
        adapter.centerTitle = true;
        int[] backgrounds = {R.drawable.dialog_row_top, R.drawable.bg_simple_row, R.drawable.dialog_row_bottom};
        for (int i = 0; i < 3; i++) {
            View view = adapter.getView(i, null, parent);
            assertEquals(backgrounds[i], shadowOf(view.getBackground()).getCreatedFromResId());
            assertEquals(i == 2 ? View.GONE : View.VISIBLE, view.findViewById(R.id.row_divider).getVisibility());
            assertEquals(Gravity.CENTER, ((TextView) view.findViewById(R.id.row_simple_text_textview)).getGravity());
        }
        MenuAdapter one = new MenuAdapter(context, items.subList(0, 1));
        one.hasTopDivider = true;
        one.hasBottomDivider = true;
        View single = one.getView(0, null, parent);
        assertEquals(R.drawable.dialog_row_single, shadowOf(single.getBackground()).getCreatedFromResId());
    }

    @Test
    public void rowsFallBackWhenOptionalFieldsAreMissing() {
        RadioMenuModel radio = new RadioMenuModel();
        radio.options = Arrays.asList(option("One", "a"), option("Two", "b"));
        LinkMenuItem user = new LinkMenuItem();
        user.username = "ana";
        MenuItem badge = new MenuItem();
        badge.titleResId = android.R.string.ok;
        badge.badgeText = "new";
        badge.lowPriority = true;
        MenuAdapter adapter = new MenuAdapter(context, Arrays.<Object>asList(radio, user, badge));

        RadioGroup group = (RadioGroup) adapter.getView(0, null, parent);
        assertEquals("One", ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString());
        View userView = adapter.getView(1, null, parent);
        assertEquals("ana", text(userView, R.id.row_user_fullname));
        assertEquals(View.GONE, userView.findViewById(R.id.row_user_detail).getVisibility());
        View badgeView = adapter.getView(2, null, parent);
        assertEquals(context.getString(android.R.string.ok), text(badgeView, R.id.title));
        assertEquals(View.GONE, badgeView.findViewById(R.id.badge).getVisibility());
        assertEquals(View.VISIBLE, badgeView.findViewById(R.id.badge_lowpri).getVisibility());
    }
}
