/*
 * Adapts a mixed list of row model objects into list rows of fifteen view types. getItemViewType
 * maps each item's class to a type number. getView asks createItemView for a new row only when no
 * recycled view is passed in. It then binds the item through the holder that createItemView stored
 * as the row's tag, or, for plain menu rows, through SimpleRowBinder with a RowState from
 * createRowState. The public flags hasTopDivider, hasBottomDivider and centerTitle are read each
 * time a plain row is bound, so changes show on the next getView.
 */
package com.dalnera.ui.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.R;
import com.dalnera.common.ui.widget.imageview.CircularImageView;
import com.dalnera.common.util.ViewUtil;
import com.dalnera.ui.widget.badge.IgBadgeView;
import com.dalnera.ui.widget.switchbutton.IgSwitch;

import java.util.List;

public final class MenuAdapter extends BaseAdapter {
    private Context context;
    /**
     * When true, the last row gets the bottom-row background and no divider.
     */
    public boolean hasBottomDivider;
    /**
     * When true, the row at position 0 gets the top-row background.
     */
    public boolean hasTopDivider;
    private List<Object> items;
    /**
     * When true, plain rows center their title instead of aligning it left.
     */
    public boolean centerTitle;
    /**
     * Only consulted when a default-type row is first inflated, where it zeroes that row's
     * padding.
     */
    private boolean removePadding;

