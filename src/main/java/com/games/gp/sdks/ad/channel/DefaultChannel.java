/*
 * Stands in for Null with a channel that supports nothing: HasAdType, CanPlay and IsReady return
 * false, the init hooks and show calls only log (shows after the base behaviour), and ReloadAd
 * does nothing.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.PushType;

public class DefaultChannel extends BaseChannel {
	/**
	 * Built eagerly when the class loads, so GetInstance never returns null and all callers share
	 * this one object.
	 */
	private static DefaultChannel Instance = new DefaultChannel();
	public static DefaultChannel GetInstance() { return Instance; }

	@Override
	public ChannelType GetChannel() {
		return ChannelType.Null;
	}

	@Override
	public boolean HasAdType(PushType type) {
		return false;
	}

	@Override
	protected void DoInitAdLogic() {
		logI("DoInitAdLogic");
	}

	@Override
	protected void DoInitVideoLogic() {
		logI("DoInitVideoLogic");
	}

	@Override
	protected void DoInitBannerLogic(PushType type) {
		logI("DoInitBannerLogic");
	}

	@Override
	public void ReloadAd(PushType type, String adId) {

	}

	@Override
	public void ShowAd(int position) {
		super.ShowAd(position);
		Logger.i("DefaultChannel ShowAd");
	}

	@Override
	public void ShowVideo(int position) {
		super.ShowVideo(position);
		Logger.i("DefaultChannel ShowVideo");
	}

	@Override
	public boolean CanPlay(int position, PushType _type) {
		return false;
	}

	@Override
	public boolean IsReady(int position, PushType _type) {
		return false;
	}
}
