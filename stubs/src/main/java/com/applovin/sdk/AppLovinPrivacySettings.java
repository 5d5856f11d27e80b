// Stand-in for the AppLovin privacy settings (ad service; not rebuilt): keeps the flags it is given.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;
    private static boolean isAgeRestrictedUser;

    public static void setHasUserConsent(boolean value, Context context) {
        hasUserConsent = value;
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        isAgeRestrictedUser = value;
    }
}
