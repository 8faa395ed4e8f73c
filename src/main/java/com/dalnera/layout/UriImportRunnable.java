package com.dalnera.layout;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

final class UriImportRunnable implements Runnable {
    final LayoutActivity activity;
    final Uri uri;

    UriImportRunnable(LayoutActivity layoutActivity, Uri uri) {
        this.activity = layoutActivity;
        this.uri = uri;
    }

    @Override
    public final void run() {
        List arrayList = new ArrayList();
        arrayList.add(this.uri);
        LayoutActivity.importUris(this.activity, arrayList);
    }
}
