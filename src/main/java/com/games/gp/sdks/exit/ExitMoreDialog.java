package com.games.gp.sdks.exit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.channel.mobigame.MobiAdGamePage;
import com.games.gp.sdks.share.OnResultListener;

/**
 * The app wall: the games of AdSDKApi.getAllPushDatas() that are not installed, each with its logo and an install button,
 * and a close button. A game installed while the wall shows (AdSDKApi.onInstanll) leaves it. The listener is not used
 * (the app wall passes none).
 */
public class ExitMoreDialog extends Dialog {
	public ExitMoreDialog(Activity activity, OnResultListener listener) {
		super(activity);
		final LinearLayout wall = new LinearLayout(activity);
		wall.setOrientation(LinearLayout.VERTICAL);
		for (GameShowData game : AdSDKApi.getAllPushDatas()) {
			if (!Tools.isInstall(activity, game.packageName)) {
				View row = MobiAdGamePage.GameView(activity, game, null);
				row.setTag(game.packageName);
				wall.addView(row);
			}
		}
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		wall.addView(close);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(wall);
		setContentView(scroll);
		final OnResultListener installed = new OnResultListener() {
			@Override
			public void OnResult(boolean isSuccess, Object pkgName) {
				wall.removeView(wall.findViewWithTag(pkgName));
			}
		};
		AdSDKApi.addInstallPkgListener(installed);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				AdSDKApi.removeInstallPkgListener(installed);
			}
		});
	}
}
