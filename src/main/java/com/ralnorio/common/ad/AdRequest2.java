/*
 * Collects ad request settings through setters, turns them into a parameter map and hands that map
 * to an AdLoadTask, whose outcome reaches the caller's Listener through AdRequest2LoadListener.
 * Settings and setListener belong before load, since buildParams reads the fields at load time and
 * the default callback reads listener only when the task reports. The public isLoading flag is set
 * by load and cleared by the callback or by load's error paths, so a second load is ignored until
 * the first ends. Credentials are fixed in the constructor from test constants or the AdConfig2
 * singleton.
 */
package com.ralnorio.common.ad;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.ralnorio.common.entity.AdItem;
import com.ralnorio.common.entity.AdResponse;
import com.ralnorio.common.loader.AdLoadTask;
import com.ralnorio.common.loader.LoadListener;
import com.ralnorio.common.utils.CryptoUtils;
import com.ralnorio.common.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

public class AdRequest2 {
	public static final String TAG = AdRequest2.class.getSimpleName();
	private String icA;
    private int icN;
    private String icLhn;
    private String dpAdsIc;
    private int ciif;
    private int reqType;
	public Context context;
	protected String appKey;
	protected String appId;
	protected boolean isTestMode;
	public String placementId;
	protected LoadListener callback;
	private int noticeType;
	private int adCat;
	private int rNum;
	private int nNum;
	private String removeAds;
	private String pSize;
	private String vbid;
	private int offset;
	private int onlyIm;
	private String adsId;
	private String format;
	private String power;
	private String scenario;

	public final void setAdCat(int adCat) {
		this.adCat = adCat;
	}

	public final void setRNum(int rNum) {
		this.rNum = rNum;
	}

	public final void setNNum(int nNum) {
		this.nNum = nNum;
	}

	public final void setRemoveAds(String removeAds) {
		this.removeAds = removeAds;
	}

