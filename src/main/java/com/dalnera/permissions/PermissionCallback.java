package com.dalnera.permissions;

import java.util.Map;

public interface PermissionCallback {
    void onPermissionResult(Map<String, PermissionState> result);
}
