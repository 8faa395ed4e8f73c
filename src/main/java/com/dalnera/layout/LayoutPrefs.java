package com.dalnera.layout;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.HashSet;
import java.util.Set;

public final class LayoutPrefs {
    private static SharedPreferences prefs = null;

    private static android.content.SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = LayoutApplication.getInstance().getSharedPreferences("LayoutPreferences", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static String getRecentSelections() {
        return getPrefs().getString("pref_recent_selections", "");
    }

    public static void setRecentSelections(String str) {
        getPrefs().edit().putString("pref_recent_selections", str).apply();
    }

    public static int getPhotoBoothShots() {
        return getPrefs().getInt("pref_photo_booth_shots", 4);
    }

    public static void setPhotoBoothShots(int i) {
        getPrefs().edit().putInt("pref_photo_booth_shots", i).apply();
    }

    public static Set<String> getPhotosWithFaces() {
        return new HashSet(getPrefs().getStringSet("pref_photos_with_faces", new HashSet()));
    }

    public static void addPhotoWithFaces(String str) {
        Set photosWithFaces = getPhotosWithFaces();
        photosWithFaces.add(str);
        getPrefs().edit().putStringSet("pref_photos_with_faces", photosWithFaces).apply();
    }

    public static Set<String> getPhotosWithoutFaces() {
        return new HashSet(getPrefs().getStringSet("pref_photos_without_faces", new HashSet()));
    }

    public static void addPhotoWithoutFaces(String str) {
        Set photosWithoutFaces = getPhotosWithoutFaces();
        photosWithoutFaces.add(str);
        getPrefs().edit().putStringSet("pref_photos_without_faces", photosWithoutFaces).apply();
    }

    public static void clearFaceSets() {
        getPrefs().edit().remove("pref_photos_with_faces").apply();
        getPrefs().edit().remove("pref_photos_without_faces").apply();
    }

    public static String getLastSavedPhotoPath() {
        return getPrefs().getString("pref_last_saved_photo_path", "");
    }

    public static void setLastSavedPhotoPath(String str) {
        getPrefs().edit().putString("pref_last_saved_photo_path", str).apply();
    }

    public static boolean hasCompletedNux() {
        return getPrefs().getBoolean("pref_has_completed_nux_once", false);
    }

    public static void setCompletedNux() {
        getPrefs().edit().putBoolean("pref_has_completed_nux_once", true).apply();
    }

    public static int getFaceDetectionDataVersion() {
        return getPrefs().getInt("pref_face_detection_data_version", 0);
    }

    public static void setFaceDetectionDataVersion() {
        getPrefs().edit().putInt("pref_face_detection_data_version", 1).apply();
    }

    public static void setStickyFolderId(int i) {
        getPrefs().edit().putInt("pref_key_sticky_folder_id", i).apply();
    }

    public static int getStickyFolderId() {
        return getPrefs().getInt("pref_key_sticky_folder_id", -2147483647);
    }

    public static boolean hasLoggedFirstLaunch() {
        return getPrefs().getBoolean("pref_key_has_logged_first_launch", false);
    }

    public static void setLoggedFirstLaunch() {
        getPrefs().edit().putBoolean("pref_key_has_logged_first_launch", true).apply();
    }

    public static boolean hasDeniedContactsImport() {
        return getPrefs().getBoolean("pref_key_has_denied_contacts_import", false);
    }

    public static void setDeniedContactsImport() {
        getPrefs().edit().putBoolean("pref_key_has_denied_contacts_import", true).apply();
    }

    // True when the last contact summary was logged more than a day ago
    public static boolean shouldLogContactSummary() {
        return getPrefs().getLong("pref_key_last_time_of_logging_contact_summary", -2147483648L) < System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
    }

    public static void markContactSummaryLogged() {
        getPrefs().edit().putLong("pref_key_last_time_of_logging_contact_summary", System.currentTimeMillis()).apply();
    }

    public static boolean shouldLogEmailPhone() {
        return getPrefs().getLong("pref_key_last_time_of_logging_email_phone", -2147483648L) < System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
    }

    public static void markEmailPhoneLogged() {
        getPrefs().edit().putLong("pref_key_last_time_of_logging_email_phone", System.currentTimeMillis()).apply();
    }

    public static void setPushToken(String str) {
        getPrefs().edit().putString("pref_push_token", str).apply();
    }

    public static String getPushToken() {
        return getPrefs().getString("pref_push_token", "");
    }

    public static void markPushReminderShown() {
        getPrefs().edit().putBoolean("pref_has_shown_push_reminder", true).apply();
    }

    public static boolean hasShownPushReminder() {
        return getPrefs().getBoolean("pref_has_shown_push_reminder", false);
    }

    public static void setNewPhotoAdded(boolean z) {
        getPrefs().edit().putBoolean("pref_new_photo_added", z).apply();
    }

    public static boolean hasNewPhotoAdded() {
        return getPrefs().getBoolean("pref_new_photo_added", false);
    }
}
