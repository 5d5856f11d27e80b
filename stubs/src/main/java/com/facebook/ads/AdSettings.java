// Stand-in for Facebook Audience Network's AdSettings (ad service; not rebuilt): keeps the test device list.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdSettings {
    private static final List<String> testDevices = new ArrayList<>();

    public static boolean isTestMode(Context context) {
        return !testDevices.isEmpty();
    }

    public static void addTestDevices(Collection<String> deviceIdHashes) {
        testDevices.addAll(deviceIdHashes);
    }

    public static void clearTestDevices() {
        testDevices.clear();
    }
}