	public final void setVbid(String vbid) {
		this.vbid = vbid;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final void enableOnlyIm() {
		this.onlyIm = 1;
	}

	public final void setAdsId(String adsId) {
		this.adsId = adsId;
	}

	public final void setFormat(String format) {
		this.format = format;
	}

	public final String getPower() {
		return power;
	}

	public final void setPower(String power) {
		this.power = power;
	}

	public final void setScenario(String scenario) {
		this.scenario = scenario;
	}

	public final String getScenario() {
		return scenario;
	}

	private String prePid;

	private String getPrePid() {
		return prePid;
	}

	public final void setPrePid(String prePid) {
		this.prePid = prePid;
	}

	private String getIcA() {
		return icA;
	}

	public final void setIcA(String icA) {
		this.icA = icA;
	}

	private int getIcN() {
		return icN;
	}

	public final void setIcN(int icN) {
		this.icN = icN;
	}

	private String getIcLhn() {
		return icLhn;
	}

	public final void setIcLhn(String icLhn) {
		this.icLhn = icLhn;
	}

	private String getDpAdsIc() {
		return dpAdsIc;
	}

	public final void setDpAdsIc(String dpAdsIc) {
		this.dpAdsIc = dpAdsIc;
	}

	private int getCiif() {
		return ciif;
	}

	public final void setCiif(int ciif) {
		this.ciif = ciif;
	}

	private int getReqType() {
		return reqType;
	}

	public final void setReqType(int reqType) {
		this.reqType = reqType;
	}

	/**
	 * In test mode the decoded test credentials replace those read from AdConfig2; either way they
	 * are captured once here, so a later change in AdConfig2 does not reach this request.
	 */
	public AdRequest2(Context context, String placementId, boolean isTestMode) {
		this.context = context;
		this.placementId = placementId;
		this.isLoading = false;
		this.isTestMode = isTestMode;
		if (this.isTestMode) {
			this.appKey = AdConstants.TEST_APP_KEY;
			this.appId = AdConstants.TEST_APP_ID;
		} else {
			this.appKey = AdConfig2.getInstance().getAppKey();
			this.appId = AdConfig2.getInstance().getAppId();
		}
		// noticeType is assigned only here, from whatever DEFAULT_NOTICE_TYPE holds at
		// construction.
		noticeType = AdConstants.DEFAULT_NOTICE_TYPE;
	}

	/**
	 * Optional values are added only when set (positive ints, non-empty strings), while r_num,
	 * n_num, offset and the format key are always put, format even when null, which HashMap
	 * accepts.
	 */
	private Map<String, Object> buildParams(boolean isNormal) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put(AdConstants.APP_ID_KEY, appKey);
		p.put(AdConstants.PLACEMENT_ID_KEY, placementId);
		// code is a hash of appKey followed by appId, so it follows the credentials chosen in the
		// constructor.
		p.put(AdConstants.CODE_KEY, CryptoUtils.hash(appKey + appId));
		if (adCat > 0) {
			p.put(AdConstants.AD_CAT_KEY, String.valueOf(adCat));
		}
		p.put(AdConstants.R_NUM_KEY, rNum);
		p.put(AdConstants.N_NUM_KEY, nNum);
		if (noticeType > 0) {
			p.put(AdConstants.NOTICE_TYPE_KEY, String.valueOf(noticeType));
		}
		if (!TextUtils.isEmpty(pSize)) {
			p.put(AdConstants.P_SIZE_KEY, pSize);
		}
		if (!TextUtils.isEmpty(vbid)) {
			p.put(AdConstants.VBID_KEY, vbid);
		}

		p.put(AdConstants.OFFSET_KEY, offset);

		if (onlyIm > 0) {
			p.put(AdConstants.ONLY_IM_KEY, onlyIm);
		}

		if (!TextUtils.isEmpty(adsId)) {
			p.put(AdConstants.ADS_ID_KEY, adsId);
		}
		p.put(AdConstants.FORMAT_KEY, format);

		if (!TextUtils.isEmpty(power)) {
			p.put(AdConstants.POWER_KEY, power);
		}

		if (!TextUtils.isEmpty(scenario)) {
			p.put(AdConstants.SCENARIO_KEY, scenario);
		}

		// Only when power is empty are removeads and ins_ads sent; ins_ads falls back from the
		// insAds field to the ids from AdConfig2 and then to the ids of the cached ad list, sent
		// as a JSON array string, e.g. ids 12 and 34 give "[12,34]".
		if (TextUtils.isEmpty(power)) {
			if (!TextUtils.isEmpty(removeAds)) {
				p.put(AdConstants.REMOVE_ADS_KEY, removeAds);
			}

			if (!TextUtils.isEmpty(insAds)) {
				p.put(AdConstants.INS_ADS_KEY, insAds);
			} else {
				JSONArray insAds = new JSONArray();
				List<Long> adIds = AdConfig2.getInstance().getInsAdIds();
				if (adIds != null && adIds.size() > 0) {
					for (Long i : adIds) {
						insAds.put(i.longValue());
					}
				}
				if (insAds.length() > 0) {
					p.put(AdConstants.INS_ADS_KEY, insAds.toString());
				} else {
					// fall back to the ids of the cached ad list
					String json = AdCache.getInstance(AdConfig2.getInstance().getContext()).getCache(
							AdConfig2.getInstance().getAppKey());
					if (!TextUtils.isEmpty(json)) {
						insAds = new JSONArray();
						CopyOnWriteArraySet<AdItem> cachedItems = AdCache.getInstance(
								AdConfig2.getInstance().getContext()).parseItems(json);
						adIds = toIdList(cachedItems);
						if (adIds != null && adIds.size() > 0) {
							for (Long i : adIds) {
								insAds.put(i.longValue());
							}
						}
						if (insAds.length() > 0) {
							p.put(AdConstants.INS_ADS_KEY, insAds.toString());
						}
					}
				}
			}
		}

		// An explicit positive reqType wins; otherwise load passes !isPreload, so a normal load
		// sends 1 and a preload sends 2.
		if (reqType > 0) {
			p.put(AdConstants.REQ_TYPE_KEY, reqType);
		} else {
			p.put(AdConstants.REQ_TYPE_KEY, isNormal ? 1 : 2);
		}

		if (!TextUtils.isEmpty(getPrePid())) {
			p.put(AdConstants.PRE_PID_KEY, getPrePid());
		}

		// For format "289" all five ic fields are put, including null strings or zero ints from
		// fields never set.
		if (!TextUtils.isEmpty(format) && format.equals(AdConstants.FORMAT_CODE_289 + "")) {

			p.put(AdConstants.IC_A_KEY, getIcA());
			p.put(AdConstants.IC_N_KEY, getIcN());
			p.put(AdConstants.IC_LHN_KEY, getIcLhn());
			p.put(AdConstants.DP_ADS_IC_KEY, getDpAdsIc());
			p.put(AdConstants.CIIF_KEY, getCiif());
		}
		return p;
	}

