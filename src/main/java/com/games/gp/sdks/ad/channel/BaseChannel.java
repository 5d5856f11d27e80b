package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of every ad channel. Ad ids come from the registry DataCenter fills from the server's
 * ad_control and cha.chg ("channel_type_position" keys); ad objects, in-session play counts and
 * each type's index or rate are kept in Redis. A show records its position per type, and the
 * first completion, skip or error after it is reported to AdController for that position.
 */
public abstract class BaseChannel {

	/** True from the display of an interstitial or video until it closes or fails. */
	public static boolean hasVideoOrAdViewShowing = false;
	/** The channel whose native view was placed last. */
	static BaseChannel mCurrentNativeChannel = null;

	protected int mXOffset, mYOffset, mWidth, mHeight;

	private boolean mInitFailed = false;
	private HashMap<PushType, Status> mStatus = new HashMap<PushType, Status>();

	public static class Status {
		public int mPosition;
		/** Set by a show, cleared by its first result. */
		boolean mWaitResult;
	}

	protected BaseChannel() {
	}

	public abstract ChannelType GetChannel();

	public abstract boolean HasAdType(PushType type);

	protected abstract void DoInitAdLogic();

	protected abstract void DoInitVideoLogic();

	protected abstract void DoInitBannerLogic(PushType type);

	protected void DoInitNativeLogic() {
	}

	public abstract void ReloadAd(PushType type, String adId);

	public abstract boolean CanPlay(int position, PushType type);

	public abstract boolean IsReady(int position, PushType type);

	public void InitAd(OnResultListener listener) {
		Init(PushType.AD, listener);
	}

	public void InitVideo(OnResultListener listener) {
		Init(PushType.Video, listener);
	}

	public void InitBanner(OnResultListener listener) {
		Init(PushType.Banner, listener);
	}

	public void InitPopBanner(OnResultListener listener) {
		Init(PushType.PopBanner, listener);
	}

	public void InitNative(OnResultListener listener) {
		Init(PushType.Native, listener);
	}

	/**
	 * The listener is answered once, right after the DoInit step: false for a type the channel
	 * lacks or when the step reported a parameter or play error.
	 */
	private void Init(PushType type, OnResultListener listener) {
		logI("Init " + type);
		mInitFailed = false;
		switch (type) {
			case AD:
				DoInitAdLogic();
				break;
			case Video:
				DoInitVideoLogic();
				break;
			case Native:
				DoInitNativeLogic();
				break;
			default:
				DoInitBannerLogic(type);
				break;
		}
		if (listener != null) {
			listener.OnResult(HasAdType(type) && !mInitFailed, type);
		}
	}

	public void ShowAd(int position) {
		BeginShow(PushType.AD, position);
	}

	public void ShowVideo(int position) {
		BeginShow(PushType.Video, position);
	}

	protected void ShowBanner(int position, boolean bigMode) {
		BeginShow(bigMode ? PushType.PopBanner : PushType.Banner, position);
	}

	/**
	 * A positive width and height make a big (PopBanner) banner, which the channel sizes and places
	 * through fixViewSizeAdPos; a normal banner gets the given size at the bottom (flag) or top. A
	 * banner on screen afterwards counts as shown.
	 */
	public void ShowBanner(int position, int width, int height, int xOfLeftBottom, int yOfLeftBottom, boolean flag) {
		boolean bigMode = width > 0 && height > 0;
		PushType type = bigMode ? PushType.PopBanner : PushType.Banner;
		mXOffset = xOfLeftBottom;
		mYOffset = yOfLeftBottom;
		mWidth = width;
		mHeight = height;
		ShowBanner(position, bigMode);
		String adId = getAdParam(position, type);
		View view = BannerManager.getBannerView(adId, bigMode);
		if (view != null && view.getParent() != null) {
			if (!bigMode) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
				params.addRule(flag ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
				view.setLayoutParams(params);
			}
			OnAdCompletion(type, adId);
		}
	}

	/**
	 * Places the loaded native view of the position, full width and height high, x and y from the
	 * left-bottom corner, in place of any other native view.
	 */
	public void ShowNative(int x, int y, int height, int position, int bgColor) {
		BeginShow(PushType.Native, position);
		String adId = getAdParam(position, PushType.Native);
		View view = NativeManager.getNativeView(adId);
		if (view == null || !NativeManager.getNativeStatus(adId)) {
			OnAdPlayError(PushType.Native, adId, "no native", false);
			return;
		}
		if (view.getParent() == null) {
			NativeManager.getNativeContainer().removeAllViews();
			NativeManager.getNativeContainer().addView(view);
		}
		fixViewSizeAdPos(view, x, y, ViewGroup.LayoutParams.MATCH_PARENT, height);
		view.setBackgroundColor(bgColor);
		mCurrentNativeChannel = this;
		NativeManager.ResumeNative();
		OnAdCompletion(PushType.Native, adId);
	}

	public boolean isBannerAlreadyAdd(int position, boolean bigMode) {
		View view = BannerManager.getBannerView(getAdParam(position, bigMode ? PushType.PopBanner : PushType.Banner), bigMode);
		return view != null && view.getParent() != null;
	}

	/** The order index (sequential mode) or the weight (probability mode) the server set. */
	public int getIndexOrRate(PushType type) {
		return Redis.getInt(GetChannel().GetName() + "_" + type.name + "__index_or_rate", 0);
	}

