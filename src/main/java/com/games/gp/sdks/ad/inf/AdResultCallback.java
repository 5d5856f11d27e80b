package com.games.gp.sdks.ad.inf;

/**
 * The game's answer for one show request; adType is a PushType value.
 */
public interface AdResultCallback {
	void OnSuccess(int adType);

	void OnVIPSkip(int adType);

	void OnFail(int adType);

	void OnNoData(int adType);

	void OnPlaying(int adType);

	void OnLimit(int adType);

	void OnCD(float cdRemain, int adType);

	void OnGMGWallReward(float rewardNum);
}
