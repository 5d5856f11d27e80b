/*
 * Tests AdSDKApi under Robolectric: configuration loading, each ad type, banners, native, VIP,
 * consent, channel choice, daily caps, cooldowns and config lookups. The ad code keeps its state
 * in static fields, so setUp and tearDown clear them by reflection and restore the gp.server
 * property. initAd either starts GameServer, or points gp.server at an unreachable port and seeds
 * a cached config. waitLoaded then polls until the controller has data and admob's interstitial is
 * ready. Answers come back as UnityPlayer messages: show clears them and calls
 * ShowWithCallbackName for the object Game, and answer reads the first one as method and text.
 */
package com.games.gp.sdks.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.applovin.ApplovinManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.share.OnResultListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ralnorio.common.ad.AdConfig2;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdSDKApiTest {
	private Activity activity;
	private String server;

	@Before
	public void setUp() throws Exception {
		// The property is saved here because initAd and several tests overwrite it; tearDown puts
		// it back.
		server = System.getProperty("gp.server");
		reset();
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// installPackage makes the package manager report the Facebook app as installed before the
		// activity is created.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
		activity = Robolectric.buildActivity(SDKMainActivity.class).create().start().resume().get();
	}

	/** The ad code keeps its state in statics, which outlive a test. */
	static void reset() throws Exception {
		// Each pair names a class and one of its static Map fields; all five maps are emptied in
		// place, not replaced.
		for (Object[] map : new Object[][] { { Redis.class, "cache" }, { DataCenter.class, "serverControl" }, { DataCenter.class, "cache" },
				{ DataCenter.class, "propertyMaps" }, { ChannelManager.class, "maps" } })
			((Map<?, ?>) field((Class<?>) map[0], (String) map[1]).get(null)).clear();
		field(DataCenter.class, "isParseServerAdParams").set(null, false);
		// Dropping adSpf makes DataCenter reopen preferences for the current test's application.
		field(DataCenter.class, "adSpf").set(null, null);
		field(AdController.class, "instance").set(null, null);
		AdController.getInstance(); // made here, not by a loading thread
		// lastVideoToAdTime is reset to 0 so no show time from an earlier test is carried over.
		field(AdController.class, "lastVideoToAdTime").set(null, 0L);
		// isAlreadyInit is an instance field of the ApplovinManager singleton, unlike the static
		// fields around it, so it is set on getInstance().
		field(ApplovinManager.class, "isAlreadyInit").set(ApplovinManager.getInstance(), false);
		field(AdSDKApi.class, "isInitialized").set(null, false);
		field(AdSDKApi.class, "mContext").set(null, null);
		DataCenter.setIsADPlaying(false);
		DataCenter.setIsVideoPlaying(false);
		// These classes expose static collections that the tests read and fill directly, so they
		// are emptied as well.
		UnityPlayer.messages.clear();
		FirebaseAnalytics.events.clear();
		FirebaseRemoteConfig.console.clear();
		AdConfig2.getInstance().getInsAdIds().clear();
	}

	@After
	public void tearDown() throws Exception {
		reset();
		// A missing property is cleared rather than set, since System.setProperty rejects a null
		// value.
		if (server == null)
			System.clearProperty("gp.server");
		else
			System.setProperty("gp.server", server);
	}

	/**
	 * getDeclaredField finds only fields declared on cls itself, not inherited ones; the field is
	 * made accessible so private statics can be read and set.
	 */
	static Field field(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** initAd with the stand-in server's configuration, or with config as the cache of an unreachable server. */
	void initAd(String config) throws Exception {
		if (config == null) {
			GameServer.start();
		} else {
			// Port 1 on loopback is not expected to accept connections, so the server request
			// fails and loading falls back to the cache written on the next line.
			System.setProperty("gp.server", "http://127.0.0.1:1");
			DataCenter.SetStringToSp("ad_config_cache_pre", config);
		}
		AdSDKApi.initAd(activity);
		waitLoaded();
	}

	private static void waitLoaded() throws Exception {
		final Field loading = field(AdController.class, "isLoadingData");
		// HasData(PushType.Null) and a cleared isLoadingData together mean a load has finished;
		// isLoadingData is private, so it is read by reflection on each poll.
		waitFor(() -> AdController.getInstance().HasData(PushType.Null) && !(Boolean) loading.get(AdController.getInstance()));
		waitFor(() -> AdSDKApi.isAdReadyByChannel("admob", 0, 1));
		// The launch show at position 0 holds the interstitial slot for 5 s.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Each round runs 10 ms of main-looper time and sleeps 10 ms of real time, so posted tasks
		// and worker threads both advance; after 10 s the assertTrue fails the test instead of
		// looping forever.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	static String show(int position) {
		// Pending looper work runs and old messages are cleared first, so the answer read belongs
		// to this show.
		shadowOf(getMainLooper()).idle();
		UnityPlayer.messages.clear();
		AdSDKApi.ShowWithCallbackName(position, "Game");
		return answer();
	}

	/** The first message to the game object, as "method text". */
	static String answer() {
		// Waits at most 100 rounds of 10 ms of looper time; if no message came, get(0) throws and
		// the test fails.
		for (int i = 0; i < 100 && UnityPlayer.messages.isEmpty(); i++)
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
		String[] message = UnityPlayer.messages.get(0);
		UnityPlayer.messages.clear();
		// A message holds object, method and text, so a success at type 0 reads "OnSuccess 0".
		return message[1] + " " + message[2];
	}

	static int times(ChannelType channel, PushType type, int position) {
		return AdController.getInstance().getChannelTodayPlayTimes(channel, type, position);
	}

	@Test
	public void initAdThenEachTypeAnswersOnSuccess() throws Exception {
		initAd(null);
		// The text of each answer is the ad type: 0 for an interstitial at a positive position, 1
		// for a video at a negative one, 2 for a banner, 6 for native.
		assertEquals("OnSuccess 0", show(1));
		assertEquals("OnSuccess 1", show(-1));
		AdSDKApi.ShowBanner(0, "Game");
		assertEquals("OnSuccess 2", answer());
		AdSDKApi.ShowNative(0, 0, 300, 0, "Game");
		assertEquals("OnSuccess 6", answer());
		assertTrue(NativeManager.isNativeShown());
		AdSDKApi.HideNative(false);
		shadowOf(getMainLooper()).idle();
		assertFalse(NativeManager.isNativeShown());
	}

	@Test
	public void mobpowerShowsItsAdInADialogWhoseCloseAnswersOnSuccess() throws Exception {
		initAd(null);
		// mobpower's interstitial at 9 and video at -9 load separately, so both are awaited before
		// showing.
		waitFor(() -> AdSDKApi.isAdReadyByChannel("mobpower", 0, 9) && AdSDKApi.isAdReadyByChannel("mobpower", 1, -9));
		for (int position : new int[] { 9, -9 }) {
			UnityPlayer.messages.clear();
			AdSDKApi.ShowWithCallbackName(position, "Game");
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
			// The ad appears as an AlertDialog, and nothing reaches the game until it is closed;
			// the negative button closes it, giving type 0 for 9 and 1 for -9.
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertTrue(UnityPlayer.messages.isEmpty());
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			assertEquals("OnSuccess " + (position > 0 ? 0 : 1), answer());
		}
	}

	@Test
	public void loadDataTakesTheServerThenTheCacheThenTheBundledDefault() throws Exception {
		initAd(null);
		assertEquals("admob-ad-0001", AdSDKApi.getAdParam("admob", 0, 1));
		// applovin comes after admob and facebook in the interstitial init chain.
		assertTrue(AdSDKApi.isAdReadyByChannel("applovin", 0, 1));
		// The reply saved by the first load is kept to seed the cache after reset, so the second
		// load can only get admob-ad-0001 from the cache.
		String cached = DataCenter.GetStringFromSp("ad_config_cache_pre", "");
		reset();
		System.setProperty("gp.server", "http://127.0.0.1:1");
		DataCenter.SetStringToSp("ad_config_cache_pre", cached);
		AdSDKApi.LoadData();
		waitLoaded();
		assertEquals("admob-ad-0001", AdSDKApi.getAdParam("admob", 0, 1));
		reset();
		// gp.server still points at the dead port, so with an empty cache only the bundled default
		// remains.
		DataCenter.SetStringToSp("ad_config_cache_pre", "");
		AdSDKApi.LoadData();
		waitLoaded();
		assertEquals("admob-ad-default", AdSDKApi.getAdParam("admob", 0, 1));
	}

	@Test
	public void aReplyWithoutAdsEndsItsLoadSoTheNextOneRuns() throws Exception {
		// The server is out of reach and its cached reply has status 0.
		System.setProperty("gp.server", "http://127.0.0.1:1");
		DataCenter.SetStringToSp("ad_config_cache_pre", "{'status':0}");
		// A load starts against the dead server with a status 0 reply cached; initAd(null) then
		// starts GameServer and loads again, and hasAdType(0) shows that the second load was not
		// blocked by the first.
		AdController.getInstance().loadNetData();
		initAd(null);
		assertTrue(AdSDKApi.hasAdType(0));
	}

	@Test
	public void bannersShowInThreeFormsHideAndResume() throws Exception {
		initAd(null);
		// With false the small banner is aligned to the top; the two-argument form below follows
		// bannerPos from the config instead.
		AdSDKApi.ShowBanner(0, false, "Game");
		assertEquals("OnSuccess 2", answer());
		RelativeLayout.LayoutParams small = (RelativeLayout.LayoutParams) BannerManager.getBannerView("admob-banner-0001", false).getLayoutParams();
		assertEquals(RelativeLayout.TRUE, small.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		AdSDKApi.ShowBanner(0, "Game"); // cha.chg says bannerPos=1, the bottom
		assertEquals("OnSuccess 2", answer());
		small = (RelativeLayout.LayoutParams) BannerManager.getBannerView("admob-banner-0001", false).getLayoutParams();
		assertEquals(RelativeLayout.TRUE, small.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertTrue(AdSDKApi.HasBannerShow(false));
		// HideBanner and ResumeBanner act through the main looper, so it is idled before
		// HasBannerShow is checked.
		AdSDKApi.HideBanner(false);
		shadowOf(getMainLooper()).idle();
		assertFalse(AdSDKApi.HasBannerShow(false));
		AdSDKApi.ResumeBanner(false);
		shadowOf(getMainLooper()).idle();
		assertTrue(AdSDKApi.HasBannerShow(false));
		// This shows the pop banner, which answers type 5, with width 600, height 500, left margin
		// 20 and bottom margin 40.
		AdSDKApi.ShowBannerWithConfig(0, 600, 500, 20, 40, "Game");
		assertEquals("OnSuccess 5", answer());
		RelativeLayout.LayoutParams big = (RelativeLayout.LayoutParams) BannerManager.getBannerView("admob-popbanner-0001", true).getLayoutParams();
		assertEquals(Arrays.asList(600, 500, 20, 40), Arrays.asList(big.width, big.height, big.leftMargin, big.bottomMargin));
		assertTrue(AdSDKApi.HasBannerShow(true));
		// Analytics records a pop-banner success event for admob and no failure event.
		assertTrue(FirebaseAnalytics.events.contains("PopBannerPlaySuccess value=admob"));
		assertFalse(FirebaseAnalytics.events.contains("PopBannerPlayFail value=admob"));
	}

	@Test
	public void vipSkipsInterstitialsBannersAndNativeButNotVideos() throws Exception {
		initAd(null);
		// With VIP on, interstitial, banner and native each answer OnVIPSkip with their type,
		// while a video still plays.
		AdSDKApi.SetIsVip(true);
		assertTrue(AdSDKApi.IsVip());
		assertEquals("OnVIPSkip 0", show(1));
		AdSDKApi.ShowBanner(0, "Game");
		assertEquals("OnVIPSkip 2", answer());
		AdSDKApi.ShowNative(0, 0, 300, 0, "Game");
		assertEquals("OnVIPSkip 6", answer());
		assertEquals("OnSuccess 1", show(-1));
	}

	@Test
	public void consentDialogRecordsTheAnswerThenAppliesTheConfig() throws Exception {
		// With GDPR status false before init, initAd shows a consent dialog and holds back the
		// config: no interstitial type exists until it is answered.
		AdSDKApi.setGDPRStatus(false);
		GameServer.start();
		AdSDKApi.initAd(activity);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertFalse(AdSDKApi.getIsAlreadyGDPR());
		assertFalse(AdSDKApi.hasAdType(0));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button stores consent, marks the question as asked and lets the config be
		// applied.
		shadowOf(getMainLooper()).idle();
		assertTrue(AdSDKApi.getGDPRStatus());
		assertTrue(AdSDKApi.getIsAlreadyGDPR());
		assertTrue(AdSDKApi.hasAdType(0));
		// Consent says nothing of age; AdMob asks for non-personalized ads while consent is refused.
		waitFor(() -> AdSDKApi.isAdReadyByChannel("applovin", 0, 1));
		// AppLovin's age flag is a private static field, read by reflection.
		assertFalse((Boolean) field(AppLovinPrivacySettings.class, "isAgeRestrictedUser").get(null));
		Method request = AdMobManager.class.getDeclaredMethod("getRequest");
		request.setAccessible(true);
		// getRequest is private and is called again after the status changes: with consent the
		// request has no AdMob extras bundle, and after refusal the bundle carries npa set to "1".
		assertNull(((AdRequest) request.invoke(AdMobManager.getInstance())).getNetworkExtrasBundle(AdMobAdapter.class));
		AdSDKApi.setGDPRStatus(false);
		assertEquals("1", ((AdRequest) request.invoke(AdMobManager.getInstance())).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
	}

	@Test
	public void channelCallsReachTheNamedChannel() throws Exception {
		// Only interstitial data lists admob; video is absent from data, so hasAdType(1) is false
		// while the native check for admob still holds.
		initAd("{'status':1,'ad_control':{'admob_ad-1-9':'a1','admob_video-1-9':'v1','admob_appkey-2':'admob-key'},"
				+ "'coverParam':[{'position':'1','type':0,'rate':1000}],'data':[{'type':0,'channels':[{'channel':'admob','maxPlayTime':9}]}]}");
		assertTrue(AdSDKApi.hasAdType(0));
		assertFalse(AdSDKApi.hasAdType(1));
		assertTrue(AdSDKApi.hasAdType("admob", 6));
		assertFalse(AdSDKApi.hasAdType("applovin", 6));
		// Negative types ask for keys: -1 returns the AdMob app id and -2 the admob_appkey-2
		// value, while type 1 at -3 returns the video id v1.
		assertEquals("ca-app-pub-3940256099942544~3347511713", AdSDKApi.getAdParam("admob", -1, 0));
		assertEquals("admob-key", AdSDKApi.getAdParam("admob", -2, 0));
		assertEquals("v1", AdSDKApi.getAdParam("admob", 1, -3));
		assertTrue(AdSDKApi.isAdReady(1, 0));
		assertFalse(AdSDKApi.isLimit(1, 0));
		// Video is not in the server's data, so its channel starts only when asked.
		assertFalse(AdSDKApi.isAdReadyByChannel("admob", 1, -1));
		// prepare starts the admob video channel on demand, and its load completes on the main
		// looper.
		AdSDKApi.prepare("admob", 1);
		shadowOf(getMainLooper()).idle();
		assertTrue(AdSDKApi.isAdReadyByChannel("admob", 1, -1));
		// In debug mode CheckReadyWithChannel reports readiness to the game as a ReceiveMsgNorml
		// message; the flag is turned off right after, so later calls send no such message.
		AdSDKApi.isDebugMode = true;
		AdSDKApi.CheckReadyWithChannel("admob", 1, -1);
		AdSDKApi.isDebugMode = false;
		assertEquals("ReceiveMsgNorml admob video at -1 isReady ? true", answer());
		AdSDKApi.ShowWithChannel("admob", 1, -1);
		shadowOf(getMainLooper()).idle();
		assertEquals(1, times(ChannelType.admob, PushType.Video, -1));
	}

	@Test
	public void initAnswersItsListenerOnceAlsoOnErrorsAndMissingTypes() throws Exception {
		final List<Boolean> answers = new ArrayList<Boolean>();
		OnResultListener listener = (ok, extra) -> answers.add(ok);
		// InitNative before any ids and AppLovin's InitBanner each answer false, and InitAd(null)
		// must not fail without a listener; after initAd, InitAd answers true once, giving exactly
		// three answers.
		ChannelType.admob.Manager().InitNative(listener); // no ids yet
		ChannelType.applovin.Manager().InitBanner(listener);
		ChannelType.admob.Manager().InitAd(null);
		initAd(null);
		ChannelType.admob.Manager().InitAd(listener);
		assertEquals(Arrays.asList(false, false, true), answers);
	}

	@Test
	public void configValuesComeFromTheChaChgOfTheUidsLastDigit() throws Exception {
		assertEquals("1", DataCenter.GetStringFromConfig("bannerPos", "0")); // cha2.chg says 0
		assertEquals("x", DataCenter.GetStringFromConfig("noSuchKey", "x"));
		// An odd last digit keeps cha.chg, an even one picks cha2.chg.
		String[][] cases = { { "1237", "1" }, { "1238", "0" } };
		for (String[] uid : cases) {
			((Map<?, ?>) field(DataCenter.class, "cache").get(null)).clear();
			activity.getSharedPreferences("gp_account", 0).edit().putString("uid", uid[0]).commit();
			assertEquals(uid[1], DataCenter.GetStringFromConfig("bannerPos", "9"));
		}
		activity.getSharedPreferences("gp_account", 0).edit().clear().commit();
	}

	@Test
	public void channelChoiceIsForcedSequentialOrWeighted() throws Exception {
		// The signChannel at position 6 sends that show to admob; interstitial data picks channels
		// in turn, and the video entry with popType 1 picks by rate.
		initAd("{'status':1,'ad_control':{'admob_ad-1-9':'a1','applovin_ad-1-9':'l1','admob_video-1-9':'v1','applovin_video-1-9':'w1'},"
				+ "'coverParam':[{'position':'6','type':0,'rate':1000,'signChannel':'admob'}],"
				+ "'data':[{'type':0,'channels':[{'channel':'admob','rate':2,'maxPlayTime':9},{'channel':'applovin','rate':1,'maxPlayTime':9}]},"
				+ "{'type':1,'popType':1,'channels':[{'channel':'admob','rate':0,'maxPlayTime':9},{'channel':'applovin','rate':5,'maxPlayTime':9}]}]}");
		assertEquals("OnSuccess 0", show(6));
		assertEquals(Arrays.asList(1, 0), Arrays.asList(times(ChannelType.admob, PushType.AD, 6), times(ChannelType.applovin, PushType.AD, 6)));
		// Sequential: the least played in this session, then the lowest index. Weighted: rate 0 never plays.
		List<ChannelType> picks = new ArrayList<ChannelType>();
		// Interstitial trace: admob has one play from position 6 and applovin none, so applovin;
		// then one each and admob wins on the lower index; then admob leads 2 to 1, so applovin
		// again.
		for (int i = 0; i < 3; i++)
			picks.add(AdController.getInstance().getNextShowChannel(1, PushType.AD, ChannelType.Null, false).channel);
		// The video rates are 0 and 5, so every pick is applovin.
		for (int i = 0; i < 3; i++)
			picks.add(AdController.getInstance().getNextShowChannel(-1, PushType.Video, ChannelType.Null, false).channel);
		assertEquals(Arrays.asList(ChannelType.applovin, ChannelType.admob, ChannelType.applovin, ChannelType.applovin,
				ChannelType.applovin, ChannelType.applovin), picks);
	}

	@Test
	public void dailyCapsPerPositionAndPerChannel() throws Exception {
		// Position 4 allows one play a day, and each channel also allows one play a day.
		initAd("{'status':1,'ad_control':{'admob_ad-1-9':'a1','applovin_ad-1-9':'l1'},"
				+ "'coverParam':[{'position':'1','type':0,'rate':1000},{'position':'4','type':0,'rate':1000,'maxPlayTime':1}],"
				+ "'data':[{'type':0,'channels':[{'channel':'admob','rate':1,'maxPlayTime':1},{'channel':'applovin','rate':2,'maxPlayTime':1}]}]}");
		assertEquals("OnSuccess 0", show(4));
		assertEquals("OnLimit 0", show(4));
		// The show at 1 went to applovin, and under the one-play caps the show at 4 must have used
		// admob, so no channel has plays left and position 1 is limited too.
		assertEquals("OnSuccess 0", show(1));
		assertEquals(1, times(ChannelType.applovin, PushType.AD, 1));
		assertTrue(AdSDKApi.isLimit(1, 0));
		assertEquals("OnLimit 0", show(1));
		// No banner data is configured, so the banner answers OnNoData with type 2.
		AdSDKApi.ShowBanner(0, "Game");
		assertEquals("OnNoData 2", answer());
	}

	@Test
	public void cdRateAndVideoToInterstitialFallback() throws Exception {
		// Position -5 shows a video request as an interstitial with a cooldown, position 3 has
		// rate 0, position 7 has no coverParam entry, and the interstitial cooldown ad_cd is 30.
		initAd("{'status':1,'ad_control':{'admob_ad-1-9':'a1'},"
				+ "'coverParam':[{'position':'-5','type':0,'rate':1000,'useCd':true},{'position':'3','type':0,'rate':0}],"
				+ "'data':[{'type':0,'ad_cd':30,'channels':[{'channel':'admob','maxPlayTime':9}]},{'type':1,'channels':[{'channel':'admob','maxPlayTime':9}]}]}");
		// A video request at -5 is shown as an interstitial, which starts the 30 s cooldown.
		assertEquals("OnSuccess 1", show(-5));
		// The OnCD text starts with the type and an underscore; the test does not check what
		// follows.
		assertTrue(show(-5).startsWith("OnCD 1_"));
		// Rate 0 at position 3 and the unlisted position 7 both answer OnFail for interstitials.
		assertEquals("OnFail 0", show(3));
		assertEquals("OnFail 0", show(7));
		// No video id is configured, so the video request falls back to an interstitial.
		assertEquals("OnSuccess 1", show(-1));
		// The interstitial plays for both video requests, at -5 and at -1, are counted under
		// position -1.
		assertEquals(2, times(ChannelType.admob, PushType.AD, -1));
	}
}
