package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * MobiGame's full-screen page for one house-ad game: its logo, an install button and a close button. Install opens the
 * game's download link and counts as a click; closing the page (button or back key) closes the ad, and a video ends
 * watched first. Instance is the page opened last.
 */
public class MobiAdGamePage extends Dialog {
	public static MobiAdGamePage Instance = null;

	MobiAdGamePage(Activity activity, GameShowData game, boolean isHorizontal, final boolean isVideo) {
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		LinearLayout page = GameView(activity, game, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isVideo)
					MobiGame.videoListener.OnVideoClick();
				else
					MobiGame.adListener.OnAdClick();
			}
		});
		page.setOrientation(isHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		page.addView(close);
		setContentView(page);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isVideo) {
					MobiGame.videoListener.OnVideoEnd(false);
					MobiGame.videoListener.OnVideoClose();
				} else {
					MobiGame.adListener.OnAdClose();
				}
			}
		});
	}

	/** The game's logo and an install button that opens the game's download link, then runs onInstall if given. */
	public static LinearLayout GameView(final Activity activity, final GameShowData game, final View.OnClickListener onInstall) {
		LinearLayout view = new LinearLayout(activity);
		view.setGravity(Gravity.CENTER);
		ImageView logo = new ImageView(activity);
		logo.setImageBitmap(game.logo);
		view.addView(logo);
		Button install = new Button(activity);
		install.setText("Install");
		install.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				game.Open(activity);
				if (onInstall != null)
					onInstall.onClick(v);
			}
		});
		view.addView(install);
		return view;
	}
}
