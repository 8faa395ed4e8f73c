package com.dalnera.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;

import com.facebook.R;
import com.dalnera.ui.dialog.DialogBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permissions. An activity that requests through here hands its results back with
 * {@link #onRequestPermissionsResult} from its own onRequestPermissionsResult.
 */
public final class PermissionUtil {
    private static final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<PermissionCallback>();
    private static int nextRequestCode;

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        int requestCode = nextRequestCode;
        nextRequestCode = (nextRequestCode + 1) & 0xff;
        pendingCallbacks.put(requestCode, callback);
        activity.requestPermissions(permissions, requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        pendingCallbacks.remove(requestCode);
        Map<String, PermissionState> result = new HashMap<String, PermissionState>();
        for (int i = 0; i < permissions.length; i++) {
            PermissionState state;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                state = PermissionState.GRANTED;
            } else if (shouldShowRationale(activity, permissions[i])) {
                state = PermissionState.DENIED;
            } else {
                state = PermissionState.DENIED_DONT_ASK_AGAIN;
            }
            result.put(permissions[i], state);
        }
        callback.onPermissionResult(result);
    }

    /** True once the user has denied the permission without choosing not to be asked again. */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** Tells the user that the permission named by the string resource is off, and offers the app's settings. */
    public static void showPermissionRationale(final Activity activity, int permissionNameResId) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setMessage(activity.getString(R.string.permission_rationale_message, activity.getString(permissionNameResId)))
                .setPositiveButton(R.string.permission_rationale_open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettings(activity);
                    }
                });
        builder.setButton(activity.getString(android.R.string.cancel), null, builder.negativeButton, DialogInterface.BUTTON_NEGATIVE);
        builder.negativeButton.setVisibility(View.VISIBLE);
        builder.create().show();
    }

    public static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
