/*
 * Runs each ad network's channel through AdSDKApi, using the network SDK classes available to the
 * tests. AdSDKApiTest's setup, teardown and static helpers are reused by delegation. waitReady
 * polls until every listed channel has an interstitial at position 1 and a video at -1 loaded. The
 * tests check that shows rotate across channels, that each channel reloads after closing and can
 * be forced by name, and several per-network rules. Early closes are simulated by wrapping an
 * SDK's stored listener in a proxy that drops one callback.
 */
package com.games.gp.sdks.ad;

import static android.os.Looper.getMainLooper;
import static com.games.gp.sdks.ad.AdSDKApiTest.answer;
import static com.games.gp.sdks.ad.AdSDKApiTest.show;
import static com.games.gp.sdks.ad.AdSDKApiTest.times;
import static com.games.gp.sdks.ad.AdSDKApiTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.config.FirebaseRemoteConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each ad network's channel through AdSDKApi and its SDK's stand-in, with the stand-in server's ad configuration. */
@RunWith(RobolectricTestRunner.class)
public class AdChannelsTest {
	/**
	 * AD lacks unity, which appears only in VIDEO; in both lists a channel name serves as the
	 * assertion message and as the ChannelType name.
	 */
	private static final String[] AD = { "admob", "facebook", "applovin", "adcolony", "ironsource", "mobvista", "vungle" };
	private static final String[] VIDEO = { "admob", "facebook", "applovin", "adcolony", "ironsource", "mobvista", "unity", "vungle" };
	private final AdSDKApiTest base = new AdSDKApiTest();

	@Before
	public void setUp() throws Exception {
		base.setUp();
	}

	@After
	public void tearDown() throws Exception {
		base.tearDown();
	}

	/** Every channel's interstitial at 1 and video at -1 are loaded. */
	private static void waitReady() throws Exception {
		// Each wait has its own 10 s limit inside waitFor, so a channel that never loads fails the
		// test there.
		for (String channel : AD)
			waitFor(() -> AdSDKApi.isAdReadyByChannel(channel, 0, 1));
		for (String channel : VIDEO)
			waitFor(() -> AdSDKApi.isAdReadyByChannel(channel, 1, -1));
	}

	@Test
	public void everyChannelIsPickedShowsAnswersOnSuccessAndLoadsAgain() throws Exception {
		base.initAd(null);
		waitReady();
		// Sequential choice takes the least played ready channel, so one round of shows plays each channel.
		for (String channel : AD)
			assertEquals(channel, "OnSuccess 0", show(1));
		for (String channel : VIDEO)
			assertEquals(channel, "OnSuccess 1", show(-1));
		// At position 1 each interstitial channel only needs a nonzero count, while each video
		// channel must have played exactly once at -1.
		for (String channel : AD)
			assertNotEquals(channel, 0, times(ChannelType.valueOf(channel), PushType.AD, 1));
		for (String channel : VIDEO)
			assertEquals(channel, 1, times(ChannelType.valueOf(channel), PushType.Video, -1));
		// Each channel loads again after its close; then each is forced by name. The game's callbacks are
		// the ones registered at 1 and -1 above (a Vungle placement reports under the type of its id list).
		waitReady();
		for (String channel : AD) {
			AdSDKApi.ShowWithChannel(channel, 0, 1);
			assertEquals(channel, "OnSuccess 0", answer());
		}
		for (String channel : VIDEO) {
			AdSDKApi.ShowWithChannel(channel, 1, -1);
			assertEquals(channel, "OnSuccess 1", answer());
		}
		waitReady();
	}

