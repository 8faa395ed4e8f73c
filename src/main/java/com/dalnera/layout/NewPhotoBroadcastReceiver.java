package com.dalnera.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class NewPhotoBroadcastReceiver extends BroadcastReceiver {
    private static Uri lastPhotoUri = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri dataUri = intent.getData();
        if (lastPhotoUri == null || dataUri == null || !lastPhotoUri.toString().equals(dataUri.toString())) {
            lastPhotoUri = dataUri;
            LayoutPrefs.setNewPhotoAdded(true);
        }
    }
}