	/**
	 * Parses each item's id as a long, keeping the first occurrence and skipping ids that fail to
	 * parse, e.g. "7", "7", "x", "9" give [7, 9] in iteration order; returns null for a null or
	 * empty set or if anything else throws.
	 */
	private static List<Long> toIdList(CopyOnWriteArraySet<AdItem> adItems) {
		try {
			if (adItems != null && adItems.size() > 0) {
				Iterator<AdItem> it = adItems.iterator();
				AdItem adItem = null;
				List<Long> adIds = new ArrayList<Long>();
				while (it.hasNext()) {
					adItem = it.next();
					try {
						Long adId = Long.parseLong(adItem.getId());
						if (!adIds.contains(adId)) {
							adIds.add(adId);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				return adIds;
			}
		} catch (Throwable t) {
		}
		return null;
	}

	private void setCallback(LoadListener callback) {
		this.callback = callback;
	}

	public boolean isLoading;
	public Listener listener;
	private String insAds;

	public final void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Creates the default callback lazily, so both the task and the error paths in load report
	 * through it and clear isLoading.
	 */
	private void ensureCallback() {
		if (callback == null) {
			callback = new AdRequest2LoadListener(this);
		}
	}

	/**
	 * isLoading is set before the params are built so a repeat call is turned away even if
	 * building fails; each catch clears it again before reporting through the callback.
	 */
	public void load(boolean isPreload) {
		if (this.isLoading) {
			Logger2.debug(TAG, "isLoading = true return");
			return;
		}
		this.isLoading = true;
		try {
			AdLoadTask task = new AdLoadTask(buildParams(!isPreload));
			ensureCallback();
			// Format codes 280 and 282 are matched ignoring case.
			if (!TextUtils.isEmpty(format)
					&& (format.equalsIgnoreCase(AdConstants.FORMAT_CODE_280 + "") || format
							.equalsIgnoreCase(AdConstants.FORMAT_CODE_282 + ""))) {
				task.enableSpecialMode();
			}
			// The second argument is 2 when called on the main looper's thread and 1 otherwise.
			task.execute(this.callback, AdRequest2.isMainThread() ? 2 : 1);
		} catch (Exception e) {
			this.isLoading = false;
			ensureCallback();
			this.callback.onError(String.valueOf(e));
		} catch (OutOfMemoryError e) {
			System.gc();
			this.isLoading = false;
			ensureCallback();
			this.callback.onError(String.valueOf(e));
		} catch (Error e) {
			this.isLoading = false;
			ensureCallback();
			this.callback.onError(String.valueOf(e));
		}

	}

	/**
	 * A thread without a Looper gets null from myLooper, so it counts as not main.
	 */
	private static boolean isMainThread() {
		Looper looper = Looper.myLooper();
		Looper mainLooper = Looper.getMainLooper();
		return looper == mainLooper;
	}

	/**
	 * Receives the outcome through AdRequest2LoadListener: onSuccess with a non-null response,
	 * otherwise onError with a reason.
	 */
	public interface Listener {
		void onSuccess(AdResponse response);

		void onError(String reason);
	}
}
