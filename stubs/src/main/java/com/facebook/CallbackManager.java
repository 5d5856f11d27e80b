// Stand-in for the Facebook SDK's callback manager (sign-in service; not rebuilt): holds each dialog's or login's result, delivered on the main looper or earlier by onActivityResult.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Object[]> pending = new HashMap<>();

    /** Stand-in only: keeps the result of a started flow until its activity result comes back. */
    public void postResult(final int requestCode, FacebookCallback<?> callback, Runnable success) {
        pending.put(requestCode, new Object[]{callback, success});
        new Handler(Looper.getMainLooper()).post(() -> onActivityResult(requestCode, Activity.RESULT_OK, null));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Object[] result = pending.remove(requestCode);
        if (result == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            ((FacebookCallback<?>) result[0]).onCancel();
        } else {
            ((Runnable) result[1]).run();
        }
        return true;
    }
}
