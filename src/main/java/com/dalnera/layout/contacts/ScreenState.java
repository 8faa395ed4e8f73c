/*
 * Possible screens of the contacts flow, including an undetermined UN_KNOWN state.
 */
package com.dalnera.layout.contacts;

enum ScreenState {
    UN_KNOWN,
    PERMISSION_REQUEST_SCREEN,
    SETTINGS_SCREEN,
    CONTACTS_SCREEN
}
