// Stand-in for the Xandr (AppNexus) Mobile SDK's com.appnexus.opensdk.utils.Settings (served by no
// registry): the SDK-wide settings the app sets (the user agent).
package com.appnexus.opensdk.utils;

public class Settings {
    private static final Settings s_settings = new Settings();

    public String ua;

    public static Settings getSettings() {
        return s_settings;
    }
}
