package com.ralnorio.common.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.games.gp.sdks.account.Tools;
import com.ralnorio.common.entity.AdItem;
import com.ralnorio.common.entity.AdResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import gameserver.GameServer;
import gameserver.MobpowerRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRequest2Test {
	private String server;

	@Before
	public void setUp() throws Exception {
		server = GameServer.start();
		AdConfig2.getInstance().init(RuntimeEnvironment.getApplication(), "app-id", "app-key");
		AdConfig2.getInstance().getInsAdIds().clear();
	}

	private static AdRequest2 request(String format) {
		AdRequest2 request = new AdRequest2(RuntimeEnvironment.getApplication(), "p1", false);
		request.setFormat(format);
		return request;
	}

	/** Loads and returns what the listener got on the main thread: the answered ad ids, or the error. */
	private static Object load(AdRequest2 request, boolean preload) throws Exception {
		final List<Object> got = new ArrayList<Object>();
		request.setListener(new AdRequest2.Listener() {
			@Override
			public void onSuccess(AdResponse response) {
				List<String> ids = new ArrayList<String>();
				for (AdItem ad : response.getAds())
					ids.add(ad.getId());
				got.add(ids);
			}

			@Override
			public void onError(String reason) {
				got.add(reason);
			}
		});
		request.load(preload);
		long end = System.currentTimeMillis() + 10000;
		while (got.isEmpty()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		return got.get(0);
	}

	/** The last request the ad service stand-in received from these tests. */
	private static Map<String, String> sent() {
		Map<String, String> last = null;
		for (Map<String, String> request : MobpowerRoutes.requests)
			if ("p1".equals(request.get("placement_id")))
				last = request;
		return last;
	}

	@Test
	public void loadHandsTheServedAdsOrTheErrorToItsListener() throws Exception {
		assertEquals(Arrays.asList("101", "102", "104"), load(request("279"), true));
		System.setProperty("gp.server", "http://127.0.0.1:1");
		assertTrue(load(request("279"), true).toString().contains("ConnectException"));
		System.setProperty("gp.server", server);
		// One that fails before it is sent (AdConfig2 never initialised) reports the error as well.
		AdConfig2.getInstance().init(null, "", "");
		assertTrue(load(request("279"), true).toString().contains("NullPointerException"));
	}

	@Test
	public void requestLeavesOutShownIdsElseCachedIdsAndCarriesItsTypeAndFormatFields() throws Exception {
		load(request("279"), true);
		assertEquals(Arrays.asList("app-key", Tools.MD5("app-keyapp-id"), "2", null),
				Arrays.asList(sent().get("appid"), sent().get("code"), sent().get("req_type"), sent().get("ins_ads")));
		assertFalse(sent().containsKey("ic_a"));
		// Shown ids from the config come first; format 289 adds the icon fields.
		AdConfig2.getInstance().getInsAdIds().add(102L);
		AdRequest2 request = request("289");
		request.setReqType(3);
		assertEquals(Arrays.asList("104"), load(request, true));
		assertEquals(Arrays.asList("[102]", "3", "0"), Arrays.asList(sent().get("ins_ads"), sent().get("req_type"), sent().get("ic_n")));
		// With none shown, the ids of the last list (kept per app key) are left out.
		AdConfig2.getInstance().getInsAdIds().clear();
		assertEquals(Arrays.asList("101", "102"), load(request("279"), false));
		assertEquals(Arrays.asList("[104]", "1"), Arrays.asList(sent().get("ins_ads"), sent().get("req_type")));
		// A request whose format was never set is still sent.
		load(request(null), false);
		assertEquals("", sent().get("fomat"));
	}
}
