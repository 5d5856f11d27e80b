// Stand-in for the AppLovin SDK entry point (ad service; not rebuilt): one instance keeping the SDK key from the manifest meta-data "applovin.sdk.key".
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    final String sdkKey;
    private final AppLovinAdService adService = new AppLovinAdService(this);

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            Object key = null;
            try {
                Bundle meta = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                key = meta == null ? null : meta.get("applovin.sdk.key");
            } catch (PackageManager.NameNotFoundException e) {
                // no key: every load fails
            }
            instance = new AppLovinSdk(key == null ? "" : key.toString());
        }
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
