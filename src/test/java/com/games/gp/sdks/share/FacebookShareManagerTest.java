/*
 * Robolectric tests call FacebookShareManager's static entry points and check what reaches the
 * game. Results from OnShareResult and _Callback listeners are recorded in results as strings of
 * listener name, method and result, and messages to UnityPlayer are read from
 * UnityPlayer.messages. setUp resets the manager's static fields by reflection and clears the
 * current AccessToken, so every test starts logged out. Asynchronous work is finished by idling
 * the main looper, and user answers in Facebook activities are simulated by result, which feeds an
 * activity result to the listener Init returns. The assertions rely on the fixed users, friends
 * and scores the Facebook classes on the test classpath return, such as user 100001 and three
 * friends.
 */
package com.games.gp.sdks.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.messenger.MessengerUtils;
import com.games.gp.sdks.ActivityResultData;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.ad.AdSDKApi;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareManagerTest {
	/**
	 * Request codes that result() puts in data.requestCode, routing a simulated answer to the
	 * login or the game-request handling.
	 */
	private static final int LOGIN = 64206, GAME_REQUEST = 64213;
	/**
	 * Each listener built by share or callback appends one entry here, so the list order is the
	 * order in which callbacks fired.
	 */
	private final List<String> results = new ArrayList<String>();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// The manager's state is static and outlives a test: start each one logged out.
		for (String name : new String[] { "selfInfo", "mFbCB", "mGameRequest" })
			set(name, null);
		set("isGrantedFacebookPublishActions", false);
		// Clearing the token logs out the SDK side too, so Login has to run its full flow.
		AccessToken.setCurrentAccessToken(null);
		UnityPlayer.messages.clear();
		activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
	}

	@Test
	public void loginHandsTheUserOverInItsJsonForm() throws Exception {
		FacebookShareManager.Login(callback("login"));
		idle();

		// The avatar goes out under "icon"; fields the profile request did not ask for are "".
		JSONObject user = new JSONObject(results.get(0).substring("login ".length()));
		// The JSON text follows the "login " prefix written by callback, which is why it is cut
		// off before parsing.
		assertEquals("100001", user.getString("id"));
		assertEquals("Alex Player", user.getString("name"));
		assertEquals("", user.getString("gender"));
		assertEquals("https://graph.facebook.com/100001/picture", user.getString("icon"));
		assertFalse(user.has("avatar"));
	}

	@Test
	public void shareReportsEachShareToItsOwnCallback() {
		FacebookShareManager.share("", share("store"));
		idle();
		FacebookShareManager.share("dynmic", share("dynmic"));
		idle();
		FacebookShareManager.share("/sdcard/shot.png", share("photo"));
		idle();
		// Each result is an empty string, which gives the trailing space after OnSuccess; a null
		// result would print as "null".
		assertEquals(Arrays.asList("store OnSuccess ", "dynmic OnSuccess ", "photo OnSuccess "), results);
	}

	@Test
	public void shareSlientLogsInAsksToPublishAndPostsThePhoto() throws Exception {
		// Both shares start before any idling: the first, with no image path, fails with "fail",
		// and the second posts the photo.
		FacebookShareManager.ShareSlient(share("silent"), "");
		FacebookShareManager.ShareSlient(share("silent"), "/sdcard/shot.png");
		// Idles and sleeps in 10 ms steps until two results arrive or 5 s pass; the assertions
		// below then show which came in.
		for (long end = System.currentTimeMillis() + 5000; results.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(10))
			idle();
		assertEquals(Arrays.asList("silent OnFailed fail", "silent OnSuccess "), results);
		// The token holding publish_actions shows the permission was asked for and granted during
		// the silent share.
		assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
	}

	@Test
	public void sendMessageHandsTheImageToMessenger() {
		// SHARED is a static list, cleared so that index 0 is this call's share.
		MessengerUtils.SHARED.clear();
		FacebookShareManager.SendMessage("/sdcard/shot.png");
		// The plain path is turned into a file URI before being handed over.
		assertEquals("file:///sdcard/shot.png", MessengerUtils.SHARED.get(0).uri.toString());
		assertEquals("image/*", MessengerUtils.SHARED.get(0).mimeType);
	}

	@Test
	public void getFirendsSendsTheFriendsToTheGame() throws Exception {
		FacebookShareManager.GetFirends("FriendsUI");
		idle();
		// Exactly one message: the callback name, the method OnResult, and the friends as a JSON
		// array string.
		assertEquals(1, UnityPlayer.messages.size());
		String[] message = UnityPlayer.messages.get(0);
		assertEquals(Arrays.asList("FriendsUI", "OnResult"), Arrays.asList(message[0], message[1]));
		JSONArray friends = new JSONArray(message[2]);
		assertEquals(3, friends.length());
		assertEquals("Bea Friend", friends.getJSONObject(0).getString("name"));
	}

	@Test
	public void getUserInfoReadsTheUserOrGivesNull() throws Exception {
		FacebookShareManager.getUserInfo("100002", callback("info"));
		idle();
		FacebookShareManager.getUserInfo("nobody", callback("info"));
		idle();
		assertEquals("Bea Friend", new JSONObject(results.get(0).substring("info ".length())).getString("name"));
		// An unknown id gives a null result, which string concatenation turns into "info null".
		assertEquals("info null", results.get(1));
	}

	@Test
	public void uploadScoreThenFriendsScoresReachTheGame() throws Exception {
		FacebookShareManager.uploadScore(share("score"), 120);
		idle();
		FacebookShareManager.getFacebookFriendsScore("ScoresUI");
		idle();
		assertEquals(Arrays.asList("score OnSuccess "), results);
		String[] message = UnityPlayer.messages.get(0);
		assertEquals(Arrays.asList("ScoresUI", "OnResult"), Arrays.asList(message[0], message[1]));
		// Each entry is flattened: the user's name and id at the top level, and an icon.
		JSONObject top = new JSONArray(message[2]).getJSONObject(0);
		// The score uploaded above, 120, is the first entry the query returns.
		assertEquals(120, top.getInt("score"));
		assertEquals("100001", top.getString("id"));
		assertEquals("Alex Player", top.getString("name"));
		assertEquals("https://graph.facebook.com/100001/picture?type=large", top.getString("icon"));
		assertFalse(top.has("user"));
	}

	@Test
	public void jumpToFBPageOpensThePageOnlyInTheFacebookApp() {
		String url = "https://www.facebook.com/groups/gpgames";
		// Earlier started activities are cleared, so the null check below sees only this call.
		shadowOf(AdSDKApi.GetContext()).clearNextStartedActivities();
		FacebookShareManager.jumpToFBPage(url);
		assertNull(shadowOf(AdSDKApi.GetContext()).getNextStartedActivity());

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Once the Facebook app's package is installed, the same call starts an intent aimed at
		// that package with the URL as its data.
		shadowOf(AdSDKApi.GetContext().getPackageManager()).installPackage(facebook);
		FacebookShareManager.jumpToFBPage(url);
		Intent intent = shadowOf(AdSDKApi.GetContext()).getNextStartedActivity();
		assertEquals("com.facebook.katana", intent.getPackage());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void sendGameRequestReportsTheRecipientCount() {
		FacebookShareManager.sendGameRequest("Come and play", share("request"));
		idle();
		// The success result is the recipient count, 3 here.
		assertEquals(Arrays.asList("request OnSuccess 3"), results);
	}

	@Test
	public void loginAndThePublishPermissionComeFirst() {
		// A score of 0 is refused before any login starts.
		FacebookShareManager.uploadScore(share("score"), 0);
		idle();
		assertNull(AccessToken.getCurrentAccessToken());
		// A cancelled login leaves the user logged out, so nothing is posted.
		FacebookShareManager.uploadScore(share("score"), 50);
		result(LOGIN, Activity.RESULT_CANCELED);
		// Logged in, a cancelled publish_actions request fails the upload too.
		FacebookShareManager.Login(null);
		idle();
		FacebookShareManager.uploadScore(share("score"), 50);
		// The publish permission request is answered with the LOGIN request code as well.
		result(LOGIN, Activity.RESULT_CANCELED);
		idle();
		// Score 0 fails with a null result, printed "null"; the cancelled login and the cancelled
		// permission request each fail with an empty string.
		assertEquals(Arrays.asList("score OnFailed null", "score OnFailed ", "score OnFailed "), results);
	}

	@Test
	public void cancelledOrFailedDialogsReachTheCallbackAsFailure() {
		FacebookShareManager.Login(callback("login"));
		result(LOGIN, Activity.RESULT_CANCELED);
		FacebookShareManager.GetFirends("FriendsUI");
		result(LOGIN, Activity.RESULT_CANCELED);
		// After a cancelled login, GetFirends sends an empty string to the game instead of a JSON
		// array.
		assertEquals("", UnityPlayer.messages.get(0)[2]);

		FacebookShareManager.Login(null);
		idle();
		FacebookShareManager.sendGameRequest("Come and play", share("request"));
		result(GAME_REQUEST, Activity.RESULT_CANCELED);
		// An empty message fails with "error" after idling alone, with no simulated result; the
		// cancelled request above failed with "cancel".
		FacebookShareManager.sendGameRequest("", share("request"));
		idle();
		assertEquals(Arrays.asList("login null", "request OnFailed cancel", "request OnFailed error"), results);
	}

	/** An activity result as SDKMainActivity hands it to the listener Init returns. */
	private void result(int requestCode, int resultCode) {
		ActivityResultData data = new ActivityResultData();
		data.requestCode = requestCode;
		data.resultCode = resultCode;
		// OnResult is called directly on the listener Init returns, with true as its first
		// argument, instead of through the activity.
		FacebookShareManager.Init(activity).OnResult(true, data);
	}

	/**
	 * Builds a listener that logs "name OnSuccess result" or "name OnFailed result" into results.
	 */
	private OnShareResult share(final String name) {
		return new OnShareResult() {
			@Override
			public void OnSuccess(Object result) {
				results.add(name + " OnSuccess " + result);
			}

			@Override
			public void OnFailed(Object result) {
				results.add(name + " OnFailed " + result);
			}
		};
	}

	/**
	 * Logs "name result" for a plain callback; a null result prints as "null".
	 */
	private _Callback callback(final String name) {
		return new _Callback() {
			@Override
			public void OnResult(Object result) {
				results.add(name + " " + result);
			}
		};
	}

	/**
	 * Runs the tasks already due on the main looper without moving its clock forward.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The static fields are private, so reflection makes them accessible, and null is the target
	 * because they belong to the class.
	 */
	private static void set(String field, Object value) throws Exception {
		Field f = FacebookShareManager.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}
}
