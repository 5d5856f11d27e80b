// Stand-in for the Facebook Messenger SDK's share calls (social service; not rebuilt): each share is recorded in SHARED and succeeds.
package com.facebook.messenger;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MessengerUtils {
    /** Stand-in only: every share handed to Messenger, in order. */
    public static final List<ShareToMessengerParams> SHARED = new ArrayList<>();

    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        SHARED.add(params);
    }

    public static void finishShareToMessenger(Activity activity, ShareToMessengerParams params) {
        SHARED.add(params);
    }
}
