package com.dalnera.layout;

import java.util.List;

final class ImportListRunnable implements Runnable {
    final LayoutActivity activity;
    final List uris;

    ImportListRunnable(LayoutActivity layoutActivity, List list) {
        this.activity = layoutActivity;
        this.uris = list;
    }

    @Override
    public final void run() {
        LayoutActivity.importUris(this.activity, this.uris);
    }
}
