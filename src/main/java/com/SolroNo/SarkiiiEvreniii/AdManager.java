/*
 * Keeps the app's string settings in one private preferences file, read back through named getters
 * such as getHost and isExpired, and offers ad hooks whose bodies are empty.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

/**
 * The app's settings, kept in its SharedPreferences, and its ads. The ad network is a stand-in:
 * no ad SDK is served here, so requestAds, showBanner, showInterstitial and onLaunchTick fetch and
 * show nothing.
 */
public class AdManager {

    private final SharedPreferences settings;

    public AdManager(Context context) {
        // Every AdManager opens the same "settings" file, so a value saved through one instance is
        // read by another, as the settings test relies on.
        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** "" for a key never saved. */
    public String loadString(String key) {
        return settings.getString(key, "");
    }

    public void saveString(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to reads made right
        // after.
        settings.edit().putString(key, value).apply();
    }

    /** The address of the song site that the downloader browses. */
    public String getHost() {
        return loadString("host");
    }

    public String getStoredKey() {
        return loadString("storedKey");
    }

    /** True only once the ad and config service has saved the expiry; nothing in this app saves it. */
    public boolean isExpired() {
        // The comparison is exact, so an unsaved key reads as "" and yields false.
        return loadString("expired").equals("true");
    }

    /** Not a decoder: it hands back what it is given, and stored values are used as they stand. */
    public static String decodeHex(String hex) {
        return hex;
    }

    public void requestAds(boolean firstLaunch) {
    }

    public void showBanner(LinearLayout bannerLayout) {
    }

    public void showInterstitial() {
    }

    public void onLaunchTick() {
    }
}