	public int getPlayTimes(PushType type) {
		return Redis.getInt(GetChannel().GetName() + "_" + type.name + "__play_times", 0);
	}

	public void addPlayTimes(PushType type) {
		Redis.setKey(GetChannel().GetName() + "_" + type.name + "__play_times", getPlayTimes(type) + 1);
	}

	public String getAppId() {
		return getAdParam(1, PushType.AppKey);
	}

	public String getAppKey() {
		return getAdParam(2, PushType.AppKey);
	}

	public List<String> getAdParams(PushType type) {
		Object ids = getConfig(GetChannel().GetName() + "_" + type.name.toLowerCase());
		return ids == null ? new ArrayList<String>() : (List<String>) ids;
	}

	/**
	 * Video ids are registered at negative positions and the others at positive ones, so a video
	 * shown at a positive position, an interstitial at a video's position and native's -10000
	 * all find their ids.
	 */
	public String getAdParam(int position, PushType type) {
		int pos = type == PushType.Video ? -Math.abs(position) : Math.abs(position);
		Object id = getConfig(GetChannel().GetName() + "_" + type.name.toLowerCase() + "_" + pos);
		return id == null ? "" : id.toString();
	}

	private static Object getConfig(String key) {
		// DataCenter registers the ad ids on its first config lookup after the server's answer.
		DataCenter.GetStringFromConfig(key, "");
		return Redis.getKey(key);
	}

	protected void setAdView(String adId, PushType type, Object adObject) {
		Redis.setKey(GetChannel().GetName() + "_" + type.name + "__view_" + adId, adObject);
	}

	protected Object getAdView(int position, PushType type, boolean remove) {
		return getAdView(getAdParam(position, type), type, remove);
	}

	protected Object getAdView(String adId, PushType type, boolean remove) {
		String key = GetChannel().GetName() + "_" + type.name + "__view_" + adId;
		Object adObject = Redis.getKey(key);
		if (remove) {
			Redis.delKey(key);
		}
		return adObject;
	}

	protected Activity getActivity() {
		return AdSDKApi.GetContext();
	}

	protected Status GetStatus(PushType type) {
		if (!mStatus.containsKey(type)) {
			mStatus.put(type, new Status());
		}
		return mStatus.get(type);
	}

	/** Sizes the view and places it x and y from the left-bottom corner of its RelativeLayout. */
	protected void fixViewSizeAdPos(View view, int x, int y, int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.leftMargin = x;
		params.bottomMargin = y;
		view.setLayoutParams(params);
	}

	private void BeginShow(PushType type, int position) {
		logI("Show " + type + " at " + position);
		GetStatus(type).mPosition = position;
		GetStatus(type).mWaitResult = true;
	}

	protected void OnAdLoaded(PushType type, String adId) {
		logI("OnAdLoaded " + type + " : " + adId);
	}

	protected void OnAdNoFill(PushType type, String adId) {
		logI("OnAdNoFill " + type + " : " + adId);
	}

	protected void OnAdDisplay(PushType type, String adId) {
		logI("OnAdDisplay " + type + " : " + adId);
		if (type == PushType.AD || type == PushType.Video) {
			hasVideoOrAdViewShowing = true;
		}
	}

	protected void OnAdClose(PushType type, String adId) {
		logI("OnAdClose " + type + " : " + adId);
		if (type == PushType.AD || type == PushType.Video) {
			hasVideoOrAdViewShowing = false;
		}
	}

	/** The show's success: counted against the day's caps, logged and reported once. */
	protected void OnAdCompletion(PushType type, String adId) {
		logI("OnAdCompletion " + type + " : " + adId);
		Status status = GetStatus(type);
		if (status.mWaitResult) {
			status.mWaitResult = false;
			AdController.getInstance().addChannelTimes(GetChannel(), type, status.mPosition);
			AdController.getInstance().SendLog(type, GetChannel(), status.mPosition, "1");
			AdController.getInstance().OnPlaySuccess(type, status.mPosition);
		}
	}

	protected void OnAdSkip(String adId) {
		logI("OnAdSkip : " + adId);
		EndShowFailed(PushType.Video, "skip");
	}

	/** Fails a waiting show, and the init step it runs in. */
	protected void OnAdPlayError(PushType type, String adId, String msg, boolean sdkError) {
		logE("OnAdPlayError " + type + " : " + adId + " , " + msg + " , " + sdkError);
		mInitFailed = true;
		EndShowFailed(type, msg);
	}

	protected void OnParamError(PushType type) {
		OnAdPlayError(type, "", "param error", false);
	}

	private void EndShowFailed(PushType type, String msg) {
		Status status = GetStatus(type);
		if (status.mWaitResult) {
			status.mWaitResult = false;
			AdController.getInstance().SendLog(type, GetChannel(), status.mPosition, msg);
			AdController.getInstance().OnPlayFailed(type, status.mPosition);
		}
	}

	protected void printInitMsg(PushType type, String adId) {
		logI("init " + type + " : " + adId);
	}

	protected void printVideoInitMsg(String adId) {
		printInitMsg(PushType.Video, adId);
	}

	protected void printADInitMsg(String adId) {
		printInitMsg(PushType.AD, adId);
	}

	protected void logI(String msg) {
		Logger.i(GetChannel().GetName() + " " + msg);
	}

	protected void logE(String msg) {
		Logger.e(GetChannel().GetName() + " " + msg);
	}
}
