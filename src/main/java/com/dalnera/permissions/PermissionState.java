package com.dalnera.permissions;

public enum PermissionState {
    GRANTED,
    DENIED,
    DENIED_DONT_ASK_AGAIN
}
