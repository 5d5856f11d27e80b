// Stand-in for the Facebook SDK's entry point (sign-in and social service; not rebuilt): initialises at once, the callback follows on the main looper.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class FacebookSdk {
    public interface InitializeCallback {
        void onInitialized();
    }

    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        sdkInitialize(context, 0, null);
    }

    public static void sdkInitialize(Context context, int callbackRequestCodeOffset, final InitializeCallback callback) {
        initialized = true;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onInitialized);
        }
    }
}
