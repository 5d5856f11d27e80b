// Stand-in for the Facebook SDK's login manager (sign-in service; not rebuilt): every login succeeds as LocalGraph.ME, grants what is asked and sets the current access token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LocalGraph;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;
    private static final LoginManager instance = new LoginManager();
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    /**
     * No login screen appears. In the SDK the user may cancel or decline, but here every call
     * succeeds as LocalGraph.ME with all the asked permissions granted, whatever the login
     * behaviour.
     */
    private void logIn(Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final Set<String> granted = new HashSet<>(permissions);
        Runnable success = () -> {
            Set<String> all = new HashSet<>(granted);
            AccessToken old = AccessToken.getCurrentAccessToken();
            if (old != null && !old.isExpired()) {
                all.addAll(old.getPermissions());
            }
            AccessToken.setCurrentAccessToken(new AccessToken(LocalGraph.ME, all,
                    new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS)));
            if (target != null) {
                target.onSuccess(new LoginResult(granted));
            }
        };
        if (callbackManager != null && target != null) {
            callbackManager.postResult(REQUEST_CODE, target, success);
        } else {
            new Handler(Looper.getMainLooper()).post(success);
        }
    }
}
