package com.dalnera.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.facebook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private static final String CAMERA = "android.permission.CAMERA";
    private Activity activity;
    private Map<String, PermissionState> result;
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onPermissionResult(Map<String, PermissionState> map) {
            result = map;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PermissionState answer(int grantResult) {
        result = null;
        PermissionUtil.requestPermission(activity, callback, CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(CAMERA, request.requestedPermissions[0]);
        PermissionUtil.onRequestPermissionsResult(activity, request.requestCode, new String[] {CAMERA}, new int[] {grantResult});
        return result.get(CAMERA);
    }

    @Test
    public void requestAnsweredGrantedDeniedAndDeniedForGood() {
        assertEquals(PermissionState.GRANTED, answer(PackageManager.PERMISSION_GRANTED));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        assertEquals(PermissionState.DENIED, answer(PackageManager.PERMISSION_DENIED));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        assertEquals(PermissionState.DENIED_DONT_ASK_AGAIN, answer(PackageManager.PERMISSION_DENIED));
    }

    @Test
    public void aResultReachesItsCallbackOnce() {
        PermissionUtil.requestPermission(activity, callback, CAMERA);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        PermissionUtil.onRequestPermissionsResult(activity, requestCode, new String[] {CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        result = null;
        PermissionUtil.onRequestPermissionsResult(activity, requestCode, new String[] {CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(result);
    }

    @Test
    public void hasPermissionFollowsTheGrant() {
        assertFalse(PermissionUtil.hasPermission(activity, CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertTrue(PermissionUtil.hasPermission(activity, CAMERA));
    }

    @Test
    public void rationaleNamesThePermissionAndOpensTheAppSettings() {
        PermissionUtil.showPermissionRationale(activity, android.R.string.ok);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.contains(activity.getString(android.R.string.ok)));

        dialog.findViewById(R.id.button_positive).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
        assertFalse(dialog.isShowing());
    }
}
