package com.dalnera.layout;

import android.view.View;

import com.facebook.R;
import com.dalnera.permissions.PermissionUtil;

final class StoragePermissionClickListener implements View.OnClickListener {
    final LayoutActivity activity;

    StoragePermissionClickListener(LayoutActivity layoutActivity) {
        this.activity = layoutActivity;
    }

    @Override
    public final void onClick(View view) {
        boolean canShowRationale = PermissionUtil.shouldShowRationale(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        boolean granted = PermissionUtil.hasPermission(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (canShowRationale || granted) {
            this.activity.checkStoragePermission();
        } else {
            PermissionUtil.showPermissionRationale(this.activity, R.string.storage_permission_name);
        }
    }
}
