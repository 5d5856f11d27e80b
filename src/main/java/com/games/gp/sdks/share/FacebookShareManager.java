/*
 * Bridges a Unity game to the Facebook SDK through static methods and static state: sharing,
 * login, friend and score lookups, photo uploads, game requests and Messenger sends. Init must run
 * first. It stores the Activity used by the SDK calls and returns the listener that forwards
 * activity results into the callback managers held in mFbCB and mGameRequest, each of which is
 * dropped after one delivery. Most public entry points go through TryLogin, which shows login only
 * when no unexpired token exists and caches the user's profile in selfInfo. Score, profile and
 * silent-share paths also require the publish_actions flag before issuing Graph requests, whose
 * answers reach the caller through OnShareResult, _Callback or UnitySendMessage.
 */
package com.games.gp.sdks.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.ActivityResultData;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one Activity, one set of callback managers, one
 * permission flag and one cached profile.
 */
public class FacebookShareManager {
    /**
     * Profile or friend record parsed from a Graph JSON object; rawData keeps the whole object so
     * GetFirends can forward fields the parsed members do not hold.
     */
    public static class FBUser {
        public String id;
        public String name;
        public String gender;
        public String locale;
        public String avatar;
        public JSONObject rawData;

        /**
         * Reads fields with optString, so missing keys become "" instead of throwing. avatar is
         * read only from the nested picture.data.url path. If picture is absent, or its nesting is
         * malformed (the exception is logged), avatar is left unchanged.
         */
        public void Init(JSONObject json) {
            rawData = json;
            id = json.optString("id", "");
            name = json.optString("name", "");
            gender = json.optString("gender", "");
            locale = json.optString("locale", "");
            // Example: {"picture":{"data":{"url":"u"}}} sets avatar to "u".
            if (json.has("picture")) {
                try {
                    avatar = json.getJSONObject("picture").getJSONObject("data").getString("url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Writes avatar under the key "icon". org.json drops a key put with a null value, so an
         * unset avatar leaves "icon" out of the output.
         */
        @Override
        public String toString() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", id);
                json.put("name", name);
                json.put("gender", gender);
                json.put("locale", locale);
                json.put("icon", avatar);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return json.toString();
        }
    }

    /**
     * Set by Init and used as the host Activity for SDK initialization, login and the share
     * dialog; calls made before Init pass a null Activity.
     */
    private static Activity mActivity;
    /**
     * Request code handed to ShareDialog.registerCallback, which ties the share dialog's result to
     * facebookCallback.
     */
    private static final int SHARE_REQUEST_CODE = 8901;
    /**
     * Rebuilt by each share call, so its callbacks report to that call's OnShareResult.
     */
    private static FacebookCallback<Sharer.Result> facebookCallback = null;
    /**
     * Shared manager for share and login results. The Init listener sets it back to null after
     * forwarding one result, so getFbCallback creates a fresh one for the next flow.
     */
    private static CallbackManager mFbCB;

    // 用于share to messenger接口
    private static final int REQUEST_CODE_SHARE_TO_MESSENGER = 8911;

    /**
     * Creates the manager lazily, so every flow that runs before the next forwarded result shares
     * the same instance.
     */
    private static CallbackManager getFbCallback() {
        if (mFbCB == null) {
            mFbCB = CallbackManager.Factory.create();
        }
        return mFbCB;
    }

    /**
     * Non-null only while a game-request dialog is pending; sendGameRequest creates it and each of
     * its callbacks clears it.
     */
    private static CallbackManager mGameRequest;

    /**
     * mActivity is stored before the SDK class check, so it is set even when null is returned
     * because the Facebook SDK is absent. The returned listener must be fed the host's activity
     * results. It passes each ActivityResultData to whichever managers exist and then discards
     * them, so a manager receives at most one result.
     */
    public static OnResultListener Init(Activity context) {
        mActivity = context;
        try {
            Class.forName("com.facebook.FacebookSdk");
        } catch (Exception e) {
            Logger.d("当前sdk不支持facebook分享");
            return null;
        }
        return new OnResultListener() {
            @Override
            public void OnResult(boolean success, Object obj) {
                // Objects of other types are ignored; instanceof already rules out null, so the
                // inner null check never fails.
                if (obj != null && obj instanceof ActivityResultData) {
                    ActivityResultData data = (ActivityResultData) obj;
                    if (null != data) {
                        if (mGameRequest != null) {
                            mGameRequest.onActivityResult(data.requestCode,
                                    data.resultCode, data.intent);
                            mGameRequest = null;
                        }
                        if (mFbCB != null) {
                            mFbCB.onActivityResult(data.requestCode,
                                    data.resultCode, data.intent);
                            mFbCB = null;
                        }
                    }
                }
            }
        };
    }

    public static void share(String imagePath,
                             final OnShareResult callback) {
        try {
            Class.forName("com.facebook.FacebookSdk");
        } catch (Exception e) {
            Logger.d("当前sdk不支持facebook分享");
            if (callback != null) {
                callback.OnFailed("fail");
            }
            return;
        }
        Logger.i("imagePath:" + imagePath);

        // Initialization errors are swallowed, so the share goes ahead with whatever SDK state
        // exists.
        try {
            if (!FacebookSdk.isInitialized())
                FacebookSdk.sdkInitialize(mActivity, 1, new FacebookSdk.InitializeCallback() {

                    @Override
                    public void onInitialized() {
                        Logger.e("onInitialized");
                    }

                });
        } catch (Exception e) {

        }

            // Built per call so this share's outcome goes to this call's callback.
            facebookCallback = new FacebookCallback<Sharer.Result>() {
                public void onCancel() {
                    Log.e("Unity", "onCancel");
                    if (callback != null) {
                        callback.OnFailed("cancel");
                    }
                }

                public void onError(FacebookException error) {
                    Log.e("Unity", "onError " + error.getMessage());
                    if (callback != null) {
                        callback.OnFailed("fail");
                    }
                }

                public void onSuccess(Sharer.Result result) {
                    Log.e("Unity", "onSuccess");

                    if (callback != null) {
                        callback.OnSuccess("");
                    }
                }
            };

        ShareContent content = null;
        // A path counts as a photo only when it is non-empty and not the literal "dynmic"; those
        // two values select link sharing instead.
        if (!TextUtils.isEmpty(imagePath) && !"dynmic".equals(imagePath)) {
            // When the photo dialog cannot be shown, content stays null and the caller gets
            // OnFailed("fail").
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                // A path already starting with "file" is used as given; any other path gets the
                // file scheme prefixed.
                if (!imagePath.startsWith("file")) {
                    imagePath = "file://" + imagePath;
                }

                SharePhoto photo = new SharePhoto.Builder().setImageUrl(
                        Uri.parse(imagePath)).build();
                content = new SharePhotoContent.Builder().addPhoto(photo)
                        .build();

                Logger.d(imagePath);
            }
        } else {
            if (ShareDialog.canShow(ShareLinkContent.class)) {

                String url;
                // Empty path: shares the package's store listing with a referrer tag and a fixed
                // quote.
                if (TextUtils.isEmpty(imagePath)) {
                    url = "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName();
                    url += "&referrer=utm_source%3DFB";
                    content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url))
                            .setQuote("Top 10 New Games,Free Download today!").build();
                } else {
                    // "dynmic": shares a link to the share host carrying the app id and the
                    // current time in milliseconds.
                    url = "http://api.sharehost.example/Fbshare?app_id=" + GPSDK.getAppId() + "&time=" + System.currentTimeMillis();
                    content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
                }
            }
        }
        // The dialog's result comes back through the shared manager, which relies on the Init
        // listener forwarding onActivityResult.
        if (content != null) {
            ShareDialog shareDialog = new ShareDialog(mActivity);
            shareDialog.registerCallback(getFbCallback(),
                    facebookCallback, SHARE_REQUEST_CODE);

            shareDialog.show(content);
        } else {

            if (callback != null) {
                callback.OnFailed("fail");
            }
        }
    }

