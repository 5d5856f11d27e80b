/*
 * Acts as the Unity host activity that starts the game's SDK modules and routes lifecycle events
 * into them. onCreate stores the instance in mainAct, requests permissions when configured, and
 * starts Firebase parts if FCM is enabled. It then runs DoInit, which publishes this activity as
 * Global.gameContext and watches the home key. The home watcher and onResume share isBackForHome:
 * a home press sets it, and the next resume may show an ad before clearing it. onActivityResult
 * passes each result to the registered listeners, then hands it to Payment or to the base class.
 */
package com.games.gp.sdks;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.HomeWatcher;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.analysis.FirebaseAnalystics;
import com.games.gp.sdks.config.FirebaseRemoteConfigManager;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.OnResultListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class SDKMainActivity extends UnityPlayerActivity{
	
	/**
	 * Set in onCreate, so it is null until the first instance is created and afterwards points at
	 * the most recent one.
	 */
	static public SDKMainActivity mainAct = null;
	/**
	 * Static flag read by onResume: when set, a return event is logged, and every resume clears
	 * it.
	 */
	static public boolean isJumpToFBGroup = false; 

	private boolean isBackForHome = false;

	/**
	 * Listeners receive each activity result in insertion order; add skips a listener the list
	 * already contains by equals.
	 */
	private ArrayList<OnResultListener> mActivityResultCallbacks = new ArrayList<OnResultListener>();
	public void addActivityResultListener(OnResultListener listener) {
		Logger.e("addActivityResultListener  >>"+listener);
		if (!mActivityResultCallbacks.contains(listener)) {
			Logger.e("addActivityResultListener success");
			mActivityResultCallbacks.add(listener);
		}
	}
	public void removeActivityResultListener(OnResultListener listener) {
		Logger.e("removeActivityResultListener  >>"+listener);
		mActivityResultCallbacks.remove(listener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mainAct = this;

		// The SDK requests permissions itself only when this manifest meta-data flag is true; the
		// default of false leaves the dialog to Unity.
		if(Utils.getMetaDataBool(this,"unityplayer.SkipPermissionsDialog",false)){
			Log.e("Unity" , "check permission by sdk");
			PermissionUtils.requestMultiPermissions(this, null);
		}else{
			Log.e("Unity" , "check permission by unity");
		}
		
		// Both Exception and Error are caught, so a Firebase failure cannot abort onCreate and the
		// remaining setup still runs.
		try{
			if(DataCenter.isFcm(this)){
				Log.e("Unity", "FCM Token:"+FirebaseInstanceId.getInstance().getToken());
				FirebaseRemoteConfigManager.initModule();
			}
		}catch(Exception e){
			if(e != null)
			e.printStackTrace();
		}catch(Error e){
			if(e != null)
				e.printStackTrace();
		}
		
		// Sets Global.gameContext, which the ZTest worker threads read when they build their
		// helpers.
		DoInit();

		DataCenter.addGameTimes();
		DataCenter.setFirstEnter();
		
		// The install event is sent only when this is the first game and the Facebook app package
		// is installed.
		if(DataCenter.isFirstGame() && Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana"))
			FirebaseAnalystics.Send("fb_IsInstall", "");

		ExitPushManager.getInstance().Initialize(this);
		
		// Init may return null; a non-null callback is added so that share results reach it
		// through onActivityResult.
		OnResultListener callback = FacebookShareManager.Init(this);
    	if(callback != null)
    		mActivityResultCallbacks.add(callback);
	}
	
	private void DoInit(){
		
		Global.gameContext = this;
		
		Log.e("Unity", "DoInit");
		HomeWatcher mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
		    @Override
			public void onHomePressed() {
		    	// Marks the trip to the home screen so that the next onResume can show an ad.
		    	isBackForHome = true;
		    	LogCache.flush();
		    }
		    // A long press flushes logs but does not set isBackForHome, so only a short home press
		    // leads to the resume ad.
		    @Override
			public void onHomeLongPressed() {   	
		    	LogCache.flush();
		    }
		});
		mHomeWatcher.startWatch();
	}
	
	@Override
	protected void onResume(){
		super.onResume();

		// Returning from the home screen shows an ad unless one is already on screen
		if(isBackForHome && !BaseChannel.hasVideoOrAdViewShowing){
			AdSDKApi.Show(0, null);
		}
		
		if(isJumpToFBGroup)
			FirebaseAnalystics.Send("JoinFBGrop", "Back");
		
		// Both flags are reset on every resume, so each home press or group jump affects only the
		// resume that follows it.
		isJumpToFBGroup = false;
		isBackForHome = false;
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        Analystics.StopActivity(this);
    }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(mActivityResultCallbacks != null && mActivityResultCallbacks.size() > 0){
			ActivityResultData _data = new ActivityResultData();
			_data.requestCode = requestCode;
			_data.resultCode = resultCode;
			_data.intent = data;
			OnResultListener listener = null;
			for(int i=0;i < mActivityResultCallbacks.size();i++){
				listener = mActivityResultCallbacks.get(i);
				if (listener != null) {
					// Every listener gets true together with the raw codes and intent, whatever
					// the request or result code is.
					listener.OnResult(true, _data);
				}
			}
		}	
			
		// Results with code 7901 go to Payment and skip super.onActivityResult; all other codes
		// reach the base class after the listeners have run.
		if(requestCode == 7901){		
			Payment.HandleActivityResult(requestCode, resultCode, data);
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
