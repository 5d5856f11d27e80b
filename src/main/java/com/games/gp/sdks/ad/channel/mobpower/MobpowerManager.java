package com.games.gp.sdks.ad.channel.mobpower;

import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

/**
 * Shell: behaviour lands with the mobpower issue.
 */
public class MobpowerManager extends BaseChannel {
	private static MobpowerManager Instance = new MobpowerManager();

	public static MobpowerManager getInstance() {
		return Instance;
	}

	private MobpowerManager() {
	}

	@Override
	public ChannelType GetChannel() {
		return ChannelType.mobpower;
	}

	@Override
	public boolean HasAdType(PushType type) {
		return false;
	}

	@Override
	protected void DoInitAdLogic() {
	}

	@Override
	protected void DoInitVideoLogic() {
	}

	@Override
	protected void DoInitBannerLogic(PushType type) {
	}

	@Override
	public void ReloadAd(PushType type, String adId) {
	}

	@Override
	public boolean CanPlay(int position, PushType type) {
		return false;
	}

	@Override
	public boolean IsReady(int position, PushType type) {
		return false;
	}
}