    public MenuAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returning false makes the list ask isEnabled for each position.
     */
    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Header labels, footers and text rows are not enabled as list items; every other item is.
        return ((getItem(position) instanceof LabelHolder) || (getItem(position) instanceof FooterRow)) ? false : !(getItem(position) instanceof TextItem);
    }

    @Override
    public final int getViewTypeCount() {
        // Must exceed the largest number getItemViewType returns (14), since the list's recycler
        // keeps one pool per type index.
        return 15;
    }

    @Override
    public final int getItemViewType(int position) {
        // The instanceof checks run in order and the first match wins, so an item matching several
        // of them gets the earlier type. Anything matching none gets 0 and is bound as a
        // BaseMenuItem; an item of any other class would fail that cast in getView.
        Object item = getItem(position);
        if (item instanceof LabelHolder) {
            return 1;
        }
        if (item instanceof FooterRow) {
            return 3;
        }
        if (item instanceof TextItem) {
            return 2;
        }
        if (item instanceof SwitchRowModel) {
            return 4;
        }
        if (item instanceof ToggleMenuItem) {
            return 5;
        }
        if (item instanceof SpacedMenuItem) {
            return 6;
        }
        if (item instanceof RadioMenuModel) {
            return 7;
        }
        if (item instanceof LinkMenuItem) {
            return 8;
        }
        if (item instanceof SearchTextWatcher) {
            return 9;
        }
        if (item instanceof ActionRowItem) {
            return 10;
        }
        if (item instanceof IdHolder) {
            return 11;
        }
        if (item instanceof ClickHolder) {
            return 12;
        }
        if (item instanceof MenuItem) {
            return 13;
        }
        if (item instanceof SubMenuItem) {
            return 14;
        }
        return 0;
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled view passed in was created for the same view type, so its tag holds the
        // holder class that the matching case below casts to. It may still carry text and
        // listeners from another item of that type, which the binding below overwrites.
        if (view == null) {
            view = createItemView(this.context, position, getItemViewType(position), parent);
        }
        Context context = this.context;
        int itemViewType = getItemViewType(position);
        int padding;
        switch (itemViewType) {
            case 1:
                LabelHolder item = (LabelHolder) getItem(position);
                // Only a header below the first row gets top padding. Example: a header at
                // position 0 gets 0, and one at position 3 gets menu_separator_height.
                boolean hasDivider = position != 0;
                TextOnlyHolder holder = (TextOnlyHolder) view.getTag();
                TextView textView = holder.textView;
                if (item.title != null) {
                    textView.setText(item.title);
                } else {
                    // Falls back to the resource id when no string title is given.
                    textView.setText(item.titleResId);
                }
                padding = view.getResources().getDimensionPixelSize(R.dimen.row_text_padding);
                ViewUtil.setPaddingTop(view, hasDivider ? view.getResources().getDimensionPixelSize(R.dimen.menu_separator_height) : 0);
                ViewUtil.setPaddingHorizontal(holder.textView, padding);
                break;
            case 2:
                TextRowHolder textRowHolder = (TextRowHolder) view.getTag();
                textRowHolder.textView.setText(((TextItem) getItem(position)).text);
                break;
            case 3:
            // Footers and fixed-layout rows have nothing to bind; their content comes entirely
            // from the inflated layout.
            case 11:
                break;
            case 12:
                // Spinner-layout rows only receive the item's click listener.
                view.setOnClickListener(((ClickHolder) getItem(position)).clickListener);
                break;
            case 4:
                SwitchRowModel switchRow = (SwitchRowModel) getItem(position);
                SwitchRowHolder switchHolder = (SwitchRowHolder) view.getTag();
                if (switchRow.title != null) {
                    switchHolder.titleView.setText(switchRow.title);
                } else {
                    switchHolder.titleView.setText(switchRow.titleResId);
                }
                // A negative descriptionResId hides the subtitle; 0 and above is passed to setText
                // as a resource id.
                if (switchRow.descriptionResId >= 0) {
                    switchHolder.subtitleView.setText(switchRow.descriptionResId);
                    switchHolder.subtitleView.setVisibility(View.VISIBLE);
                } else {
                    switchHolder.subtitleView.setVisibility(View.GONE);
                }
                // The switch's tag carries the row's visible title text.
                switchHolder.switchView.setTag(switchHolder.titleView.getText());
                // Clearing the listener before setChecked keeps the state change from reaching the
                // listener a recycled row still holds for its previous item.
                switchHolder.switchView.setOnCheckedChangeListener(null);
                switchHolder.switchView.setChecked(switchRow.checked);
                switchHolder.switchView.setOnCheckedChangeListener(new MenuCheckedListener(switchRow));
                switchHolder.switchView.setToggleListener(switchRow.toggleListener);
                // Enabled rows end with MenuToggleCheckedListener installed, replacing the
                // MenuCheckedListener set just above, and a tap anywhere on the row goes through
                // SwitchClickListener with this row's holder.
                if (!switchRow.disabled) {
                    view.setOnClickListener(new SwitchClickListener(switchHolder));
                    switchHolder.switchView.setEnabled(true);
                    switchHolder.switchView.setOnCheckedChangeListener(new MenuToggleCheckedListener(switchRow));
                    switchHolder.switchView.setToggleListener(switchRow.toggleListener);
                    break;
                }
                // Disabled rows lose the row click, and the switch is disabled with no change
                // listener. It is shown unchecked whatever switchRow.checked says.
                view.setOnClickListener(null);
                switchHolder.switchView.setEnabled(false);
                switchHolder.switchView.setOnCheckedChangeListener(null);
                switchHolder.switchView.setChecked(false);
                break;
            case 5:
                ToggleMenuItem menuItem = (ToggleMenuItem) getItem(position);
                CheckRowHolder checkRowHolder = (CheckRowHolder) view.getTag();
                // The icon is the start compound drawable; a resource id of 0 shows no icon.
                checkRowHolder.textView.setCompoundDrawablesWithIntrinsicBounds(menuItem.iconResId, 0, 0, 0);
                checkRowHolder.textView.setText(menuItem.textResId);
                checkRowHolder.checkRow.setChecked(menuItem.checked);
                view.setOnClickListener(menuItem.clickListener);
                break;
            case 6:
                SpacedMenuItem spacedMenuItem = (SpacedMenuItem) getItem(position);
                ButtonRowHolder buttonRowHolder = (ButtonRowHolder) view.getTag();
                buttonRowHolder.button.setText(spacedMenuItem.textResId);
                buttonRowHolder.button.setOnClickListener(spacedMenuItem.clickListener);
                // textColorResId is a color resource, resolved through the row's context on each
                // bind.
                buttonRowHolder.button.setTextColor(view.getContext().getResources().getColor(spacedMenuItem.textColorResId));
                buttonRowHolder.button.setAlpha(spacedMenuItem.alpha);
                break;
            case 7:
                // Radio rows are filled by RadioMenuBinder, using the adapter's context rather
                // than the view's.
                RadioMenuBinder.bindRadioMenu(view, context, (RadioMenuModel) getItem(position));
                break;
            case 8:
                LinkMenuItem linkMenuItem = (LinkMenuItem) getItem(position);
                ProfileRowHolder profileRowHolder = (ProfileRowHolder) view.getTag();
                view.setOnClickListener(linkMenuItem.clickListener);
                profileRowHolder.avatarView.setUrl(linkMenuItem.avatarUrl);
                profileRowHolder.titleView.setText(linkMenuItem.username);
                // TextUtils.isEmpty covers both null and empty, so a user without a full name
                // shows the username on both lines.
                if (TextUtils.isEmpty(linkMenuItem.fullName)) {
                    profileRowHolder.subtitleView.setText(linkMenuItem.username);
                } else {
                    profileRowHolder.subtitleView.setText(linkMenuItem.fullName);
                }
                // detailResId is a nullable Integer; null hides the detail line.
                if (linkMenuItem.detailResId != null) {
                    profileRowHolder.detailView.setText(linkMenuItem.detailResId.intValue());
                    profileRowHolder.detailView.setVisibility(View.VISIBLE);
                    break;
                }
                profileRowHolder.detailView.setVisibility(View.GONE);
                break;
            case 9:
                SearchTextWatcher searchTextWatcher = (SearchTextWatcher) getItem(position);
                SearchRowHolder searchRowHolder = (SearchRowHolder) view.getTag();
                // The item itself is the TextWatcher. The watcher of the item previously bound to
                // this recycled EditText is removed first, so later typing no longer reaches it.
                if (searchRowHolder.textWatcher != null) {
                    searchRowHolder.editText.removeTextChangedListener(searchRowHolder.textWatcher);
                }
                searchRowHolder.textWatcher = searchTextWatcher;
                searchRowHolder.editText.setHint(searchTextWatcher.hint);
                searchRowHolder.editText.setOnEditorActionListener(searchTextWatcher.editorActionListener);
                // The watcher is attached before setText, so it is notified of the text being
                // restored.
                searchRowHolder.editText.addTextChangedListener(searchTextWatcher);
                searchRowHolder.editText.setText(searchTextWatcher.text);
                // A null inputType falls back to plain text input.
                searchRowHolder.editText.setInputType(searchTextWatcher.inputType != null ? searchTextWatcher.inputType.intValue() : InputType.TYPE_CLASS_TEXT);
                break;
            case 10:
                ActionRowItem actionRowItem = (ActionRowItem) getItem(position);
                IconTextHolder iconTextHolder = (IconTextHolder) view.getTag();
                view.setOnClickListener(actionRowItem.clickListener);
                iconTextHolder.iconView.setImageResource(actionRowItem.iconResId);
                iconTextHolder.textView.setText(actionRowItem.textResId);
                break;
            case 13:
                MenuItem badgeItem = (MenuItem) getItem(position);
                BadgeRowHolder badgeRowHolder = (BadgeRowHolder) view.getTag();
                // A row with no click listener is made non-clickable instead.
                if (badgeItem.clickListener != null) {
                    view.setOnClickListener(badgeItem.clickListener);
                } else {
                    view.setClickable(false);
                }
                if (badgeItem.title != null) {
                    badgeRowHolder.titleView.setText(badgeItem.title);
                } else {
                    badgeRowHolder.titleView.setText(badgeItem.titleResId);
                }
                // A string badge text takes precedence over badgeTextResId. The same text goes to
                // both the badge and the low-priority subtitle, and lowPriority picks which one is
                // visible.
                if (badgeItem.badgeText != null) {
                    badgeRowHolder.badgeView.setText(badgeItem.badgeText);
                    badgeRowHolder.subtitleView.setText(badgeItem.badgeText);
                } else {
                    badgeRowHolder.badgeView.setText(badgeItem.badgeTextResId);
                    badgeRowHolder.subtitleView.setText(badgeItem.badgeTextResId);
                }
                badgeRowHolder.badgeView.setVisibility(badgeItem.lowPriority ? View.GONE : View.VISIBLE);
                badgeRowHolder.subtitleView.setVisibility(badgeItem.lowPriority ? View.VISIBLE : View.GONE);
                // The gap between the left drawable and the title equals the title's left padding.
                badgeRowHolder.titleView.setCompoundDrawablePadding(badgeRowHolder.titleView.getPaddingLeft());
                badgeRowHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(badgeItem.leftDrawable, null, null, null);
                // Restores the left padding measured when the row was inflated and keeps the other
                // three sides as they are.
                padding = badgeRowHolder.paddingLeft;
                view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                break;
            case 14:
                SubMenuItem subMenuItem = (SubMenuItem) getItem(position);
                RowState createRowState = createRowState(position);
                // The right drawable goes to the separate icon view, not the title.
                Drawable drawable = subMenuItem.rightDrawable;
                // Restored right after binding, so the item keeps its drawable for later binds.
                subMenuItem.rightDrawable = null;
                SimpleRowBinder.bind(view, subMenuItem, createRowState);
                subMenuItem.rightDrawable = drawable;
                // SimpleRowBinder reads this same tag as a SimpleRowViewHolder, so the holder of
                // this layout has to satisfy both casts.
                RightIconRowViewHolder rightIconRowViewHolder = (RightIconRowViewHolder) view.getTag();
                rightIconRowViewHolder.rightIconView.setImageDrawable(subMenuItem.rightDrawable);
                rightIconRowViewHolder.rightIconView.setOnClickListener(subMenuItem.rightIconClickListener);
                break;
            default:
                // Plain menu rows get a RowState computed per position, so their top and bottom
                // styling follows the current list size.
                SimpleRowBinder.bind(view, (BaseMenuItem) getItem(position), createRowState(position));
                break;
        }
        return view;
    }

    /**
     * Builds a row for one view type and stores a holder of looked-up child views in its tag,
     * which getView reads back when it binds the same type.
     */
    private View createItemView(Context context, int position, int viewType, ViewGroup parent) {
        View view;
        switch (viewType) {
            case 1:
                // Inflated with attachToRoot false because the list adds the row itself, while the
                // parent still supplies the layout params.
                view = LayoutInflater.from(context).inflate(R.layout.row_header, parent, false);
                TextOnlyHolder textOnlyHolder = new TextOnlyHolder();
                textOnlyHolder.textView = (TextView) view.findViewById(R.id.row_header_textview);
                view.setTag(textOnlyHolder);
                break;
            case 2:
                TextItem textItem = (TextItem) getItem(position);
                int i = R.layout.row_text;
                // A layoutResId of -1 means the default row_text layout; a custom layout must
                // still contain row_text_textview.
                if (textItem.layoutResId != -1) {
                    i = textItem.layoutResId;
                }
                view = LayoutInflater.from(context).inflate(i, parent, false);
                TextRowHolder textRowHolder = new TextRowHolder();
                textRowHolder.textView = (TextView) view.findViewById(R.id.row_text_textview);
                // LinkMovementMethod lets links in the text respond to taps.
                textRowHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());
                view.setTag(textRowHolder);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.row_textless_header, parent, false);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.row_switch_item, parent, false);
                SwitchRowHolder switchRowHolder = new SwitchRowHolder();
                switchRowHolder.titleView = (TextView) view.findViewById(R.id.row_simple_text_textview);
                switchRowHolder.subtitleView = (TextView) view.findViewById(R.id.row_simple_text_description);
                switchRowHolder.switchView = (IgSwitch) view.findViewById(R.id.row_menu_item_switch);
                view.setTag(switchRowHolder);
                break;
            case 5:
                // Check rows are built in code rather than inflated, and the holder keeps the row
                // itself so getView can set its checked state.
                CheckMenuRow checkMenuRow = new CheckMenuRow(context);
                CheckRowHolder checkRowHolder = new CheckRowHolder();
                checkRowHolder.checkRow = checkMenuRow;
                checkRowHolder.textView = (TextView) checkMenuRow.findViewById(R.id.row_simple_text_textview);
                checkMenuRow.setTag(checkRowHolder);
                view = checkMenuRow;
                break;
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.row_button_item, parent, false);
                ButtonRowHolder buttonRowHolder = new ButtonRowHolder();
                buttonRowHolder.button = (Button) view.findViewById(R.id.button_item);
                view.setTag(buttonRowHolder);
                break;
            case 7:
                // Radio rows are a bare RadioGroup, which RadioMenuBinder fills at bind time.
                RadioGroup radioGroup = new RadioGroup(context);
                view = radioGroup;
                RadioRowViewHolder radioRowViewHolder = new RadioRowViewHolder();
                radioRowViewHolder.radioGroup = radioGroup;
                radioGroup.setTag(radioRowViewHolder);
                break;
            case 8:
                view = LayoutInflater.from(context).inflate(R.layout.row_user_item, parent, false);
                ProfileRowHolder profileRowHolder = new ProfileRowHolder();
                profileRowHolder.avatarView = (CircularImageView) view.findViewById(R.id.row_user_avatar);
                profileRowHolder.titleView = (TextView) view.findViewById(R.id.row_user_username);
                profileRowHolder.subtitleView = (TextView) view.findViewById(R.id.row_user_fullname);
                profileRowHolder.detailView = (TextView) view.findViewById(R.id.row_user_detail);
                view.setTag(profileRowHolder);
                break;
            case 9:
                view = LayoutInflater.from(context).inflate(R.layout.row_edit_text_item, parent, false);
                SearchRowHolder searchRowHolder = new SearchRowHolder();
                searchRowHolder.editText = (EditText) view.findViewById(R.id.row_edit_text_content);
                view.setTag(searchRowHolder);
                break;
            case 10:
                view = LayoutInflater.from(context).inflate(R.layout.row_action_item, parent, false);
                IconTextHolder iconTextHolder = new IconTextHolder();
                iconTextHolder.iconView = (ImageView) view.findViewById(R.id.row_action_icon);
                iconTextHolder.textView = (TextView) view.findViewById(R.id.row_action_name);
                view.setTag(iconTextHolder);
                break;
            case 11:
                // The layout comes from the item, so this type has no holder and no binding.
                view = LayoutInflater.from(context).inflate(((IdHolder) getItem(position)).layoutResId, parent, false);
                break;
            case 12:
                view = LayoutInflater.from(context).inflate(R.layout.row_spinner_item, parent, false);
                break;
            case 13:
                view = LayoutInflater.from(context).inflate(R.layout.row_badge_item, parent, false);
                BadgeRowHolder badgeRowHolder = new BadgeRowHolder();
                badgeRowHolder.titleView = (TextView) view.findViewById(R.id.title);
                badgeRowHolder.badgeView = (IgBadgeView) view.findViewById(R.id.badge);
                badgeRowHolder.subtitleView = (TextView) view.findViewById(R.id.badge_lowpri);
                // Captures the layout's own left padding so getView can restore it on every bind.
                badgeRowHolder.paddingLeft = view.getPaddingLeft();
                view.setTag(badgeRowHolder);
                break;
            case 14:
                // The holder is not assigned here; getView and SimpleRowBinder find it through the
                // view's tag.
                view = LayoutInflater.from(context).inflate(R.layout.row_menu_item_with_right_icon, null, false);
                new RightIconRowViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.row_menu_item, null);
                new SimpleRowViewHolder(view);
                // removePadding zeroes all four paddings of the plain row when it is created.
                if (this.removePadding) {
                    view.setPadding(0, 0, 0, 0);
                    break;
                }
                break;
        }
        return view;
    }

    private RowState createRowState(int position) {
        // Example: with 5 items and both divider flags set, position 0 is first, position 4 is
        // last, and positions 1 to 3 are neither; with a single item, position 0 is both.
        // centerTitle is passed through unchanged.
        return new RowState(this.hasTopDivider && position == 0, this.hasBottomDivider && position == getCount() - 1, this.centerTitle);
    }
}