	@Test
	public void ironSourceVideoClosedBeforeItsRewardIsNotCounted() throws Exception {
		base.initAd(null);
		waitFor(() -> AdSDKApi.isAdReadyByChannel("ironsource", 1, -1));
		// The user closes the video early: the SDK sends each callback but the reward.
		Field sdk = AdSDKApiTest.field(IronSource.class, "rewardedVideoListener");
		// IronSource keeps its listener in a static field, so the proxy is swapped in there; it
		// forwards every call except the reward, and no play is then counted.
		RewardedVideoListener listener = (RewardedVideoListener) sdk.get(null);
		sdk.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { RewardedVideoListener.class },
				(proxy, method, args) -> method.getName().equals("onRewardedVideoAdRewarded") ? null : method.invoke(listener, args)));
		AdSDKApi.ShowWithChannel("ironsource", 1, -1);
		// The SDK's callbacks run on the main looper, so it is idled before the count is read.
		shadowOf(getMainLooper()).idle();
		assertEquals(0, times(ChannelType.ironsource, PushType.Video, -1));
	}

	@Test
	public void facebookVideoClosedBeforeItsEndLoadsAgain() throws Exception {
		base.initAd(null);
		waitFor(() -> AdSDKApi.isAdReadyByChannel("facebook", 1, -1));
		// The user closes the video early: the SDK sends each callback but the completion.
		Method getAdView = BaseChannel.class.getDeclaredMethod("getAdView", int.class, PushType.class, boolean.class);
		getAdView.setAccessible(true);
		Object video = getAdView.invoke(FacebookManager.getInstance(), -1, PushType.Video, false);
		Field sdk = AdSDKApiTest.field(RewardedVideoAd.class, "listener");
		RewardedVideoAdListener listener = (RewardedVideoAdListener) sdk.get(video);
		sdk.set(video, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { RewardedVideoAdListener.class },
				(proxy, method, args) -> method.getName().equals("onRewardedVideoCompleted") ? null : method.invoke(listener, args)));
		AdSDKApi.ShowWithChannel("facebook", 1, -1);
		shadowOf(getMainLooper()).idle();
		// The channel is ready again right after the close, although completion was never
		// reported, so it loaded a new video.
		assertTrue(AdSDKApi.isAdReadyByChannel("facebook", 1, -1));
	}

	@Test
	public void facebookNativeReloadsOnEachHideAndShowsAgain() throws Exception {
		base.initAd(null);
		// The reloadNative flag is published to the remote config and the manager initialised
		// again, so it is read before the first native show.
		FirebaseRemoteConfig.console.put("reloadNative", "true");
		FirebaseRemoteConfigManager.initModule();
		// Type 6 is the type ShowNative answers with; the facebook channel is forced for it.
		AdSDKApi.ShowWithChannel("facebook", 6, -10000);
		shadowOf(getMainLooper()).idle();
		// The second hide finds the view the first one made, not shown yet.
		for (int i = 0; i < 2; i++) {
			AdSDKApi.HideNative(false);
			shadowOf(getMainLooper()).idle();
		}
		AdSDKApi.ShowWithChannel("facebook", 6, -10000);
		shadowOf(getMainLooper()).idle();
		assertTrue(NativeManager.isNativeShown());
	}

	@Test
	public void adColonyCountsAnExpiredAdAsNotReadyUntilItsZoneRefills() throws Exception {
		base.initAd(null);
		waitReady();
		// show(1) plays whichever channel is picked; AdColony is then forced, and its ad stays not
		// ready until the main looper runs its refill.
		show(1);
		AdSDKApi.ShowWithChannel("adcolony", 0, 1); // a shown AdColony ad has expired
		assertFalse(AdSDKApi.isAdReadyByChannel("adcolony", 0, 1));
		assertEquals("OnSuccess 0", answer());
		shadowOf(getMainLooper()).idle();
		assertTrue(AdSDKApi.isAdReadyByChannel("adcolony", 0, 1));
	}

	@Test
	public void mobvistaLoadsTheNextInterstitialOnlyWhileThePositionHasShowsLeft() throws Exception {
		// The cached config lets mobvista play once at position 1 and names it the signChannel
		// there, while admob may play nine times.
		base.initAd("{'status':1,'ad_control':{'admob_ad-1':'a1','mobvista_ad-1':'mobvista-ad-0001'},"
				+ "'coverParam':[{'position':'1','type':0,'rate':1000,'signChannel':'mobvista'}],"
				+ "'data':[{'type':0,'channels':[{'channel':'admob','maxPlayTime':9},{'channel':'mobvista','maxPlayTime':1}]}]}");
		waitFor(() -> AdSDKApi.isAdReadyByChannel("mobvista", 0, 1));
		assertEquals("OnSuccess 0", show(1));
		assertEquals(1, times(ChannelType.mobvista, PushType.AD, 1));
		shadowOf(getMainLooper()).idle();
		// With its single play used, mobvista does not load another interstitial for position 1.
		assertFalse(AdSDKApi.isAdReadyByChannel("mobvista", 0, 1));
	}
}
