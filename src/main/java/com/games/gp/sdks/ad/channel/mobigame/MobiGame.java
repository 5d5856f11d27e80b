package com.games.gp.sdks.ad.channel.mobigame;

/**
 * Shell: behaviour lands with the house-ads issue.
 */
public class MobiGame {

	public interface MobiAdListener {
		void OnAdReady();

		void OnAdFail(String msg);

		void OnNoFill();

		void OnAdStart();

		void OnAdClose();

		void OnAdClick();

		void ImageNotLoaded();
	}

	public interface MobiVideoListener {
		void OnVideoReady();

		void OnVideoFail(String msg);

		void OnNoFill();

		void OnVideoStart();

		void OnVideoClose();

		void OnVideoClick();

		void OnVideoEnd(boolean isSkip);
	}

	public static void LoadGameInfo() {
	}

	public static void InitAd(boolean isHorizontal, MobiAdListener listener) {
	}

	public static void InitVideo(boolean isHorizontal, MobiVideoListener listener) {
	}

	public static boolean CanShowAd() {
		return false;
	}

	public static boolean CanShowVideo() {
		return false;
	}

	public static boolean IsAdReady() {
		return false;
	}

	public static boolean IsVideoReady() {
		return false;
	}

	public static void ShowAd() {
	}

	public static void ShowVideo() {
	}
}
