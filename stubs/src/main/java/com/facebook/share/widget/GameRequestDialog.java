// Stand-in for the Facebook SDK's game request dialog (social service; not rebuilt): sends the request to all the user's friends and reports its id and recipients to the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LocalGraph;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
    private static final int REQUEST_CODE = 64213;
    private CallbackManager callbackManager;
    private FacebookCallback<Result> callback;

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void show(final GameRequestContent content) {
        // Without a registered callback nothing happens, whereas the SDK dialog would still show.
        if (callbackManager == null || callback == null) {
            return;
        }
        final FacebookCallback<Result> target = callback;
        callbackManager.postResult(REQUEST_CODE, target, () -> {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token == null || token.isExpired()) {
                target.onError(new FacebookException("The user is not logged in"));
            } else if (content == null || TextUtils.isEmpty(content.getMessage())) {
                target.onError(new FacebookException("Must specify a message for a game request"));
            } else {
                // No friend picker is shown. Unlike the SDK dialog, the request goes to every
                // friend that LocalGraph lists for the logged-in user.
                List<String> to = LocalGraph.friendsOf(token.getUserId());
                target.onSuccess(new Result(LocalGraph.addRequest(token.getUserId(), content.getMessage(), to), to));
            }
        });
    }
}