    /**
     * Only ever set to true in this class. Once a login reports publish_actions among its recently
     * granted permissions, later permission requests are skipped for the rest of the process.
     */
    private static boolean isGrantedFacebookPublishActions = false;

    /**
     * Logs each permission and sets the flag when publish_actions is present; a null or empty set
     * leaves the flag as it was.
     */
    private static void checkPublishPermissionGranted(Set<String> permissions) {
        if (permissions == null || permissions.size() == 0)
            return;
        for (String s : permissions) {
            Logger.d(s);
        }
        if (permissions.contains("publish_actions")) {
            isGrantedFacebookPublishActions = true;
        }
    }

    /**
     * Logged in means a current token exists and has not expired; no network check is made.
     */
    private static boolean getIsLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        return isLoggedIn;
    }

    /**
     * Posts the image at imagePath to the user's photos without a dialog, after login and the
     * publish_actions step. An empty path fails at once with OnFailed("fail"); the later failure
     * points report OnFailed("").
     */
    public static void ShareSlient(final OnShareResult callback,
                                   final String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            Logger.e("Facebook静默分享必须要有图片地址");
            if (callback != null) {
                callback.OnFailed("fail");
            }
            return;
        }
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mActivity);
        }
        // Chain order is login, then permission, then upload. The login result is not inspected
        // here because RequestPublishActions checks the token itself.
        TryLogin(new _Callback() {
            @Override
            public void OnResult(Object obj) {
                RequestPublishActions(new _Callback() {
                    @Override
                    public void OnResult(Object obj) {
                        // RequestPublishActions reports -1 when not logged in
                        int result = (Integer) obj;
                        if (result == -1) {
                            callback.OnFailed("");
                            return;
                        }

                        // TryRequestPublishActions reports success after any successful login,
                        // even one that did not grant publish_actions, so the flag is checked
                        // again here. It also catches result 2.
                        if (!isGrantedFacebookPublishActions) {
                            callback.OnFailed("");
                            return;
                        }

                        // The caption is empty for silent shares.
                        uploadImage(callback, imagePath, "");
                    }
                });
            }
        });
    }

    /**
     * Returns OnSuccess at once when the flag is already set. Otherwise it starts a login asking
     * for publish_actions and reports OnSuccess on any successful login, leaving the caller to
     * check the flag.
     */
    private static void TryRequestPublishActions(final OnShareResult callback) {
        if (isGrantedFacebookPublishActions) {
            if (callback != null) {
                callback.OnSuccess("");
            }
            return;
        }

        ArrayList<String> ps = new ArrayList<String>();
        ps.add("publish_actions");
        // Registered on the shared manager before login starts, so the forwarded activity result
        // reaches this callback.
        LoginManager.getInstance().registerCallback(
                getFbCallback(), new FacebookCallback<LoginResult>() {
                    public void onSuccess(LoginResult loginResult) {
                        Log.e("Unity", "publish_actions onSuccess");
                        checkPublishPermissionGranted(loginResult
                                .getRecentlyGrantedPermissions());

                        if (callback != null) {
                            callback.OnSuccess("");
                        }
                    }

                    public void onError(FacebookException error) {
                        error.printStackTrace();
                        Log.e("Unity", "publish_actions " + error.getMessage());
                        if (callback != null) {
                            callback.OnFailed("");
                        }
                    }

                    public void onCancel() {
                        Log.e("Unity", "publish_actions Cancel");
                        if (callback != null) {
                            callback.OnFailed("");
                        }
                    }
                });
        LoginManager.getInstance().logInWithPublishPermissions(mActivity, ps);
    }

    /**
     * Maps the permission step onto codes for back: -1 when not logged in, 1 when the login
     * succeeded, 2 on error or cancel.
     */
    private static void RequestPublishActions(final _Callback back) {
        if (!getIsLoggedIn()) {
            back.OnResult(-1);
            return;
        }
        TryRequestPublishActions(new OnShareResult() {
            @Override
            public void OnSuccess(Object obj) {
                back.OnResult(1);
            }

            @Override
            public void OnFailed(Object obj) {
                back.OnResult(2);
            }
        });
    }

    public static void SendMessage(String imagePath) {

        ShareToMessengerParams shareToMessengerParams = ShareToMessengerParams
                .newBuilder(Uri.parse("file://" + imagePath), "image/*")
                .setMetaData("{ \"image\" : \"tree\" }").build();
        // mPicking is a local false, so the shareToMessenger branch with
        // REQUEST_CODE_SHARE_TO_MESSENGER is the one that runs.
        boolean mPicking = false;
        if (mPicking) {
            MessengerUtils.finishShareToMessenger(AdSDKApi.GetContext(),
                    shareToMessengerParams);
        } else {
            MessengerUtils.shareToMessenger(AdSDKApi.GetContext(),
                    REQUEST_CODE_SHARE_TO_MESSENGER, shareToMessengerParams);
        }
    }

    /**
     * callback names the Unity GameObject whose OnResult receives a JSON array of the friends' raw
     * Graph objects, or "" when login or the request failed.
     */
    public static void GetFirends(String callback) {
        GetFirendsLogic(new _Callback() {
            @Override
            public void OnResult(Object obj) {
                ArrayList<FBUser> friends = (ArrayList<FBUser>) obj;

                if (friends == null) {
                    UnityPlayer.UnitySendMessage(callback, "OnResult", "");
                    return;
                }

                JSONArray array = new JSONArray();
                // rawData is the unparsed item, so Unity sees every field the Graph returned, not
                // just the parsed ones.
                for (int i = 0; i < friends.size(); i++) {
                    array.put(friends.get(i).rawData);
                }
                UnityPlayer.UnitySendMessage(callback, "OnResult",
                        array.toString());
            }
        });
    }

    /**
     * Hands back an ArrayList<FBUser> or null. Null covers a failed login, no response, or a body
     * without a data array. An empty data array gives an empty list. When back is null, the login
     * still runs but nothing else happens.
     */
    private static void GetFirendsLogic(final _Callback back) {
        TryLogin(new _Callback() {

            @Override
            public void OnResult(Object user) {
                if (back == null) {
                    return;
                }
                if (!getIsLoggedIn()) {
                    back.OnResult(null);
                    return;
                }
                Bundle params = new Bundle();
                // Fields requested for each friend.
                params.putString("fields", "uid,name,score,picture");

                GraphRequest.Callback __callback = new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response != null)
                            Logger.e("raw = " + response.getRawResponse());

                        ArrayList<FBUser> friends = null;
                        if (response != null) {
                            JSONObject json = response.getJSONObject();
                            JSONArray array = null;

                            if (json != null)
                                array = json.optJSONArray("data");

                            // Items whose JSON fails to parse are still added with whatever Init
                            // set, so the list length always matches the data array.
                            if (array != null) {
                                friends = new ArrayList<FBUser>();
                                for (int i = 0; i < array.length(); i++) {
                                    FBUser item = new FBUser();
                                    try {
                                        item.Init(array.getJSONObject(i));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    friends.add(item);
                                }
                            }
                        }

                        back.OnResult(friends);
                    }
                };

                // Reaching this point means getIsLoggedIn passed, so the current token is non-null
                // here.
                Logger.e("id=="
                        + AccessToken.getCurrentAccessToken().getUserId());
                GraphRequest httpRequest = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/"
                                + AccessToken.getCurrentAccessToken()
                                .getUserId() + "/friends", params,
                        null, __callback);
                httpRequest.executeAsync();

                // Its answer lacks the requested fields and is not handed on; the request above
                // answers back once.
                GraphRequest gr = GraphRequest.newGraphPathRequest(
                        AccessToken.getCurrentAccessToken(), "/"
                                + AccessToken.getCurrentAccessToken()
                                .getUserId() + "/friends",
                        null);
                gr.executeAsync();
            }

        });
    }

    /**
     * Runs the login and publish_actions chain before fetching the profile of uid; if the chain
     * fails, callback receives null.
     */
    public static void getUserInfo(final String uid, final _Callback callback) {
        doSthWithPushlishActionsPermission(new OnShareResult() {

            @Override
            public void OnSuccess(Object obj) {
                getUserInfoLogic(uid, callback);
            }

            @Override
            public void OnFailed(Object obj) {
                if (callback != null) {
                    callback.OnResult(null);
                }
            }
        });

    }

    /**
     * Fetches id, name and picture for a Graph node using the current token. callback receives ""
     * when there is no response, null when the body is missing or has no "id", and otherwise the
     * JSON object.
     */
    private static void getUserInfoLogic(String uid, final _Callback callback) {
        Bundle params = new Bundle();
        params.putString("fields", "id,name,picture");

        GraphRequest.Callback __callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    if (response == null) {
                        callback.OnResult("");
                        return;
                    }
                    JSONObject json = response.getJSONObject();
                    Logger.e("getRawResponse=" + response.getRawResponse());

                    // A body without "id", such as an error body, is passed on as null rather than
                    // as the object.
                    if (json != null && !json.has("id")) {
                        json = null;
                    }

                    callback.OnResult(json);
                }
            }
        };

        GraphRequest httpRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(), uid, params,
                HttpMethod.GET, __callback);
        httpRequest.executeAsync();
    }

    /**
     * Profile of the logged-in user, set on the first lookup that returns an object and never
     * cleared in this class.
     */
    private static FBUser selfInfo;

    /**
     * Public login entry; callback receives the cached FBUser, or null when login failed or was
     * cancelled.
     */
    public static void Login(_Callback callback) {
        TryLogin(callback);
    }

    /**
     * Uses native-app login with fallback when the Facebook app package is installed, otherwise
     * web-view-only login. When already logged in no login UI appears. Either way callback gets
     * selfInfo, fetched from the Graph once and then reused.
     */
    private static void TryLogin(final _Callback callback) {
        if (Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana")) {
            LoginManager.getInstance().setLoginBehavior(
                    LoginBehavior.NATIVE_WITH_FALLBACK);
        } else {
            LoginManager.getInstance().setLoginBehavior(
                    LoginBehavior.WEB_VIEW_ONLY);
        }

        // Asks only for read permissions; publish_actions is requested separately by
        // TryRequestPublishActions.
        if (!getIsLoggedIn()) {
            LoginManager.getInstance().registerCallback(
                    getFbCallback(), new FacebookCallback<LoginResult>() {
                        public void onSuccess(LoginResult loginResult) {
                            Log.e("Unity", "login onSuccess");
                            checkPublishPermissionGranted(loginResult
                                    .getRecentlyGrantedPermissions());
                            // The profile lookup repeats on each login until one lookup succeeds
                            // and fills selfInfo.
                            if (selfInfo == null) {
                                getUserInfoLogic(AccessToken
                                        .getCurrentAccessToken().getUserId(),
                                        new _Callback() {
                                            @Override
                                            public void OnResult(Object obj) {
                                                // A null result leaves selfInfo null, so callback
                                                // gets null and the next call looks the profile up
                                                // again.
                                                if (obj != null) {
                                                    selfInfo = new FBUser();
                                                    selfInfo.Init((JSONObject) obj);
                                                }

                                                if (callback != null) {
                                                    callback.OnResult(selfInfo);
                                                }
                                            }
                                        });
                            } else {

                                if (callback != null) {
                                    callback.OnResult(selfInfo);
                                }
                            }

                        }

                        public void onError(FacebookException error) {
                            Log.e("Unity", "login " + error.getMessage());
                            if (callback != null) {
                                callback.OnResult(null);
                            }
                        }

                        public void onCancel() {
                            Log.e("Unity", "login Cancel");
                            if (callback != null) {
                                callback.OnResult(null);
                            }
                        }
                    });

            ArrayList<String> ps = new ArrayList<String>();
            ps.add("public_profile");
            ps.add("email");

            // The login result arrives as an Activity result, which the Init listener forwards to
            // the shared manager.
            LoginManager.getInstance().logInWithReadPermissions(mActivity, ps);
        } else {
            if (selfInfo == null) {
                getUserInfoLogic(AccessToken.getCurrentAccessToken()
                        .getUserId(), new _Callback() {
                    @Override
                    public void OnResult(Object obj) {
                        if (obj != null) {
                            selfInfo = new FBUser();
                            selfInfo.Init((JSONObject) obj);
                        }

                        if (callback != null) {
                            callback.OnResult(selfInfo);
                        }

                    }
                });
            } else {
                if (callback != null) {
                    callback.OnResult(selfInfo);
                }
            }
        }
    }

    /**
     * Decodes the file off the main thread, then posts it as a JPEG to the user's photos with msg
     * as the caption. When there is no current token, nothing is posted and uploadCallback is not
     * called.
     */
    private static void uploadImage(final OnShareResult uploadCallback,
                                    final String path, final String msg) {

        new AsyncTask<Void, Void, Void>() {
            Bitmap bi;
            byte[] data = null;

            @Override
            protected Void doInBackground(Void... params) {
                // decodeFile yields null for a missing or unreadable file; the upload then
                // proceeds with an empty byte array.
                bi = BitmapFactory.decodeFile(path);

                Matrix matrix = new Matrix();
                // The identity matrix makes createBitmap return a bitmap of the same size and
                // content.
                if (bi != null) {
                    bi = Bitmap.createBitmap(bi, 0, 0, bi.getWidth(),
                            bi.getHeight(), matrix, true);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                // onPostExecute runs on the main thread, so compression and request creation
                // happen there.
                if (AccessToken.getCurrentAccessToken() != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if (bi != null) {
                        // Quality 100 keeps full JPEG quality, so upload size grows with the
                        // image.
                        bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        bi.recycle();
                    }
                    data = baos.toByteArray();

                    Bundle params = new Bundle();
                    params.putString("message", msg);
                    params.putByteArray("source", data);

                    GraphRequest.Callback callback = new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            // Any Graph error maps to OnFailed("fail"). Success drops the byte
                            // buffer and bitmap references before OnSuccess("").
                            FacebookRequestError error = response.getError();
                            if (error != null) {
                                if (uploadCallback != null) {
                                    Log.e("Unity", "$#$#$ " + error);
                                    uploadCallback.OnFailed("fail");
                                }
                            } else {
                                data = null;
                                if (bi != null) {
                                    bi.recycle();
                                    bi = null;
                                }
                                System.gc();
                                if (uploadCallback != null) {
                                    uploadCallback.OnSuccess("");
                                }
                            }
                        }
                    };

                    GraphRequest request = new GraphRequest(
                            AccessToken.getCurrentAccessToken(), "me/photos",
                            params, HttpMethod.POST, callback);
                    request.executeAsync();
                } else {
                    if (null != bi)
                        bi.recycle();
                }
                super.onPostExecute(result);
            }

        }.execute(new Void[]{null, null});
    }

    /**
     * Shared gate for the score and profile calls: login, then publish_actions. It reports
     * OnSuccess("") only when logged in with the flag set, otherwise OnFailed(""). callback is
     * invoked without a null check, so it must be non-null.
     */
    private static void doSthWithPushlishActionsPermission(
            final OnShareResult callback) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mActivity);
        }
        TryLogin(new _Callback() {
            @Override
            public void OnResult(Object user) {
                RequestPublishActions(new _Callback() {
                    @Override
                    public void OnResult(Object obj) {
                        int result = (Integer) obj;
                        if (result == -1) {
                            callback.OnFailed("");
                            return;
                        }

                        if (!isGrantedFacebookPublishActions) {
                            callback.OnFailed("");
                            return;
                        }

                        callback.OnSuccess("");
                    }
                });

            }
        });
    }

    /**
     * Scores of zero or below fail with OnFailed(null) before any login is attempted; other scores
     * are posted after the permission gate passes.
     */
    public static void uploadScore(final OnShareResult callback, final int Score) {
        if (Score <= 0) {
            Logger.e("Facebook提交分数必须大于0");
            if (callback != null) {
                callback.OnFailed(null);
            }
            return;
        }

        doSthWithPushlishActionsPermission(new OnShareResult() {
            @Override
            public void OnSuccess(Object obj) {
                uploadScoreInner(callback, Score);
            }

            @Override
            public void OnFailed(Object obj) {
                if (callback != null) {
                    callback.OnFailed("");
                }
            }
        });
    }

    /**
     * Posts the score to me/scores. Success requires the response body to hold "success": true; a
     * body without it, or no parsed body, gives OnFailed("").
     */
    private static void uploadScoreInner(final OnShareResult callback,
                                         final int Score) {
        Logger.e("uploadScoreInner");
        GraphRequest.Callback __callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    if (response == null) {
                        callback.OnFailed(null);
                        return;
                    }

                    Logger.e("uploadScoreInner getRawResponse="
                            + response.getRawResponse());

                    if (callback != null) {
                        JSONObject json = response.getJSONObject();

                        boolean success = false;
                        if (json != null)
                            success = json.optBoolean("success", false);

                        if (success) {
                            callback.OnSuccess("");
                        } else {
                            callback.OnFailed("");
                        }
                    }
                }
            }
        };

        Bundle params = new Bundle();
        params.putInt("score", Score);
        GraphRequest httpRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(), "me/scores", params,
                HttpMethod.POST, __callback);
        httpRequest.executeAsync();

    }

    /**
     * callback names the Unity GameObject whose OnResult receives the app's scores as a JSON
     * array, or "" on any failure along the way.
     */
    public static void getFacebookFriendsScore(final String callback) {
        doSthWithPushlishActionsPermission(new OnShareResult() {
            @Override
            public void OnSuccess(Object obj) {
                GraphRequest.Callback __callback = new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        if (response == null) {

                            UnityPlayer.UnitySendMessage(callback, "OnResult",
                                    "");
                            Logger.e("getFacebookFriendsScore response null");
                            return;
                        }

                        if (response != null) {
                            Logger.d("raw=" + response.getRawResponse());
                        }
                        HashMap<String, JSONObject> scoreMap = new HashMap<String, JSONObject>();

                        JSONObject json = response.getJSONObject();
                        if (json == null) {
                            UnityPlayer.UnitySendMessage(callback, "OnResult",
                                    "");
                            Logger.e("getFacebookFriendsScore json null");
                            return;
                        }

                        JSONArray array = null;
                        array = json.optJSONArray("data");
                        if (array == null) {
                            UnityPlayer.UnitySendMessage(callback, "OnResult",
                                    "");
                            Logger.e("getFacebookFriendsScore array null");
                            return;
                        }

                        try {
                            // Entries are rewritten in place: user.name and user.id move to the
                            // top level, user is removed, and a Graph picture URL built from the
                            // id is added as "icon". Sending array afterwards therefore sends the
                            // rewritten entries. Example: {"score":5,"user":{"id":"7","name":"A"}}
                            // becomes score 5, name "A", id "7" plus icon.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject scoreItem = array.getJSONObject(i);
                                JSONObject userItem = scoreItem
                                        .getJSONObject("user");
                                String name = userItem.getString("name");
                                String id = userItem.getString("id");
                                scoreItem.put("name", name);
                                scoreItem.put("id", id);
                                scoreItem.remove("user");

                                scoreItem.put("icon","https://graph.facebook.com/"+id+"/picture?type=large");
                                scoreMap.put(id, scoreItem);
                            }
                        } catch (Exception e) {

                        }

                        // An entry without user ends the loop through the caught exception;
                        // earlier entries are already rewritten and later ones are sent unchanged.
                        UnityPlayer.UnitySendMessage(callback, "OnResult",
                                array == null ? "" : array.toString());
                    }
                };

                // Read from the manifest meta-data com.facebook.sdk.ApplicationId with its first
                // two characters dropped. If that read fails, appId stays "" and the request path
                // becomes "/scores".
                String appId = "";

                Context ctx = AdSDKApi.GetContext();

                try {
                    ApplicationInfo ai = ctx.getPackageManager()
                            .getApplicationInfo(ctx.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    appId = ai.metaData
                            .getString("com.facebook.sdk.ApplicationId")
                            .substring(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                GraphRequest httpRequest = new GraphRequest(
                        AccessToken.getCurrentAccessToken(), appId + "/scores",
                        null, HttpMethod.GET, __callback);
                httpRequest.executeAsync();
            }

            @Override
            public void OnFailed(Object obj) {

                Logger.e("getFacebookFriendsScore OnFailed");
                UnityPlayer.UnitySendMessage(callback, "OnResult", "");
            }
        });

    }

    /**
     * Opens url in the Facebook app. Nothing happens when that app is not installed, and launch
     * errors are swallowed.
     */
    public static void jumpToFBPage(String url) {
        try {
            Activity act = AdSDKApi.GetContext();
            if (Tools.isInstall(act, "com.facebook.katana")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.facebook.katana");
                intent.setData(Uri.parse(url));

                act.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送邀请
     */
    public static void sendGameRequest(String msg, final OnShareResult callback) {
        // The value passed to this callback is ignored; the token check below decides whether the
        // request goes ahead.
        TryLogin(new _Callback() {
            @Override
            public void OnResult(Object obj) {
                // When login did not succeed, callback is told OnFailed("").
                if (!getIsLoggedIn()) {
                    if (callback != null) {
                        callback.OnFailed("");
                    }
                    return;
                }
                // Created fresh per request and held in the static field so the Init listener can
                // forward the dialog's activity result; each dialog callback clears it.
                mGameRequest = CallbackManager.Factory.create();
                GameRequestDialog mGameRequestDialog = new GameRequestDialog(
                        AdSDKApi.GetContext());
                mGameRequestDialog.registerCallback(mGameRequest,
                        new FacebookCallback<GameRequestDialog.Result>() {
                            @Override
                            public void onSuccess(
                                    GameRequestDialog.Result result) {
                                mGameRequest = null;
                                Logger.e("sendGameRequest onSuccess");
                                String id = result.getRequestId();
                                Logger.e("sendGameRequest onSuccess requestId="
                                        + id);
                                List<String> ids = result
                                        .getRequestRecipients();

                                if (ids != null) {
                                    for (int i = 0; i < ids.size(); i++) {
                                        Logger.e("sendGameRequest onSuccess recipients>>"
                                                + ids.get(i));
                                    }
                                }

                                if (callback != null) {
                                    // The recipient count is passed as an Integer, 0 when the
                                    // recipient list is absent.
                                    callback.OnSuccess(ids == null ? 0 : ids.size());
                                }
                            }

                            @Override
                            public void onCancel() {
                                mGameRequest = null;
                                Logger.e("sendGameRequest onCancel");
                                if (callback != null) {
                                    callback.OnFailed("cancel");
                                }
                            }

                            @Override
                            public void onError(FacebookException error) {
                                mGameRequest = null;
                                Logger.e("sendGameRequest onError:"
                                        + error.getMessage());
                                if (callback != null) {
                                    callback.OnFailed("error");
                                }
                            }
                        });

                // Only the message is set on the request content.
                GameRequestContent content = new GameRequestContent.Builder()
                        .setMessage(msg)
                        .build();
                mGameRequestDialog.show(content);
            }
        });
    }
}
