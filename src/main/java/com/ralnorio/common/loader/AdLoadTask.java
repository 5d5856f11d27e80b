package com.ralnorio.common.loader;

import android.os.Handler;
import android.os.Looper;

import com.games.gp.sdks.account.HttpClientUtil;
import com.ralnorio.common.ad.AdCache;
import com.ralnorio.common.ad.AdConfig2;
import com.ralnorio.common.ad.AdConstants;
import com.ralnorio.common.entity.AdResponse;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posts one ad request's parameters to the ad service off the main thread, keeps the answered ad
 * list in AdCache under the request's app key, and hands the listener an AdResponse (or the
 * error) on the main thread.
 */
public class AdLoadTask {
	/** The ad service's address is among the maker's hidden strings; its requests go to the ad host. */
	static final String URL = "https://api.adserver.example/mobpower/ad";
	private final Map<String, Object> params;

	public AdLoadTask(Map<String, Object> params) {
		this.params = params;
	}

	/** Formats 280 and 282 ask for it; the ad service answers them as it answers the others. */
	public void enableSpecialMode() {
	}

	/** mode 2: called on the main thread, so the request gets a thread of its own; else it runs on the caller's. */
	public void execute(final LoadListener listener, int mode) {
		listener.onStart();
		Runnable load = new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
					for (Map.Entry<String, Object> e : params.entrySet()) {
						form.add(new BasicNameValuePair(e.getKey(), e.getValue() == null ? null : e.getValue().toString()));
					}
					JSONObject answer = HttpClientUtil.postJSON(URL, form);
					String ads = answer.getJSONArray(AdConstants.DATA_KEY).toString();
					AdCache cache = AdCache.getInstance(AdConfig2.getInstance().getContext());
					cache.putCache(String.valueOf(params.get(AdConstants.APP_ID_KEY)), ads);
					finish(listener, answer.optInt(AdConstants.STATUS_KEY), new AdResponse(cache.parseItems(ads)), null);
				} catch (Exception e) {
					finish(listener, 0, null, String.valueOf(e));
				}
			}
		};
		if (mode == 2) {
			new Thread(load).start();
		} else {
			load.run();
		}
	}

	private static void finish(final LoadListener listener, final int event, final AdResponse response, final String error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					listener.onLoadFinish(event, response);
				} else {
					listener.onError(error);
				}
			}
		});
	}
}
