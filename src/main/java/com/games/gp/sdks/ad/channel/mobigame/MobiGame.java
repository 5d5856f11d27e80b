package com.games.gp.sdks.ad.channel.mobigame;

import android.os.Handler;
import android.os.Looper;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.net.ADNet;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own ad network (the gmg channel): its interstitial and its video are a MobiAdGamePage for a house-ad game from
 * the game's server. LoadGameInfo also fills AdSDKApi's promotion list. A type can show once it is initialised, and is
 * ready while a house-ad game has its logo and is not installed.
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

	static MobiAdListener adListener = null;
	static MobiVideoListener videoListener = null;
	private static boolean isHorizontal = false;
	private static List<GameShowData> adGames = new ArrayList<GameShowData>();

	/** Fetches the promotion and house-ad games on a worker thread; they are taken on the main thread. */
	public static void LoadGameInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ADNet net = new ADNet(AdSDKApi.GetContext());
				final List<GameShowData> infos = GameShowData.Load(net.GetGMGInfo(GPSDK.staIshorizontal));
				final List<GameShowData> games = GameShowData.Load(net.LoadGMGAd(GPSDK.staIshorizontal));
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						AdSDKApi.SetInnerPushDatas(infos);
						adGames = games;
						if (IsAdReady())
							adListener.OnAdReady();
						if (IsVideoReady())
							videoListener.OnVideoReady();
					}
				});
			}
		}).start();
	}

	public static void InitAd(boolean isHorizontal, MobiAdListener listener) {
		MobiGame.isHorizontal = isHorizontal;
		adListener = listener;
		if (IsAdReady())
			listener.OnAdReady();
	}

	public static void InitVideo(boolean isHorizontal, MobiVideoListener listener) {
		MobiGame.isHorizontal = isHorizontal;
		videoListener = listener;
		if (IsVideoReady())
			listener.OnVideoReady();
	}

	public static boolean CanShowAd() {
		return adListener != null;
	}

	public static boolean CanShowVideo() {
		return videoListener != null;
	}

	public static boolean IsAdReady() {
		return CanShowAd() && NextGame() != null;
	}

	public static boolean IsVideoReady() {
		return CanShowVideo() && NextGame() != null;
	}

	public static void ShowAd() {
		Show(false);
		adListener.OnAdStart();
	}

	public static void ShowVideo() {
		Show(true);
		videoListener.OnVideoStart();
	}

	private static void Show(boolean isVideo) {
		MobiAdGamePage.Instance = new MobiAdGamePage(AdSDKApi.GetContext(), NextGame(), isHorizontal, isVideo);
		MobiAdGamePage.Instance.show();
	}

	/** The first house-ad game with its logo whose package is not installed, or null. */
	private static GameShowData NextGame() {
		for (GameShowData game : adGames) {
			if (game.IsLogoReady && !Tools.isInstall(AdSDKApi.GetContext(), game.packageName))
				return game;
		}
		return null;
	}
}
