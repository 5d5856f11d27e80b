/*
 * Drives SDKMainActivity under Robolectric to check what its creation sets up and how it routes
 * activity results. The first test resets DataCenter's static preferences handle and creates the
 * activity. It then checks the launch counters, that a home-key broadcast leaves a non-empty log
 * file, and that a cancelled result reaches a pending FacebookShareManager share as OnFailed
 * "cancel". The second test registers listeners, one of them twice, and checks which listener sees
 * which result, and in what order.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.OnResultListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKMainActivityTest {

	@Test
	public void onCreateCountsTheGameWatchesHomeAndRegistersFacebook() throws Exception {
		// DataCenter keeps the preferences of an earlier test's app: drop them, as a new process would.
		Field adSpf = DataCenter.class.getDeclaredField("adSpf");
		adSpf.setAccessible(true);
		// Only the static handle is cleared, so DataCenter opens this test application's own
		// preferences on next use; the launch count asserted below then starts from an empty store
		// and reads exactly 1.
		adSpf.set(null, null);
		SDKMainActivity activity = Robolectric.buildActivity(SDKMainActivity.class).create().start().resume().get();

		// One create, start and resume counts one game launch and stores a first-entry time, which
		// is also why isFirstGame holds.
		assertEquals(1, DataCenter.GetIntFromSp("__sdk_game_times__key__", 0));
		assertFalse(DataCenter.GetStringFromSp("__sdk_first_enter_game_time__", "").isEmpty());
		assertTrue(DataCenter.isFirstGame());

		// The home watcher flushes the SDK's log when home is pressed.
		Logger.d("before home");
		activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// The broadcast is delivered on the main looper, so the looper must be idled before the
		// file is checked; the Logger.d line above gives the flush something to write.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(activity.getFilesDir(), "gp_log.txt").length() > 0);

		// The Facebook listener passes activity results on to the pending share.
		final List<Object> failures = new ArrayList<Object>();
		// The link is empty because only the failure path is checked, and it is reached through
		// the result handed to the activity below, not through a real share screen.
		FacebookShareManager.share("", new OnShareResult() {
			@Override
			public void OnSuccess(Object result) {
			}

			@Override
			public void OnFailed(Object result) {
				failures.add(result);
			}
		});
		// onActivityResult is called directly with a null Intent, so no launched activity is
		// needed for the pending share to receive the result.
		activity.onActivityResult(8901, Activity.RESULT_CANCELED, null);
		assertEquals("cancel", failures.get(0));
	}

	@Test
	public void everyListenerGetsEveryResultPaymentsIncluded() {
		SDKMainActivity activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
		List<String> seen = new ArrayList<String>();
		// first is registered twice, yet the expected list shows it once per result, so a repeated
		// registration does not produce a second call.
		OnResultListener first = listener("first", seen), second = listener("second", seen);
		activity.addActivityResultListener(first);
		activity.addActivityResultListener(first);
		activity.addActivityResultListener(second);

		activity.onActivityResult(7901, Activity.RESULT_OK, null);
		activity.onActivityResult(64206, Activity.RESULT_CANCELED, null);
		// Delivery follows registration order for each result in turn: both listeners for 7901,
		// then both for 64206.
		assertEquals(Arrays.asList("first 7901", "second 7901", "first 64206", "second 64206"), seen);
	}

	/**
	 * Each listener casts its extra to ActivityResultData and records its own name with the
	 * requestCode, so the shared list shows both who was called and for which result.
	 */
	private static OnResultListener listener(final String name, final List<String> seen) {
		return new OnResultListener() {
			@Override
			public void OnResult(boolean success, Object extra) {
				seen.add(name + " " + ((ActivityResultData) extra).requestCode);
			}
		};
	}
}
