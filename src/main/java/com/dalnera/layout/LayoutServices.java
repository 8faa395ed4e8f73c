package com.dalnera.layout;

import android.content.Context;
import android.view.View;

import com.dalnera.common.deviceid.DeviceIdProvider;
import com.dalnera.layout.chrome.SelectionManager;
import com.dalnera.layout.contacts.ContactsDataSource;
import com.dalnera.layout.contacts.ContactsImportLoaders;
import com.dalnera.layout.gallery.FolderList;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.export.ModeController;
import com.dalnera.layout.export.NuxAnalytics;

import java.util.HashMap;
import java.util.Map;

public final class LayoutServices {
    static final Map<Context, LayoutServices> instances;
    SelectionManager chromeHelper;
    public ContactsDataSource contactsSyncer;
    public ContactsImportLoaders contactsHelper;
    public final Context context;
    private LayoutEventBus eventBus;
    private FolderList galleryController;
    ModeController<LayoutMode> modeController;
    NuxAnalytics sessionLogger;

    static {
        instances = new HashMap();
    }

    public static LayoutServices getFromProvider(ContextProvider contextProvider) {
        return getForContext(contextProvider.getContext());
    }

    public static LayoutServices getFromView(View view) {
        return getForContext(view.getContext());
    }

    public static LayoutServices getForContext(Context context) {
        if (context == null || !(context instanceof LayoutActivity)) {
            throw new IllegalArgumentException("Services Context must be an instance of LayoutActivity");
        }
        LayoutServices layoutServices = (LayoutServices) instances.get(context);
        if (layoutServices != null) {
            return layoutServices;
        }
        layoutServices = new LayoutServices(context);
        instances.put(context, layoutServices);
        return layoutServices;
    }

    private LayoutServices(Context context) {
        this.context = context;
    }

    public final SelectionManager getChromeController() {
        if (this.chromeHelper == null) {
            this.chromeHelper = new SelectionManager(this.context);
        }
        return this.chromeHelper;
    }

    public final LayoutEventBus getEventBus() {
        if (this.eventBus == null) {
            this.eventBus = new LayoutEventBus();
        }
        return this.eventBus;
    }

    public final FolderList getGalleryController() {
        if (this.galleryController == null) {
            this.galleryController = new FolderList(this.context);
        }
        return this.galleryController;
    }

    public final NuxAnalytics getSessionLogger() {
        if (this.sessionLogger == null) {
            this.sessionLogger = new NuxAnalytics(this.context, DeviceIdProvider.getInstance().getDeviceId(LayoutApplication.getInstance()));
        }
        return this.sessionLogger;
    }

    public final ModeController<LayoutMode> getModeController() {
        if (this.modeController == null) {
            this.modeController = new ModeController(this.context, LayoutPrefs.hasCompletedNux() ? LayoutMode.LAYOUT_CHOOSER_MODE : LayoutMode.NUX_MODE);
        }
        return this.modeController;
    }
}
