package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.view.View;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every ad channel. (Shell: behaviour lands with the ad-configuration issue.)
 */
public abstract class BaseChannel {

	public static boolean hasVideoOrAdViewShowing = false;
	static BaseChannel mCurrentNativeChannel = null;

	protected int mXOffset, mYOffset, mWidth, mHeight;

	public static class Status {
		public int mPosition;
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
	}

	public void InitVideo(OnResultListener listener) {
	}

	public void InitBanner(OnResultListener listener) {
	}

	public void InitPopBanner(OnResultListener listener) {
	}

	public void InitNative(OnResultListener listener) {
	}

	public void ShowAd(int position) {
	}

	public void ShowVideo(int position) {
	}

	protected void ShowBanner(int position, boolean bigMode) {
	}

	public void ShowBanner(int position, int width, int height, int xOfLeftBottom, int yOfLeftBottom, boolean flag) {
	}

	public void ShowNative(int x, int y, int height, int position, int bgColor) {
	}

	public boolean isBannerAlreadyAdd(int position, boolean bigMode) {
		return false;
	}

	public int getIndexOrRate(PushType type) {
		return 0;
	}

	public int getPlayTimes(PushType type) {
		return 0;
	}

	public void addPlayTimes(PushType type) {
	}

	public String getAppId() {
		return "";
	}

	public String getAppKey() {
		return "";
	}

	public List<String> getAdParams(PushType type) {
		return new ArrayList<String>();
	}

	public String getAdParam(int position, PushType type) {
		return "";
	}

	protected void setAdView(String adId, PushType type, Object adObject) {
	}

	protected Object getAdView(int position, PushType type, boolean remove) {
		return null;
	}

	protected Object getAdView(String adId, PushType type, boolean remove) {
		return null;
	}

	protected Activity getActivity() {
		return AdSDKApi.GetContext();
	}

	protected Status GetStatus(PushType type) {
		return new Status();
	}

	protected void fixViewSizeAdPos(View view, int x, int y, int width, int height) {
	}

	protected void OnAdLoaded(PushType type, String adId) {
	}

	protected void OnAdNoFill(PushType type, String adId) {
	}

	protected void OnAdDisplay(PushType type, String adId) {
	}

	protected void OnAdClose(PushType type, String adId) {
	}

	protected void OnAdCompletion(PushType type, String adId) {
	}

	protected void OnAdSkip(String adId) {
	}

	protected void OnAdPlayError(PushType type, String adId, String msg, boolean sdkError) {
	}

	protected void OnParamError(PushType type) {
	}

	protected void printInitMsg(PushType type, String adId) {
	}

	protected void printVideoInitMsg(String adId) {
	}

	protected void printADInitMsg(String adId) {
	}

	protected void logI(String msg) {
	}

	protected void logE(String msg) {
	}
}
