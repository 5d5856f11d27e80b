/*
 * Runs the Mobpower placements as one BaseChannel singleton. DoInitAdLogic and DoInitVideoLogic go
 * through InitType, which checks the key and placement list and then calls ReloadAd for each
 * placement. ReloadAd caches the placement's ad with setAdView and reports loaded, no fill or
 * error. ShowAd and ShowVideo first run BaseChannel's own show step, then Show takes that cached
 * ad. Its dialog's dismiss reports close and completion and starts a fresh ReloadAd, so every
 * dismissed show is followed by a new load of that placement.
 */
package com.games.gp.sdks.ad.channel.mobpower;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.ralnorio.common.ad.AdConfig2;
import com.ralnorio.common.ad.AdConstants;
import com.ralnorio.common.ad.AdRequest2;
import com.ralnorio.common.entity.AdItem;
import com.ralnorio.common.entity.AdResponse;

import java.util.List;

/**
 * Mobpower channel: each configured placement loads its ads through AdRequest2 with the app id and
 * key at appkey 1 and 2, interstitials and videos in their own format. A show puts the first ad of
 * the placement's list in a dialog and counts the ad as shown; closing the dialog completes the
 * show and loads the placement again.
 */
public class MobpowerManager extends BaseChannel {
	/**
	 * Built eagerly; the private constructor leaves this as the only instance.
	 */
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
		// Banners and any other type give false, in line with the empty DoInitBannerLogic.
		return type == PushType.AD || type == PushType.Video;
	}

	@Override
	protected void DoInitAdLogic() {
		InitType(PushType.AD);
	}

	@Override
	protected void DoInitVideoLogic() {
		InitType(PushType.Video);
	}

	@Override
	protected void DoInitBannerLogic(PushType type) {
	}

	private void InitType(PushType type) {
		List<String> placements = getAdParams(type);
		// An empty key or an empty placement list ends init with OnParamError and loads nothing;
		// an empty app id is not checked.
		if (TextUtils.isEmpty(getAppKey()) || placements.isEmpty()) {
			OnParamError(type);
			return;
		}
		// The shared AdConfig2 is filled before the first load; initialising both ads and videos
		// writes the same values twice.
		AdConfig2.getInstance().init(getActivity(), getAppId(), getAppKey());
		for (String placementId : placements) {
			printInitMsg(type, placementId);
			ReloadAd(type, placementId);
		}
	}

	@Override
	public void ReloadAd(final PushType type, final String placementId) {
		AdRequest2 request = new AdRequest2(getActivity(), placementId, false);
		// Video asks for format 280 and interstitials for 279, both passed as text.
		request.setFormat("" + (type == PushType.Video ? AdConstants.FORMAT_CODE_280 : AdConstants.FORMAT_CODE_279));
		request.setListener(new AdRequest2.Listener() {
			@Override
			public void onSuccess(AdResponse response) {
				// An empty answer counts as no fill, not as an error; otherwise only the first ad
				// of the set is kept.
				if (response.getAds().isEmpty()) {
					OnAdNoFill(type, placementId);
				} else {
					setAdView(placementId, type, response.getAds().iterator().next());
					OnAdLoaded(type, placementId);
				}
			}

			@Override
			public void onError(String reason) {
				// Load errors pass true here, while Show's cache miss passes false.
				OnAdPlayError(type, placementId, reason, true);
			}
		});
		request.load(true);
	}

	@Override
	public void ShowAd(int position) {
		super.ShowAd(position);
		Show(PushType.AD, position);
	}

	@Override
	public void ShowVideo(int position) {
		super.ShowVideo(position);
		Show(PushType.Video, position);
	}

	private void Show(final PushType type, int position) {
		final String placementId = getAdParam(position, type);
		final AdItem ad = (AdItem) getAdView(placementId, type, true);
		// With no cached ad, the show fails as "cache error" and no dialog opens.
		if (ad == null) {
			OnAdPlayError(type, placementId, "cache error", false);
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(ad.getTitle())
				.setIcon(android.R.drawable.sym_def_app_icon).setNegativeButton("Close", null).create();
		// The Close button and the back key both end here: close, then completion, then a new load
		// for the same placement.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				OnAdClose(type, placementId);
				OnAdCompletion(type, placementId);
				ReloadAd(type, placementId);
			}
		});
		dialog.show();
		// The shown ad's id joins AdConfig2's list so that later requests can leave it out; the id
		// has to parse as a long.
		AdConfig2.getInstance().getInsAdIds().add(Long.parseLong(ad.getId()));
		OnAdDisplay(type, placementId);
	}

	@Override
	public boolean CanPlay(int position, PushType type) {
		// A position can play when its type is AD or Video and it has a non-empty placement.
		return HasAdType(type) && !TextUtils.isEmpty(getAdParam(position, type));
	}

	@Override
	public boolean IsReady(int position, PushType type) {
		// Ready also needs a cached ad for the position; this looks it up with false, while Show
		// passes true.
		return CanPlay(position, type) && getAdView(position, type, false) != null;
	}
}
