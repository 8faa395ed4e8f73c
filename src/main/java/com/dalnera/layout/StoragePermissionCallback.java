package com.dalnera.layout;

import com.dalnera.permissions.PermissionCallback;
import com.dalnera.permissions.PermissionState;

import java.util.Map;

final class StoragePermissionCallback implements PermissionCallback {
    final LayoutActivity activity;

    StoragePermissionCallback(LayoutActivity layoutActivity) {
        this.activity = layoutActivity;
    }

    @Override
    public final void onPermissionResult(Map<String, PermissionState> map) {
        if (map.get("android.permission.WRITE_EXTERNAL_STORAGE") == PermissionState.GRANTED) {
            this.activity.reloadGallery();
            return;
        }
        LayoutActivity.showStoragePermissionEmptyState(this.activity);
    }
}
