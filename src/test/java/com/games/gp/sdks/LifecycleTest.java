/*
 * Robolectric tests of SDKMainActivity's lifecycle. The Firebase and UnityPlayer classes used here
 * keep static lists, console, events and messages, which the tests read. The tests cover the
 * permission requests on create, the FCM token log and Remote Config activation, one ad request on
 * a return through the home key, the analytics stop event on destroy, and how purchase results
 * reach the game.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.config.FirebaseRemoteConfigManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

	/**
	 * Clearing the static lists first keeps one test's recorded events out of the next test.
	 */
	@Before
	public void setUp() {
		// The device grants normal and signature permissions at install.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, "com.my.sim.supermarket.permission.C2D_MESSAGE");
		FirebaseRemoteConfig.console.clear();
		FirebaseAnalytics.events.clear();
		UnityPlayer.messages.clear();
	}

	@Test
	public void startRequestsTheDangerousPermissionsUnlessUnityDoes() {
		Activity activity = Robolectric.buildActivity(SDKMainActivity.class).create().get();
		// With the default metadata, create requests both storage permissions.
		assertArrayEquals(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);

		// Setting unityplayer.SkipPermissionsDialog to false leaves the permission dialog to
		// Unity, so a new activity requests nothing.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData
				.putBoolean("unityplayer.SkipPermissionsDialog", false);
		activity = Robolectric.buildActivity(SDKMainActivity.class).create().get();
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void startReadsTheTokenAndActivatesRemoteConfigWhenTheFetchCompletes() {
		FirebaseRemoteConfig.console.put("reloadNative", "true");
		Robolectric.buildActivity(SDKMainActivity.class).create();
		assertTrue(ShadowLog.getLogsForTag("Unity").stream()
				.anyMatch(item -> item.msg.equals("FCM Token:" + FirebaseInstanceId.getInstance().getToken())));
		// Idling the main looper completes the fetch, and only then is the console value active.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(FirebaseRemoteConfigManager.getBoolean("reloadNative", false));

		// Values change only when a later fetch completes; a key without a value gives the default.
		FirebaseRemoteConfig.console.clear();
		FirebaseRemoteConfigManager.initModule();
		// The new fetch has not completed before the looper runs, so the old value is still
		// active.
		assertTrue(FirebaseRemoteConfigManager.getBoolean("reloadNative", false));
		shadowOf(Looper.getMainLooper()).idle();
		// After completion the cleared key has no value, so getBoolean returns whichever default
		// is passed in.
		assertFalse(FirebaseRemoteConfigManager.getBoolean("reloadNative", false));
		assertTrue(FirebaseRemoteConfigManager.getBoolean("reloadNative", true));
	}

	@Test
	public void onlyAReturnFromHomeAsksForTheAdAndNotWhileOneShows() {
		ActivityController<SDKMainActivity> controller = Robolectric.buildActivity(SDKMainActivity.class).create().start().resume();
		// A VIP skips interstitials at once, so each AdSDKApi.Show(0, null) is one "ScreenAdRequest value=vip" event.
		AdSDKApi.SetIsVip(true);
		try {
			// A plain pause and resume is not a return from home, so no request is counted.
			controller.pause().resume();
			assertEquals(0, adRequests());
			leaveAndReturn(controller, "homekey");
			assertEquals(1, adRequests());
			controller.pause().stop().restart().start().resume();
			// The "recentapps" reason is not a home return, so the count stays at 1.
			leaveAndReturn(controller, "recentapps");
			assertEquals(1, adRequests());

			// While an ad or video is showing, even a home-key return asks for nothing.
			BaseChannel.hasVideoOrAdViewShowing = true;
			leaveAndReturn(controller, "homekey");
			assertEquals(1, adRequests());
		} finally {
			// Reset in finally, so a failed assertion cannot leave the showing or VIP flag set for
			// other tests.
			BaseChannel.hasVideoOrAdViewShowing = false;
			AdSDKApi.SetIsVip(false);
		}
	}

	private static void leaveAndReturn(ActivityController<SDKMainActivity> controller, String reason) {
		// The broadcast's reason tells the activity how it was left; idling delivers the broadcast
		// before the return.
		controller.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().restart().start().resume();
	}

	private static int adRequests() {
		return Collections.frequency(FirebaseAnalytics.events, "ScreenAdRequest value=vip");
	}

	@Test
	public void destroyStopsAnalytics() {
		ActivityController<SDKMainActivity> controller = Robolectric.buildActivity(SDKMainActivity.class).create();
		// Create alone logs no stop event; only destroy adds it, with the activity's simple name.
		assertFalse(FirebaseAnalytics.events.contains("Activity action=stop label=SDKMainActivity"));
		controller.destroy();
		assertTrue(FirebaseAnalytics.events.contains("Activity action=stop label=SDKMainActivity"));
	}

	@Test
	public void aPurchaseResultPaysOnlyWhenOkWithResponseZeroAndPurchaseData() {
		SDKMainActivity activity = Robolectric.buildActivity(SDKMainActivity.class).create().get();
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gems\"}");
		// In order, the expected answers are: canceled gives OnPayFail 0, null data gives -1, code
		// 1 gives 1, code 0 without purchase data gives 0, and the full OK result gives
		// OnPaySuccess.
		activity.onActivityResult(7901, Activity.RESULT_CANCELED, paid);
		activity.onActivityResult(7901, Activity.RESULT_OK, null);
		activity.onActivityResult(7901, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 1));
		activity.onActivityResult(7901, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
		activity.onActivityResult(7901, Activity.RESULT_OK, paid);
		// Request 7902 sends no Payment message, so only five answers are expected.
		activity.onActivityResult(7902, Activity.RESULT_OK, paid);

		List<String> answers = new ArrayList<String>();
		for (String[] message : UnityPlayer.messages)
			if (message[0].equals("Payment"))
				answers.add(message[1] + " " + message[2]);
		assertEquals("[OnPayFail 0, OnPayFail -1, OnPayFail 1, OnPayFail 0, OnPaySuccess {\"productId\":\"gems\"}]", answers.toString());
	}
}
