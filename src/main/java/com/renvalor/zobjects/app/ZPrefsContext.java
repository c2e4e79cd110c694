/*
 * A static single holder over one private SharedPreferences file. init must run before get,
 * otherwise get returns null; HRActivity calls init in every onCreate. Per-user values are stored
 * under keys prefixed with the current user name. That name is read from the same file on every
 * access, so changing USER_NAME switches which user's values are seen.
 */
package com.renvalor.zobjects.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's settings: the values the server gives at login and the values of each user.
 */
public class ZPrefsContext {

    public static final String PREFS_NAME = "zprefs";
    public static final String APP_WS_TARGET = "appWsTarget";
    public static final String RECEIPTS_TEXT_RECOGNITION_MODE = "receiptsTextRecognitionMode";
    public static final String STATUS_SSO = "statusSSO";
    public static final String GREEN_PASS_MODE = "greenPassMode";
    public static final String SERVER_URL = "serverUrl";
    public static final String USER_NAME = "userName";

    private static ZPrefsContext instance;

    private final SharedPreferences prefs;

    private ZPrefsContext(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Each call replaces the instance. References obtained earlier keep reading the same named
        // file.
        instance = new ZPrefsContext(context);
    }

    public static ZPrefsContext get() {
        return instance;
    }

    private String userKey(String key) {
        // For example, user name "u1" and key "biometricLoginEnabled" give the stored key
        // "u1.biometricLoginEnabled".
        return getUserName() + "." + key;
    }

    public boolean getUserValue(String key, boolean defaultValue) {
        return prefs.getBoolean(userKey(key), defaultValue);
    }

    public String getUserValue(String key, String defaultValue) {
        return prefs.getString(userKey(key), defaultValue);
    }

    public void setUserValue(String key, boolean value) {
        // apply writes to disk asynchronously, but a read through these preferences sees the new
        // value at once.
        prefs.edit().putBoolean(userKey(key), value).apply();
    }

    public void setUserValue(String key, String value) {
        prefs.edit().putString(userKey(key), value).apply();
    }

    public int getAppWsTarget() {
        // The integer settings given by the server read as 0 until they are stored.
        return prefs.getInt(APP_WS_TARGET, 0);
    }

    public int getReceiptsTextRecognitionMode() {
        return prefs.getInt(RECEIPTS_TEXT_RECOGNITION_MODE, 0);
    }

    public int getStatusSSO() {
        return prefs.getInt(STATUS_SSO, 0);
    }

    public int getGreenPassMode() {
        return prefs.getInt(GREEN_PASS_MODE, 0);
    }

    public String getServerUrl() {
        // Returns null until a server URL has been stored.
        return prefs.getString(SERVER_URL, null);
    }

    public String getUserName() {
        return prefs.getString(USER_NAME, "");
    }
}
