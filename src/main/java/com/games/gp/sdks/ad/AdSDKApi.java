/*
 * A static entry point, called from a Unity game, that drives ads and in-house game promotion.
 * initAd stores an activity and posts run_Init to a main-looper handler; when AdController has no
 * data yet, that handler queues the shell-show log step and then the data load. Show, ShowNative
 * and ShowBanner apply the VIP flag and server rules, fill a PushAdConfig and post it to
 * AdController on the main thread. Callbacks from CreateNewAdResultCallback clear the DataCenter
 * playing flags and forward each result to a named Unity object. GDPR, VIP and counter flags live
 * in shared preferences through DataCenter.
 */
package com.games.gp.sdks.ad;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.channel.mobigame.MobiGame;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.analysis.FirebaseAnalystics;
import com.games.gp.sdks.exit.ExitMoreDialog;
import com.games.gp.sdks.share.OnResultListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class AdSDKApi {

	public static boolean isSendLog = true;
	/**
	 * Set by checkIsDebugMode from the gmg_debug manifest meta-data, and forced to false when that
	 * lookup throws.
	 */
	public static boolean isDebugMode = false;

	public static final boolean useAppWall = false; 

	public static boolean reloadNativeAdAfterHide = false;

	public static final int reloadTimeVideoAfterFiil = 0;
	public static final int reloadTimeAdAfterFail = 0;

	/**
	 * Posted once by initAd. Only when AdController reports no data for PushType.Null does it
	 * queue the shell-show log step and then the data load, in that order, on the main-looper
	 * handler.
	 */
	private static Runnable run_Init = new Runnable() {

		@Override
		public void run() {
			if (! AdController.getInstance().HasData(PushType.Null) ) {
				GetHandler().sendEmptyMessage(MSG_SEND_CLICK_LOG_DELAY);
				GetHandler().sendEmptyMessage(MSG_LOAD_DATAS);
			}
		}
	};

	/**
	 * Created lazily by GetHandler and shared by every post and message in this class.
	 */
	private static Handler mHander = null;

	// -----------------------------------------------------------

	public static Activity GetContext() {
		// Prefers the activity passed to initAd. Once that activity is destroyed the field is
		// cleared for good, so later calls fall back to SDKMainActivity.mainAct and then to
		// Global.gameContext cast to Activity.
		if (mContext != null) {
			if( mContext.isDestroyed() )
			{
				mContext = null;
			}
			else
			{
				return mContext;
			}
		}

		return  ( SDKMainActivity.mainAct != null ?   SDKMainActivity.mainAct  : (Activity)Global.gameContext);
		
	}

	public static boolean getGDPRStatus()
	{		
		// A missing key reads as 1, so GDPR status is true until setGDPRStatus(false) stores 0
		// under the same key.
		int isGDPR  = DataCenter.GetIntFromSp("gdpr_status___",1 );
		
		return isGDPR == 1;
	}
	public static void setGDPRStatus(boolean  isGDPR)
	{
		DataCenter.SetIntToSp("gdpr_status___",isGDPR? 1:0 );
	}
	
	public static boolean getIsAlreadyGDPR()
	{		
		// Reads 0 when never stored, so this is false until setIsAlreadyGDPR writes 1; nothing in
		// this class writes it back to 0.
		int gdpr_status  = DataCenter.GetIntFromSp("confirm_gdpr_status___",0 );
		
		return gdpr_status == 1;
	}
	public static void setIsAlreadyGDPR()
	{
		DataCenter.SetIntToSp("confirm_gdpr_status___"	,1 );
	}
	
	private static Activity mContext = null;
	/**
	 * Guarded by isInitialized, so a second call is ignored even when it passes a different
	 * activity.
	 */
	public static void initAd(Activity context ) {
		if( !isInitialized )
		{
			isInitialized = true; 
			Logger.i("initAd");

			mContext = context ;			
			// The 1 ms post makes run_Init run on the main looper after this call returns,
			// whatever thread called it.
			GetHandler().postDelayed(run_Init, 1);
		}
	}

	private static boolean isInitialized = false;

	// ---------------------------------------------------------------
	private static final int MSG_SEND_CLICK_LOG_DELAY = 4;
	/**
	 * The two message codes that handleMessage in GetHandler dispatches; any other code is
	 * ignored.
	 */
	private static final int MSG_LOAD_DATAS = 6;

	private static String uid = "";

	private static String getUid() {
		// The first non-empty uid is cached. An empty result is not cached, so GPSDK is asked
		// again on the next call.
		if (!"".equals(uid)) {
			return uid;
		}

		uid = GPSDK.getUid();

		Logger.e("uid = " + uid);

		return uid;
	}

	/**
	 * Source list for GetPushData and CallPushEvent. SetInnerPushDatas replaces it only with a
	 * non-empty list.
	 */
	private static List<GameShowData> innerPushDatas = new ArrayList<GameShowData>();

	/**
	 * Appended to by addPushData with no duplicate check; canAppWallShow tests only whether it is
	 * non-empty.
	 */
	public static List<GameShowData> allPushDatas = new ArrayList< GameShowData >();
 
	public static void SetInnerPushDatas(List<GameShowData> list) {
		// Null or empty input keeps the previous entries rather than clearing them.
		if (list == null || list.size() == 0 )
			return;

		innerPushDatas.clear();
		innerPushDatas.addAll(list);
	}

	public static void addPushData(GameShowData data ) {

		// data.icon is read before the add, so a null data throws here and nothing is added.
		Logger.d("addPushData=>" + data.icon );

		allPushDatas.add(data);
	}

	public static List<GameShowData> getAllPushDatas() {
		return allPushDatas;
	}

	/**
	 * addInstallPkgListener skips null and any listener already present by equals, so each
	 * listener is notified at most once per install.
	 */
	private static List< OnResultListener> mStaInstallPkgListeners = new ArrayList<OnResultListener>();

	public static void addInstallPkgListener(OnResultListener li) {
		if (li != null && !mStaInstallPkgListeners.contains(li) ) {
			mStaInstallPkgListeners.add(li);
		}
	}

	public static void removeInstallPkgListener(OnResultListener li) {
		if (mStaInstallPkgListeners != null && li != null) {
			mStaInstallPkgListeners.remove(li);
		}
	}
	/**
	 * Reports every registered listener with success true and the package name as the info object.
	 */
	public static void onInstanll(String pkgName)
	{
		// The listeners are walked on a copy, so one that removes itself inside OnResult neither
		// causes a ConcurrentModificationException nor makes the next one be skipped.
		List<OnResultListener> listeners = new ArrayList<OnResultListener>(mStaInstallPkgListeners);
		for(int i = 0 ; i < listeners.size() ; i++ )
		{
			if( i < listeners.size() )
			{
				if( listeners.get(i) != null )
					listeners.get(i).OnResult(true, pkgName);
			}
		}
	}
	public static String mGMGWallRewardTipFormat = "";
	public static int mGMGWallRwardBasicNum = 0; 
	/**
	 * The template and base number are only stored here for other code to read.
	 */
	public static void setRewardTipTemplate( String rewardTipFormat, int rwardBasicNum)
	{
		Logger.d( "setRewardTipTemplate:" + rewardTipFormat + " , " + rwardBasicNum );
		mGMGWallRewardTipFormat  = rewardTipFormat ;
		mGMGWallRwardBasicNum  = rwardBasicNum ; 
	}

	
	/**
	 * Keeps entries whose logo is ready and whose package is not installed, and returns null when
	 * none are left. With bForOnlyOne it returns a single entry chosen in rotation; otherwise it
	 * returns every kept entry.
	 */
	public static List< GameShowData > GetPushData(boolean bForOnlyOne , int position) { 
		
		if (innerPushDatas == null || innerPushDatas.size() == 0 ) {
			Logger.i("没有内推数据");
			return null;
		}		
		// Sent before filtering, so a request is logged even when every entry is later filtered
		// out.
		AdController.getInstance().SendNotAdLog("gp_promote_request", position, "");

		List<GameShowData> temps = new ArrayList<GameShowData>();

		for (int i = 0; i < innerPushDatas.size(); ++i) {
			GameShowData sd = innerPushDatas.get(i);

			if( sd.IsLogoReady )
			{
				if( Tools.isInstall(GetContext(), sd.packageName) )
				{
					Logger.i( Tools.getRealPackageName(sd.packageName) + " 本机已经安装，不需要推送");
				}
				else
				{
					temps.add(sd);
				}
			}
		}

		if (temps.size() == 0) {
			Logger.i("没有可推广的内推数据");
			return null;
		}
		
		List<GameShowData> results = new ArrayList< GameShowData >();
		
		if( bForOnlyOne )
		{
			// take the entry after the last shown one, wrapping to the first
			GameShowData sdRet = null;

			boolean passedCurrent = false; 
		    // Example with kept ids [3, 5, 8]: if curPushDataId is 5, entry 8 is returned and
		    // stored. On the next call 8 is last, the loop ends without a pick and entry 3 is
		    // used. An id not in the list, such as the initial 0, also yields the first entry.
		    for (int i = 0; i < temps.size(); ++i) {
		    	GameShowData sd = temps.get(i);
		    	
		    	if( passedCurrent )
		    	{
		    		 sdRet = sd;
		    		 break;
		    	}
		    	
		    	if( sd.id == curPushDataId )
		    	{
		    		passedCurrent = true;
		    	}
		    }
		    
		    if( sdRet == null )
		    { 
		    	sdRet = temps.get(0);
		    }
	    	
		    if( sdRet != null )
		    {
		    	curPushDataId = sdRet.id; 
		    }
		    
		    results.add(sdRet);
		}
		else
		{
			// The returned list is the filtered copy built above, not innerPushDatas itself.
			results = temps;
		}
		 
		return results;
	} 
	/**
	 * One rotation cursor shared by all positions, so interleaved calls for different positions
	 * advance the same sequence.
	 */
	private static int curPushDataId = 0;

	/**
	 * A null result from GetPushData becomes "[]", so callers always receive a JSON array string.
	 */
	public static String GetPushDataJson(boolean bForOnlyOne , int position  ) {
		List<GameShowData> sds = GetPushData(bForOnlyOne, position);
		JSONArray arr = new JSONArray();
		if (sds != null) {
			for (int i = 0; i < sds.size(); ++i) {
				GameShowData sd = sds.get(i);
				arr.put(sd.toJson());
			}
		}

		return arr.toString();
	}
 
	public static void SendGamePromotionLog(int position, String url ) {
		AdController.getInstance().SendNotAdLog("gp_promote_show", position, url);
	}

	/**
	 * Acts on the first innerPushDatas entry with this id, without the logo or installed checks
	 * used by GetPushData. An unknown id does nothing and logs nothing.
	 */
	public static void CallPushEvent(int empID, int position ) {
		for (int i = 0; i < innerPushDatas.size(); ++i) {
			GameShowData item = innerPushDatas.get(i);

			if (item.id == empID ) {

				// A downloadUrl starting with "http" opens in a browser. Any other value is
				// treated as a package id and opened through a market: URI aimed at the
				// com.android.vending package. The click log records "web" or "gp" to match.
				if( item.downloadUrl.startsWith("http"))
				{
					Tools.callWebBrowser(Global.gameContext,
							item.downloadUrl);
					
					AdController.getInstance().SendNotAdLog("gp_promote_click", position, "web");
				}
				else
				{
					Uri u = Uri
							.parse("market://details?id=" + item.downloadUrl);
					Tools.startIntent(Global.gameContext , u, "com.android.vending");
					AdController.getInstance().SendNotAdLog("gp_promote_click", position, "gp");
				}
				
				break;
			}
		}
	}

	/**
	 * Set from outside this class. SendShellClickLogDelay clears it after one send, so each true
	 * setting produces at most one shell_show log.
	 */
	public static boolean needSendShellShowLog = false;

	private static void SendShellClickLogDelay() {
		// While the uid is empty it retries every 5 seconds through the handler. Once the uid
		// exists it drops any pending retry, sends the log on a background thread so the network
		// call stays off the main looper, and clears the flag.
		if (needSendShellShowLog ) {
			if ("".equals(getUid())) {
				GetHandler().sendEmptyMessageDelayed(MSG_SEND_CLICK_LOG_DELAY,5 * 1000 );
			} else {
				
				GetHandler().removeMessages(MSG_SEND_CLICK_LOG_DELAY);
				
				if (needSendShellShowLog ) {

					new Thread(new Runnable() {
						@Override
						public void run() {
							String result = new ADNet(GetContext()).SendAdResult(
									"shell_show", PushType.Other, 0, "");
							Logger.i("send log result : " + result);
						}
					}).start();
				}

				needSendShellShowLog = false;
			}

		}
		
		
	}

	public static void LoadData() {

		Logger.d("===>LoadData<===");

		// Dropping a queued MSG_LOAD_DATAS stops a load already waiting on the handler from
		// running a second time after this one.
		GetHandler().removeMessages(MSG_LOAD_DATAS);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// loadNetData runs on a new thread, while MobiGame.LoadGameInfo below runs on the
				// caller's thread without waiting for it.
				AdController.getInstance().loadNetData();
			}
		}).start();
		
		MobiGame.LoadGameInfo();
    
	}

	private static void ShowAd(final PushAdConfig config) {
		// VIP is checked again here because ShowAd can be reached from Show after a conversion; a
		// VIP user gets OnVIPSkip with the AD value.
		if (IsVip() )
		{
			if (config.callback != null)
				config.callback.OnVIPSkip(PushType.AD.value);

			return;
		}

		config.realAdType = PushType.AD;
		GetHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				AdController.getInstance().showAd(config);
			}
		}, 1);/* delay */
	}

	/**
	 * Unlike ShowAd there is no VIP check, so rewarded video still plays for VIP users.
	 */
	private static void ShowVideo(final PushAdConfig config) {
		config.realAdType = PushType.Video;
		GetHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				AdController.getInstance().showVideo(config);
			}
		}, 1);/* delay */
	}

	//---------------------------------------------------------
	public static void SetIsVip(boolean isVip) {
		// Stored as 1 or 0; IsVip reads a missing key as 0, so new installs are not VIP.
		DataCenter.SetIntToSp("is_ad_vip", isVip?1:0);
	}

	public static boolean IsVip() {
		int result = DataCenter.GetIntFromSp("is_ad_vip", 0);
		return (result == 1);
	}
	
	//-------------------------------------------
	
	public static void checkIsDebugMode(){
		try{
			// When the manifest has no meta-data bundle, metaData is null and the resulting
			// exception lands in the catch, leaving debug mode off.
			ApplicationInfo appInfo = GetContext().getPackageManager().getApplicationInfo(GetContext().getPackageName(), PackageManager.GET_META_DATA);
			isDebugMode = appInfo.metaData.getBoolean("gmg_debug", false);
		}catch(Exception e){
			isDebugMode = false;
			if(e == null){
				Logger.e("checkIsDebugMode error");
			}else{
				Logger.e(e.getMessage());
			}
		}
		Logger.e("isDebugMode:"+isDebugMode);
	}
	
	//-------------------------------------------

	public static void ShowWithCallbackName(int position, final String callbackName) {

		// The sign of position picks the callback type: 3 gives AD, while -1 gives Video. Show
		// applies the same split for its VIP and fallback branches.
		final PushType type = position >= 0 ? PushType.AD : PushType.Video;

		final AdResultCallback cb = CreateNewAdResultCallback(type, callbackName);

		Show(position, cb);
	}

	public static void ShowWithChannel(final String channelName, final int adType, final int position) {

		// Bypasses AdController rules such as VIP, limits and rates, and asks the named channel
		// directly on the UI thread.
		GetContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// ChannelType.valueOf throws IllegalArgumentException for a name that is not an
				// enum constant, before the null check is reached.
				final BaseChannel c = ChannelManager.GetChannel(ChannelType.valueOf(channelName));

				if (c == null) {
					Logger.e(channelName + " 的渠道不存在");
					return;
				}

				PushType type = PushType.Parse(adType);

				if (type == PushType.Null) {
					Logger.e(adType + " 的广告类型不存在");
					return;
				}

				if (!c.HasAdType(type)) {
					Logger.e(type + " 的渠道不存在视频");
					return;
				}

				// Each ad type gets fixed show arguments; types outside these five cases do
				// nothing.
				switch (type) {
					case AD:
						c.ShowAd(position);
						break;
					case Banner:
						c.ShowBanner(position, -1, -1, -1, -1, true);
						break;
					case PopBanner:
						c.ShowBanner(position, 800, 800, 100, 200, true);
						break;
					case Video:
						c.ShowVideo(position);
						break;
					case Native:
						c.ShowNative(100, 200, 800, position, 0);
						break;
				}
			}

		});
	}
	// -------------------------------------------------------------------------------------

	public static boolean hasAdType(final int adType) {
		// Asks AdController about the type as a whole, without naming a channel.
		PushType type = PushType.Parse(adType); 
		return AdController.getInstance().HasData(type) ;
	} 
	public static boolean hasAdType(final String channelName, final int adType) {
		BaseChannel channel = ChannelManager.GetChannel(ChannelType.valueOf(channelName)); 
		PushType type = PushType.Parse(adType); 
		
		// There is no null check, so a channel missing from ChannelManager throws here.
		return channel.HasAdType(type);
	}  

	// adType -1 returns the app id, -2 the app key
	public static String getAdParam(String channelName, int adType, int position) {
		 
		BaseChannel channel = ChannelManager.GetChannel(ChannelType.valueOf(channelName)); 
		PushType type = PushType.Parse(adType); 
		
		// PushType.Parse still runs for -1 and -2 but its result is ignored in those branches.
		return adType == -1 ? channel.getAppId()  : (adType == -2 ? channel.getAppKey() : channel.getAdParam(position, type) );
		
	}  
	public static boolean isAdReadyByChannel(String channelName, int adType, int position) {  
		
		BaseChannel channel = ChannelManager.GetChannel(ChannelType.valueOf(channelName)); 
		PushType type = PushType.Parse(adType); 
		
		return channel.IsReady(position, type);
	}  
	public static void prepare(final String channelName, final int adType) {
		// Calls the channel's Init method for the type with a null argument on the UI thread; any
		// other type is ignored.
		GetContext().runOnUiThread(new Runnable() {
		       @Override
		       public void run() { 
						 
		    	   	BaseChannel channel = ChannelManager.GetChannel(ChannelType.valueOf(channelName)); 
		    	   	PushType type = PushType.Parse(adType); 

		   			switch (type) {
		   				case AD:
		   					channel.InitAd(null);
		   					break;
		   				case Banner:
		   					channel.InitBanner(null);
		   					break;
		   				case PopBanner:
		   					channel.InitPopBanner(null);
		   					break;
		   				case Video:
		   					channel.InitVideo(null);
		   					break;
		   				case Native:
		   					channel.InitNative(null);
		   					break; 
		   			}		    	   	
		       }
		});
		
	}	
	public static void CheckReadyWithChannel(final String channelName, final int adType, final int position) {
 
		GetContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final BaseChannel c = ChannelManager.GetChannel(ChannelType.valueOf(channelName));

				if (c == null) {
					Logger.e(channelName + " 的渠道不存在");
					return;
				}
				// The readiness result is only logged and echoed to the tester UI; nothing is
				// returned to the caller.
				boolean ret = c.IsReady(position, PushType.Parse(adType));
				Logger.e(channelName + " " + PushType.Parse(adType).name +" at " +position + " isReady ? " + ret);
				AdSDKApi.sendMsgToTestUser(channelName + " " + PushType.Parse(adType).name +" at " +position + " isReady ? " + ret, false);
			}
		});

	}
	
	
	public static void sendMsgToTestUser(String msg, boolean isError) {

		// Only testers receive these messages; for others the call is a no-op.
		if (!Utils.isTester()) {
			return;
		}

		try {
			if (isError) {
				UnityPlayer.UnitySendMessage("SDKLinkUI", "ReceiveMsgError", msg);
			} else {
				UnityPlayer.UnitySendMessage("SDKLinkUI", "ReceiveMsgNorml", msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	// --------------------------------------------------------------------------

	private static void checkIsVideoLiker() {

		// Any exception, such as a null first-enter time, is caught and only printed, so the
		// counter may not advance.
		try {
			
			boolean isFirstDay = false;
			
			Date now = new Date();
			Date dDefaultDate = DataCenter.getFirstEnterTime(); 
			// The 24-hour window is 86,400,000 ms, which fits in an int.
			if( now.getTime() - dDefaultDate.getTime() <=  1000 * 60 * 60 * 24 )
			{
				isFirstDay = true; 
			}
			
			// Counts every OnSuccess from CreateNewAdResultCallback, whatever ad type it carries.
			int times = DataCenter.GetIntFromSp("video_success_times__", 0) + 1;

			DataCenter.SetIntToSp("video_success_times__", times);

			// Example: first entry 10 hours ago and the counter goes from 2 to 3, so VideoLike is
			// sent and the marker set to 1, which blocks any resend.
			if (isFirstDay && times >= 3 && DataCenter.GetIntFromSp("__VideoLike__Send__", 0) != 1) {
				DataCenter.SetIntToSp("__VideoLike__Send__", 1);

				FirebaseAnalystics.Send("VideoLike", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// --------------------------------------------------------------------------

	private static AdResultCallback CreateNewAdResultCallback(final PushType _type, final String callbackName) {
		// Every result except OnPlaying first clears the playing flag that matches the adType
		// argument. Each one then calls UnitySendMessage on callbackName with the method name and
		// _type.value, the type fixed at creation rather than the adType argument.
		AdResultCallback cb = new AdResultCallback() {
			@Override
			public void OnSuccess(int adType) {
				if (adType == PushType.AD.value) {
					DataCenter.setIsADPlaying(false);
				} else if (adType == PushType.Video.value) {
					DataCenter.setIsVideoPlaying(false);
				}

				UnityPlayer.UnitySendMessage(callbackName, "OnSuccess", "" + _type.value);

				checkIsVideoLiker();
			}

			@Override
			public void OnVIPSkip(int adType) {
				if (adType == PushType.AD.value) {
					DataCenter.setIsADPlaying(false);
				} else if (adType == PushType.Video.value) {
					DataCenter.setIsVideoPlaying(false);
				}

				UnityPlayer.UnitySendMessage(callbackName, "OnVIPSkip", "" + _type.value);
			}

			@Override
			public void OnFail(int adType) {
				if (adType == PushType.AD.value) {
					DataCenter.setIsADPlaying(false);
				} else if (adType == PushType.Video.value) {
					DataCenter.setIsVideoPlaying(false);
				}

				UnityPlayer.UnitySendMessage(callbackName, "OnFail", "" + _type.value);
			}

			@Override
			public void OnNoData(int adType) {
				if (adType == PushType.AD.value) {
					DataCenter.setIsADPlaying(false);
				} else if (adType == PushType.Video.value) {
					DataCenter.setIsVideoPlaying(false);
				}

				UnityPlayer.UnitySendMessage(callbackName, "OnNoData", "" + _type.value);
			}

			@Override
			public void OnPlaying(int adType) {
				UnityPlayer.UnitySendMessage(callbackName, "OnPlaying", "" + _type.value);
			}

			@Override
			public void OnLimit(int adType) {
				if (adType == PushType.AD.value) {
					DataCenter.setIsADPlaying(false);
				} else if (adType == PushType.Video.value) {
					DataCenter.setIsVideoPlaying(false);
				}
				UnityPlayer.UnitySendMessage(callbackName, "OnLimit", "" + _type.value);
			}

			@Override
			public void OnCD(float cdRemain, int adType) {
				if (adType == PushType.AD.value) {
					DataCenter.setIsADPlaying(false);
				} else if (adType == PushType.Video.value) {
					DataCenter.setIsVideoPlaying(false);
				}

				// The payload joins the type value and the remaining cooldown in seconds with an
				// underscore.
				UnityPlayer.UnitySendMessage(callbackName, "OnCD", "" + _type.value + "_" + cdRemain);
			}

			@Override
			public void OnGMGWallReward(float rewardNum) {
				// Clears only the video flag and uses a fixed "3_" prefix rather than _type.value.
				DataCenter.setIsVideoPlaying(false);
				UnityPlayer.UnitySendMessage(callbackName, "OnGMGWallReward", "3_" + rewardNum); 
			}
		};
		 
		return cb;
	}

	public static boolean canAppWallShow() {

		List<GameShowData> items =  getAllPushDatas();

		// getAllPushDatas returns the static list, so the check reduces to whether any push data
		// was added.
		return items != null && items.size() > 0;
	}

	public static void showAppWall() {

		// Posted to the main looper so the dialog is built on the UI thread even when called from
		// another thread.
		GetHandler().post(new Runnable() {

			@Override
			public void run() {
				ExitMoreDialog dialog = new ExitMoreDialog(GetContext(), null);
				dialog.show();

				Analystics.Send("GMGWall", "click", "");
			}
		});
	}
	/**
	 * Checks run in this order: VIP, server config, play limit, cooldown, rate, forced channel,
	 * readiness fallback, then dispatch. Each early return leaves a reason in action for the
	 * finally block.
	 */
	public static void Show(final int position, final AdResultCallback callback) {
		String action = "play";

		final PushAdConfig config = new PushAdConfig();

		try { 

			// The VIP skip applies only to interstitial positions (0 or more); negative video
			// positions continue.
			if (IsVip() && position >= 0 )
			{
				if (callback != null) {
					
					callback.OnVIPSkip(PushType.AD.value);
				}

				action = "vip";
				return;
			}

			final ReverseItem data = AdController.getInstance().CheckTypeOfPosition(position);
 

			config.callback = callback;
			config.position = position;
			config.isConvert = false;
			config.signChannel = ChannelType.Null;

			if (data == null) {

				// For interstitial positions with no server entry, the reason logged is no_config
				// when networking, no_data when ad data is cached, and no_net otherwise. A
				// negative position still plays video with the default config.
				if( position >= 0 )
				{
					Logger.e(String .format ( "位置%d的广告不能显示(服务器控制)" , position) );
						
					if (callback != null) {
						callback.OnFail(PushType.AD.value);
					}
					
					if( Sysgetter.isNetWorking() )
					{
						action ="no_config";
					}
					else if( AdController.getInstance().HasAdData() )
					{
						action ="no_data";
					}
					else
					{
						action ="no_net";
					}
					
				}else{
					ShowVideo( config); 
				} 
				return ;
			}
			 
			if (data.maxPlayTime > 0) // <=0 代表无限制
			{
				// Example: maxPlayTime 5 and 5 plays already counted at this position gives
				// OnLimit with the configured type.
				int curTime = AdController.getInstance().getPositionTimes(position);
				if (curTime >= data.maxPlayTime) { // 次数已经完成，直接反回
					if (callback != null)
						callback.OnLimit(data.mPushType.value);

					action = "limit";
					return;
				}
			}
			
			
			if( data.mPushType == PushType.AD )
			{
				// A position whose configured type differs from its sign marks a conversion: AD on
				// a negative position, or Video on a positive one. Video at position 0 is not
				// converted.
				if( data.position < 0 )
				{
					config.isConvert = true;
				}
				
				float time = AdController.getInstance().getNextRevert2AdTimeRemain();
				
				if(  data.useCd && time > 0  )
				{
					if( callback != null )
					{
						// The remaining time is in milliseconds and is reported in seconds: 12000
						// becomes 12.0.
						callback.OnCD(time/1000 , data.mPushType.value);
					} 
					action = "cd";
					return;
				}

			}else if(  data.mPushType == PushType.Video )
			{
				if( data.position > 0  )
				{
					config.isConvert = true;
				}	
			}
			
			if( data.mPushType == PushType.AD )  // 概率控制
			{
				// nextInt(1000) yields 0 to 999 and the ad shows only when the roll is below
				// mPushRate, so 300 shows about 30% of the time, 0 never, and 1000 or more every
				// time.
				int rate = (new Random()).nextInt(1000 );  
				
				if( rate >= data.mPushRate )
				{
					if( callback != null )
					{ 
						Logger.d("概率控制不显示" );
						callback.OnFail(data.mPushType.value);
					} 
					action = "rate_skip";
					return;
				}
			}
			
			config.signChannel = data.signChannel;
			
			if (config.signChannel != ChannelType.Null) {
				// A forced channel that lacks this ad type is dropped, so normal channel selection
				// applies.
				if (!ChannelManager.GetChannel(config.signChannel).HasAdType(data.mPushType)) {
					Logger.d(config.signChannel + " 没有 " + data.mPushType + " 广告");
					config.signChannel = ChannelType.Null;
				}
			}
			 
			PushType _type = data.mPushType;
			
			// For an interstitial position whose forced channel is not ready, the ad falls back to
			// a plain AD with no forced channel and no conversion.
			if ( position >= 0 && data.signChannel != ChannelType.Null ) { // 插屏
				if ( !  ChannelManager.GetChannel( config.signChannel ).IsReady(position, data.mPushType ) ) {
				
					Logger.d("插屏位置(" + position +    ")强制要播放 " + config.signChannel +    " 广告(" + data.mPushType +    ")，但是没有准备好，按正常插屏逻辑执行");
					
					config.signChannel = ChannelType.Null;
					config.isConvert = false;
					_type = PushType.AD;
				}
			} 

				// && binds tighter than ||, so each flag is checked only with its own type. This
				// step only picks the analytics reason; dispatch below happens either way.
				if (_type == PushType.AD && DataCenter.getIsADPlaying()
						|| _type == PushType.Video && DataCenter.getIsVideoPlaying()) {
					action = "playing";
				}else if (!AdController.getInstance().HasData(_type)) {
					action = "no_type";
				}else{
					// Setting statusCallback makes the finally block skip its event, leaving the
					// Request event to be sent with whatever info AdController passes back.
					config.statusCallback = new OnResultListener() {
						
						@Override
						public void OnResult(boolean isSuccess, Object info) {
							FirebaseAnalystics.Send( (position >= 0 ? "ScreenAd" : "Video") + "Request" , info.toString() );
						}
					};

				}
				
				if (_type == PushType.AD) {
					ShowAd(config);
				} else {
					ShowVideo(config);
				} 
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Sends the Request event with action for every early return, and for the playing and
			// no_type cases.
			if( config  !=null && config.statusCallback  == null )
			{
				FirebaseAnalystics.Send( (position >= 0 ? "ScreenAd" : "Video") + "Request" , action );
			}
		}
	}

	// ---------------------------------------- native & banner ------------------------------------------------------ //



	public static void ShowNative(final int x, final int y, final int height, final int bgColor,
								  String callbackName) {
		// Native ads use the fixed position -10000, and the NativeRequest event is sent with
		// either play or vip.
		final PushType type = PushType.Native;

		final AdResultCallback callback = CreateNewAdResultCallback(type, callbackName);

		Logger.e("ShowNative>>>" + x + ", " + y + ", " + height);

		String action = "play";

		try { 

			if (IsVip() )
			{
				if (callback != null) {
					callback.OnVIPSkip(type.value);
				}
				
				action = "vip";
				return;
			}

			final PushAdConfig config = new PushAdConfig();
			config.callback = callback;
			config.position = -10000;
			config.bgColor = bgColor;

			config.isConvert = false;
			config.signChannel =  ChannelType.Null;

			config.xOfLeftBottom = x;
			config.yOfLeftBottom = y;
			config.height = height;
			config.realAdType  = type;
			GetHandler().postDelayed(new Runnable() {

				@Override
				public void run() { 
					AdController.getInstance().showNative(config);
				}
			}, 1);/* delay */

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FirebaseAnalystics.Send(  "NativeRequest" ,   action );
		}

	}


	/**
	 * onPopClicks is not passed on; NativeManager.HideNative takes no argument.
	 */
	public static void HideNative(boolean onPopClicks) {
		NativeManager.HideNative();
	}

	// ------------------------------------------------------------------------------------------------------
	public static void ShowBanner(int position , final String callbackName ) { 
		final AdResultCallback callback = CreateNewAdResultCallback(PushType.Banner, callbackName);
		
		// The config string is parsed as an int, so a non-numeric value throws
		// NumberFormatException before any banner call.
		final  int bannerPos = Integer.parseInt(DataCenter.GetStringFromConfig("bannerPos", "0")); 
		
		Logger.d("bannerPos:" + bannerPos);
		
		ShowBanner( position, -1, -1 , -1 , -1 , bannerPos != 0, callback ); // 1是下 ， 0是上
	}
	public static void ShowBanner(int position, boolean isBottom,  String callbackName) { 
		final AdResultCallback callback = CreateNewAdResultCallback(PushType.Banner, callbackName);
  
		ShowBanner( position, -1, -1 , -1 , -1, isBottom, callback );
	}

	public static void ShowBannerWithConfig(int position , int width, int height, int xOfLeftBottom , int yOfLeftBottom, String callbackName) { 
		
		// The callback reports the PopBanner value even when width or height is not positive and
		// the shown type becomes Banner.
		final AdResultCallback callback = CreateNewAdResultCallback(PushType.PopBanner, callbackName);
  
		ShowBanner( position,   width,   height,   xOfLeftBottom,   yOfLeftBottom, false,  callback );
	}

	public static void ShowBanner(final int position, int width, int height, int xOfLeftBottom, int yOfLeftBottom, boolean flag, final AdResultCallback callback) {

		// Both sizes must be positive for a PopBanner: 300 by 250 keeps those sizes, while -1 by
		// -1 gives a Banner that fills the parent width and wraps its content height.
		final PushType bannerType = (width > 0 && height > 0) ? PushType.PopBanner : PushType.Banner;
		
		if( bannerType == PushType.PopBanner)
		{
			// The request event is sent before the VIP check, so VIP users are counted too.
			FirebaseAnalystics.Send("PopBannerRequest" , "" );
		}else{
			FirebaseAnalystics.Send("BannerRequest" , "" );
		}

		if (IsVip() )
		{
			if (callback != null) {
				callback.OnVIPSkip(bannerType.value);
			}
		} else {
			final PushAdConfig config = new PushAdConfig();
			config.callback = callback;
			config.position = position;
			config.isConvert = false;
			config.signChannel = ChannelType.Null;

			config.realAdType = bannerType;
			config.flag = flag;

			if (width > 0 && height > 0) // 代表添加广告到指定位置
			{
				config.width = width;
				config.height = height;
			}
			else  
			{
				config.width = ViewGroup.LayoutParams.MATCH_PARENT;
				config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			config.xOfLeftBottom = xOfLeftBottom;
			config.yOfLeftBottom = yOfLeftBottom;
			GetHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					AdController.getInstance().showBanner(config);
				}
			}, 1);
		}
	}


	// --------------------------------------------------------------------------------
	public static void HideBanner(boolean onPopClicks) {

		// This and the next two methods pass onPopClicks straight to BannerManager.
		BannerManager.HideBanner(onPopClicks);
	}

	public static void ResumeBanner(boolean onPopClicks) {
		BannerManager.ResumeBanner(onPopClicks);
	}

	public static boolean HasBannerShow(boolean onPopClicks) {
		return BannerManager.isBannerShown(onPopClicks);
	}
	
	public static boolean isAdReady(int position, int type) {
		// Ready means AdController can name a concrete channel for this position and type with no
		// forced channel.
		AdController.PushData data = AdController.getInstance()
				.getNextShowChannel(
						position, 
						PushType.Parse(type),
						ChannelType.Null ,
						true);

		return data != null && data.channel != ChannelType.Null;
	}
	public static boolean isLimit(int position, int type){
		Logger.i("isLimit:" + position + ", " + type);
		AdController.PushData data = AdController.getInstance().getNextShowChannel(position, PushType.Parse(type), ChannelType.Null, true);
		// Defaults to false when AdController has no data for the position.
		boolean isLimit = false;
		
		if (data != null){
			Logger.i("data == " + (data == null ? "null" : data.isLimit));
			isLimit = data.isLimit;
		}
		
		return isLimit;
	}
	
	
	/**
	 * Created on the main looper, so every post and message in this class runs on the UI thread.
	 * handleMessage maps the two message codes to SendShellClickLogDelay and LoadData.
	 */
	private static Handler GetHandler() {
		if (mHander == null) {
			mHander = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {

					switch (msg.what) {
					case MSG_SEND_CLICK_LOG_DELAY:
						SendShellClickLogDelay();
						break;
					case MSG_LOAD_DATAS:
						LoadData();
						break;
					default:
						break;
					}

					super.handleMessage(msg);
				}
			};
		}

		return mHander;
	}

	

}
