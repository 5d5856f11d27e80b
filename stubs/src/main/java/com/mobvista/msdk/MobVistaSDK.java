// Stand-in for the Mobvista SDK object (ad service; not rebuilt): initialised by a map holding the app id and key; ads load only after that.
package com.mobvista.msdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {
    private final Map<String, Integer> privateInfo = new HashMap<String, Integer>();
    private boolean initialized;

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
        initialized = !TextUtils.isEmpty(configuration.get("appId")) && !TextUtils.isEmpty(configuration.get("appKey"));
    }

    public void setUserPrivateInfoType(Context context, String key, int status) {
        privateInfo.put(key, status);
    }

    // Read by the ad handlers.
    public boolean isInitialized() {
        return initialized;
    }
}
