// Stand-in for the Facebook SDK's share dialog (social service; not rebuilt): every content can show, and show reports success to the registered callback.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private CallbackManager callbackManager;
    private FacebookCallback<Sharer.Result> callback;
    private int requestCode;

    public ShareDialog(Activity activity) {
    }

    /**
     * This is always true here, whereas the SDK answers by content type and by what the device can
     * handle.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.callbackManager = callbackManager;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    public void show(final ShareContent content) {
        if (callbackManager == null || callback == null) {
            return;
        }
        final FacebookCallback<Sharer.Result> target = callback;
        // No dialog appears, and any non-null content succeeds at once.
        callbackManager.postResult(requestCode, target, () -> {
            if (content == null) {
                target.onError(new FacebookException("Must provide non-null content to share"));
            } else {
                target.onSuccess(new Sharer.Result());
            }
        });
    }
}
