/*
 * Robolectric tests drive AdSDKApi against the local GameServer. setUp starts the server, clears
 * static ad state through reset, builds an SDKMainActivity, and polls until the app wall, position
 * 8 and the gmg channel all report ready. Each test then triggers a show, a promotion query or the
 * app wall, and lets posted work execute with run. It finds buttons by their text in the dialog's
 * view tree, and checks the Play Store or web intent a click starts and the messages sent to
 * UnityPlayer. reset runs before and after each test, so statics from an earlier test never reach
 * the next.
 */
package com.games.gp.sdks.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.ad.channel.mobigame.MobiAdGamePage;
import com.games.gp.sdks.ad.channel.mobigame.MobiGame;
import com.games.gp.sdks.exit.ExitMoreDialog;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gameserver.GameServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The gmg channel, the promotion and the app wall, with the stand-in server's data (gmg_info, gmg_ad, exit_data). */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
	private Activity activity;

	/** Loads the ad configuration, the house-ad and promotion games and the exit data, from fresh static state. */
	@Before
	public void setUp() throws Exception {
		GameServer.start();
		// Calling reset here as well as in @After clears state left by any earlier test class
		// before initAd loads the data again.
		reset();
		activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
		AdSDKApi.initAd(activity);
		// Loading finishes over several looper turns, so the loop idles the main looper in 10 ms
		// steps and sleeps between them; the test fails if all three readiness checks are not true
		// within 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!(AdSDKApi.canAppWallShow() && AdSDKApi.isAdReady(8, 0) && AdSDKApi.isAdReadyByChannel("gmg", 0, 8))) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		// The launch show at position 0 holds the interstitial slot for 5 s.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Messages produced during setup are dropped, so each test's remove(0) returns the first
		// message that test triggered.
		UnityPlayer.messages.clear();
	}

	/** The ad code keeps its state in statics, which outlive a test. */
	@After
	public void reset() throws Exception {
		AdSDKApiTest.reset();
		// Fields with no public reset are set by reflection through AdSDKApiTest.field; a fresh
		// empty adGames list keeps games loaded in one test from being offered in the next.
		AdSDKApiTest.field(AdSDKApi.class, "curPushDataId").set(null, 0);
		AdSDKApiTest.field(MobiGame.class, "adGames").set(null, new ArrayList<Object>());
		AdSDKApi.getAllPushDatas().clear();
		// Clearing the page instance means MobiAdGamePage.Instance in a test can only be a page
		// shown in that test.
		MobiAdGamePage.Instance = null;
	}

	@Test
	public void gmgShowsItsPageAsInterstitialAndVideoOneAtATime() throws Exception {
		AdSDKApi.ShowWithCallbackName(8, "Game"); // position 8 is forced to gmg
		run();
		Dialog page = MobiAdGamePage.Instance;
		assertTrue(page.isShowing());
		// While the page is showing, the gmg channel reports not ready; it is ready again once
		// Close has run.
		assertFalse(AdSDKApi.isAdReadyByChannel("gmg", 0, 8));
		// The first house-ad game with its logo: its package opens in the Play Store.
		buttons(page.getWindow().getDecorView(), "Install").get(0).performClick();
		assertEquals("market://details?id=com.example.farm", shadowOf(activity).getNextStartedActivity().getDataString());
		buttons(page.getWindow().getDecorView(), "Close").get(0).performClick();
		run();
		// The callback name passed to ShowWithCallbackName receives OnSuccess, with 0 as the third
		// field for the show at position 8.
		assertEquals(Arrays.asList("Game", "OnSuccess", "0"), Arrays.asList(UnityPlayer.messages.remove(0)));
		assertTrue(AdSDKApi.isAdReadyByChannel("gmg", 0, 8));

		// The negated position shows the same page again; closing it with the back key gives 1 in
		// the result field instead of 0.
		AdSDKApi.ShowWithCallbackName(-8, "Game");
		run();
		MobiAdGamePage.Instance.onBackPressed();
		run();
		assertEquals(Arrays.asList("Game", "OnSuccess", "1"), Arrays.asList(UnityPlayer.messages.remove(0)));
	}

	@Test
	public void promotionOffersGamesWithALogoNotInstalledInTurnAndOpensThem() throws Exception {
		// ids(false) lists every eligible game in order; installing a game removes it on the next
		// call.
		assertEquals(Arrays.asList(3, 5, 9), ids(false)); // 11 has no logo on the server
		install("com.example.racing");
		assertEquals(Arrays.asList(3, 9), ids(false));
		// ids(true) returns one game per call, and with 5 installed successive calls go 3, 9, then
		// back to 3.
		assertEquals(Arrays.asList(3, 9, 3), Arrays.asList(ids(true).get(0), ids(true).get(0), ids(true).get(0)));

		// CallPushEvent with event 1 opens the game: id 9 by its package in the Play Store, id 5
		// by its web link.
		AdSDKApi.CallPushEvent(9, 1);
		assertEquals("market://details?id=com.example.farm", shadowOf(activity).getNextStartedActivity().getDataString());
		AdSDKApi.CallPushEvent(5, 1);
		assertEquals("https://games.example/racing", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void appWallShowsTheExitGamesNotInstalledAndDropsOneInstalledMeanwhile() throws Exception {
		install("com.example.racing");
		AdSDKApi.showAppWall();
		run();
		Dialog wall = ShadowDialog.getLatestDialog();
		// With racing already installed, the wall offers two Install buttons.
		assertTrue(wall instanceof ExitMoreDialog && wall.isShowing());
		assertEquals(2, buttons(wall.getWindow().getDecorView(), "Install").size());
		// Reporting farm installed while the wall is open rebuilds its list, leaving only puzzle's
		// button.
		AdSDKApi.onInstanll("com.example.farm");
		List<Button> installs = buttons(wall.getWindow().getDecorView(), "Install");
		assertEquals(1, installs.size());
		installs.get(0).performClick();
		assertEquals("market://details?id=com.example.puzzle", shadowOf(activity).getNextStartedActivity().getDataString());
		buttons(wall.getWindow().getDecorView(), "Close").get(0).performClick();
		assertFalse(wall.isShowing());
	}

	/** Runs the posted work; shows are posted 1 ms ahead. */
	private static void run() {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/**
	 * Parses the JSON array GetPushDataJson returns and collects each entry's id in order; every
	 * call here passes 1 as the second argument.
	 */
	private static List<Integer> ids(boolean onlyOne) throws Exception {
		JSONArray games = new JSONArray(AdSDKApi.GetPushDataJson(onlyOne, 1));
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < games.length(); i++)
			ids.add(games.getJSONObject(i).getInt("id"));
		return ids;
	}

	/**
	 * Registers the package with Robolectric's shadow package manager, so the ad code treats that
	 * game as installed.
	 */
	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Depth-first search that collects every Button whose text equals text exactly, in tree order,
	 * so get(0) in the tests picks the first in layout order.
	 */
	private static List<Button> buttons(View view, String text) {
		List<Button> found = new ArrayList<Button>();
		if (view instanceof Button && text.equals(((Button) view).getText().toString()))
			found.add((Button) view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			found.addAll(buttons(((ViewGroup) view).getChildAt(i), text));
		return found;
	}
}
