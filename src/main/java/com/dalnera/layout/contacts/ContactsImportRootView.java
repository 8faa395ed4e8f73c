/*
 * Hosts the contact import screen and switches between a contact list, a permission request and a
 * go-to-settings prompt based on CI mode, the contacts permission and a stored denial flag. The
 * screen is resolved again when the view attaches, when the window regains focus and when a mode
 * change event puts it in CI mode. Entering the list starts email and phone loaders whose
 * callbacks share one list, and the merged rows fill the adapter; search text reloads with a
 * filter. Buttons, the search box and list touches are wired to small listener classes that call
 * back into this view's fields.
 */
package com.dalnera.layout.contacts;

import android.app.LoaderManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.R;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.export.ModeChangeEvent;
import com.dalnera.layout.export.NuxAnalytics;
import com.dalnera.permissions.PermissionUtil;
import com.dalnera.ui.widget.searchedittext.SearchEditText;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContactsImportRootView extends FrameLayout {
    final LayoutEventBus eventBus;
    private ContactsDataSource dataSource;
    final ContactsImportLoaders contactsLoaders;
    final NuxAnalytics analytics;
    /**
     * Inflated lazily from a ViewStub on the first load, and shown until the load callback hides
     * it.
     */
    View spinnerView;
    private final View contactsLayout;
    private final View permissionLayout;
    private final TextView okButton;
    private final TextView notNowButton;
    private final TextView settingButton;
    private final TextView permissionTitle;
    private final TextView permissionContent;
    SearchEditText searchInput;
    ContactsAdapter adapter;
    private ListView contactList;
    /**
     * Last resolved screen; search reloads only while it is CONTACTS_SCREEN.
     */
    ScreenState screenState;
    /**
     * True only while the latest mode change event was CI_MODE; it starts false, and every screen
     * update is ignored while it is false.
     */
    boolean ciMode;

    public ContactsImportRootView(Context context) {
        this(context, null);
    }

    public ContactsImportRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactsImportRootView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final LayoutServices services = LayoutServices.getFromView(this);
        this.eventBus = services.getEventBus();
        // The data source and the loaders are cached on LayoutServices and created on first use,
        // so every view with the same services shares them.
        if (services.contactsSyncer == null) {
            services.contactsSyncer = new ContactsDataSource(services.context);
        }
        this.dataSource = services.contactsSyncer;

        this.analytics = services.getSessionLogger();

        if (services.contactsHelper == null) {
            services.contactsHelper = new ContactsImportLoaders(services.context);
        }
        this.contactsLoaders = services.contactsHelper;

        LayoutInflater.from(context).inflate(R.layout.contacts_import_root_view, this);
        this.contactsLayout = findViewById(R.id.contacts_import_contacts_layout);
        this.permissionLayout = findViewById(R.id.contacts_import_permission_layout);
        this.ciMode = false;

        this.searchInput = (SearchEditText) findViewById(R.id.search_input);
        this.searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
        this.searchInput.setOnFilterTextListener(new SearchTextListener(this));
        this.contactList = (ListView) findViewById(R.id.contact_list);
        this.contactList.setOnTouchListener(new SearchTouchListener(this));
        // Starts empty; ContactsLoadCallback later swaps in the loaded rows and the section index.
        this.adapter = new ContactsAdapter(context, new ArrayList<ContactRow>());
        this.contactList.setAdapter(this.adapter);
        this.okButton = (TextView) findViewById(R.id.ok_button);
        this.notNowButton = (TextView) findViewById(R.id.not_now_button);
        this.settingButton = (TextView) findViewById(R.id.setting_button);
        this.permissionTitle = (TextView) findViewById(R.id.permission_tile);
        this.permissionContent = (TextView) findViewById(R.id.permission_content);

        this.notNowButton.setOnClickListener(new NotNowClickListener(this));
        this.okButton.setOnClickListener(new AllowContactsClickListener(this));
        this.settingButton.setOnClickListener(new OpenSettingsClickListener(this));
    }

    final void updateScreen(ScreenState newScreenState) {
        if (this.ciMode) {
            // UN_KNOWN is resolved in order: a granted permission shows contacts, a recorded
            // earlier denial shows settings, and otherwise the request screen appears.
            if (newScreenState == ScreenState.UN_KNOWN) {
                if (PermissionUtil.hasPermission(getContext(), "android.permission.READ_CONTACTS")) {
                    newScreenState = ScreenState.CONTACTS_SCREEN;
                } else if (LayoutPrefs.hasDeniedContactsImport()) {
                    newScreenState = ScreenState.SETTINGS_SCREEN;
                } else {
                    newScreenState = ScreenState.PERMISSION_REQUEST_SCREEN;
                }
            }
            this.screenState = newScreenState;
            switch (this.screenState) {
                case CONTACTS_SCREEN:
                    this.analytics.logEvent("layout_ci_contacts_screen_entered", null);
                    this.permissionLayout.setVisibility(View.GONE);
                    this.contactsLayout.setVisibility(View.VISIBLE);
                    this.screenState = ScreenState.CONTACTS_SCREEN;
                    // A null filter loads every contact, and true lets an empty result fall back
                    // to the settings screen.
                    loadContacts(null, true);
                    ContactsImportLoaders loaders = this.contactsLoaders;
                    // The three summary loaders run only when LayoutPrefs allows, after which that
                    // pref is marked logged.
                    if (LayoutPrefs.shouldLogContactSummary()) {
                        loaders.loaderManager.restartLoader(10005, null, new ContactsCountLoaderCallbacks(loaders));
                        loaders.loaderManager.restartLoader(10001, null, new ImSummaryLoaderCallbacks(loaders));
                        loaders.loaderManager.restartLoader(10002, null, new PostalSummaryLoaderCallbacks(loaders));
                        LayoutPrefs.markContactSummaryLogged();
                    }
                    break;
                case PERMISSION_REQUEST_SCREEN:
                    this.analytics.logEvent("layout_ci_permission_request_screen_entered", null);
                    this.contactsLayout.setVisibility(View.GONE);
                    this.permissionLayout.setVisibility(View.VISIBLE);
                    // The request screen shows the allow and not-now buttons and hides settings;
                    // the settings screen below does the reverse and uses the after-denied texts.
                    this.okButton.setVisibility(View.VISIBLE);
                    this.notNowButton.setVisibility(View.VISIBLE);
                    this.permissionTitle.setText(getResources().getText(R.string.contact_import_permission_dialog_title));
                    this.permissionContent.setText(getResources().getText(R.string.contact_import_permission_dialog_body));
                    this.settingButton.setVisibility(View.GONE);
                    break;
                case SETTINGS_SCREEN:
                    this.analytics.logEvent("layout_ci_settings_screen_entered", null);
                    this.contactsLayout.setVisibility(View.GONE);
                    this.permissionLayout.setVisibility(View.VISIBLE);
                    this.okButton.setVisibility(View.GONE);
                    this.notNowButton.setVisibility(View.GONE);
                    this.permissionTitle.setText(getResources().getText(R.string.contact_import_permission_dialog_title_after_denied));
                    this.permissionContent.setText(getResources().getText(R.string.contact_import_permission_dialog_body_after_denied));
                    this.settingButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Checking again on regained focus lets a permission granted in a dialog or in system
        // settings show the list without reattaching.
        if (hasFocus) {
            updateScreen(ScreenState.UN_KNOWN);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration comes before the first update so mode changes arrive while attached;
        // detaching unregisters to stop delivery.
        this.eventBus.register(this);
        updateScreen(ScreenState.UN_KNOWN);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.eventBus.unregister(this);
    }

    @com.squareup.otto.Subscribe
    public void onEvent(ModeChangeEvent<LayoutMode> event) {
        // Leaving CI mode only clears the flag, so the current layout stays but later updates do
        // nothing until CI mode returns.
        this.searchInput.hideKeyboard();
        this.ciMode = event.currentMode == LayoutMode.CI_MODE;
        if (this.ciMode) {
            updateScreen(ScreenState.UN_KNOWN);
        }
    }

    final void loadContacts(String filterText, boolean showSettingsFallback) {
        // Inflating replaces the stub in the hierarchy, so it is done only while spinnerView is
        // still null.
        if (this.spinnerView == null) {
            ((ViewStub) findViewById(R.id.spinner_stub)).inflate();
            this.spinnerView = findViewById(R.id.contacts_import_spinner);
        }
        this.spinnerView.setVisibility(View.VISIBLE);
        ContactsDataSource dataSource = this.dataSource;
        // The callback keeps showSettingsFallback until the merged rows arrive.
        ContactsLoadCallback callback = new ContactsLoadCallback(this, showSettingsFallback);
        // Loader ids 0 and 1 are restarted on each call, so a new search replaces any load still
        // running under them.
        LoaderManager loaderManager = ((LayoutActivity) LayoutServices.getForContext(dataSource.context).context).getLoaderManager();
        // Both callbacks write into this list and read each other's flags; the phone callback
        // takes its own flag first, so the flag argument order is swapped.
        ArrayList contacts = new ArrayList<>();
        AtomicBoolean emailsReady = new AtomicBoolean(false);
        AtomicBoolean phonesReady = new AtomicBoolean(false);
        // emails and phones load in parallel; whichever finishes last delivers the merged list
        loaderManager.restartLoader(0, null, new EmailLoaderCallbacks(dataSource, filterText, contacts, emailsReady, phonesReady, callback));
        loaderManager.restartLoader(1, null, new PhoneLoaderCallbacks(dataSource, filterText, contacts, phonesReady, emailsReady, callback));
    }
}
