/*
 * Keeps two banner layers, large and small, over the current Activity and tracks per-ad banner
 * views and status flags. Views and flags live in the Redis store under string keys; containers
 * are built on first request inside one shared full-screen root, which is itself created on first
 * need. HideBanner and ResumeBanner only post a message, and a main-looper Handler then changes
 * container visibility.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;

public class BannerManager {
	private static final String BANNER_CONTAINER_LARGE="banner_container_large";
	private static final String BANNER_CONTAINER_SMALL="banner_container_small";
	private static final String CUSTOM_VIEW_CONTAINER = "custom_view_container";
	
	
	private static final int MSG_HIDE_BANNER=1;
	private static final int MSG_RESUME_BANNER=2;
	
	private static Handler mHandler=null;
	
    /**
     * Returns the cached container for the chosen size, or creates, makes transparent and caches
     * it; later calls for that size return the same view. First use changes the view hierarchy, so
     * it belongs on the main thread.
     */
    public static ViewGroup getBannerContainer(boolean isBigMode){
    	String key=isBigMode?BANNER_CONTAINER_LARGE:BANNER_CONTAINER_SMALL;
    	ViewGroup view  =(ViewGroup) Redis.getKey(key);
    	if(view==null){
    		view=createView();
    		view.setBackgroundColor(Color.TRANSPARENT);
    		Redis.setKey(key, view);
    	}
    	return view;
    }
    
    private static String getBannerViewKey(boolean bigMode,String tag){
    	// For example bigMode true and tag "view_42" give "_banner_big_view_42", so one adId gets
    	// separate entries per size and per view or status.
    	return "_banner_"+(bigMode?"big":"small")+"_"+tag;
    }
    
    public static View getBannerView(String adId,boolean bigMode){
    	String key=getBannerViewKey(bigMode,"view_"+adId);
    	View view=(View) Redis.getKey(key);
    	return view;
    }
    
    public static void setBannerView(String adId,boolean bigMode,View view){
    	String key=getBannerViewKey(bigMode,"view_"+adId);
    	Redis.setKey(key, view);
    }
    
    
    public static void setBannerStatus(String adId, boolean bigMode, boolean value){
    	String key=getBannerViewKey(bigMode,"status_"+adId);
    	Redis.setKey(key, value);
    }
    
    public static boolean getBannerStatus(String adId, boolean bigMode){
    	String key=getBannerViewKey(bigMode,"status_"+adId);
    	Object v= Redis.getKey(key);
    	// An adId with no stored flag reads as false.
    	return v==null?false:((Boolean)v).booleanValue();
    }
    
    
    /**
     * True only when the container exists, is VISIBLE and has at least one VISIBLE child; an empty
     * or never-created container gives false, and unlike getBannerContainer this never creates
     * one.
     */
    public static boolean isBannerShown(boolean isBigMode){
    	String key=isBigMode?BANNER_CONTAINER_LARGE:BANNER_CONTAINER_SMALL;
    	ViewGroup container  =(ViewGroup) Redis.getKey(key);
    	boolean result=false;
    	if(container!=null){
    		if(container.getVisibility()==View.VISIBLE){
    			for (int i = 0,len=container.getChildCount();  i < len; i++) {
					View v=container.getChildAt(i);
					if(v!=null && v.getVisibility()==View.VISIBLE){
						result=true;
						break;
					}
				}
    		}
    	}
    	return result;
    }
    
    
    /**
     * 生成布局
     *
     * @return
     */
    private static ViewGroup createView()
    {
        Activity act = AdSDKApi.GetContext();
        ViewGroup root = getRootView();

        RelativeLayout layout = new RelativeLayout(act);
        ViewGroup.LayoutParams containerParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(containerParam);
        // Both size containers are added to the same root, so the one created later draws above
        // the other.
        root.addView(layout);
        return layout;
    }
    
    private static ViewGroup getRootView() {
    	String key=CUSTOM_VIEW_CONTAINER;
    	ViewGroup view=(ViewGroup) Redis.getKey(key);
    	if(view==null){
    		view=createRootView();
    		Redis.setKey(key, view);
    	}
    	return view;
	}
    
    /**
     * 生成根视图容器并加入当前Activity
     *
     * @return 视图容器层
     */
    private static ViewGroup createRootView()
    {
        Activity act = AdSDKApi.GetContext();
        RelativeLayout root = new RelativeLayout(act);
        ViewGroup.LayoutParams rootParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // addContentView layers the root over the Activity's existing content at full size instead
        // of replacing it.
        act.addContentView(root, rootParam);
        return root;
    }
    
    
    public static void HideBanner(boolean bigMode){
    	Logger.e("HideBanner>>>>>"+bigMode);
    	Message msg=new Message();
    	msg.what=MSG_HIDE_BANNER;
    	// arg1 carries the size choice, 1 for big and 0 for small, which the handler reads back.
    	msg.arg1=bigMode?1:0;
    	getHandler().sendMessage(msg);
    }
    
    public static void ResumeBanner(boolean bigMode){
    	Logger.e("ResumeBanner>>>>>"+bigMode);
    	Message msg=new Message();
    	msg.what=MSG_RESUME_BANNER;
    	msg.arg1=bigMode?1:0;
    	getHandler().sendMessage(msg);
    }
    
    /**
	 * HideBanner<br>
	 * ResumeBanner
	 */
	private static Handler getHandler() {
		// The Handler is made once and bound to the main looper, so visibility changes run on the
		// UI thread whatever thread sent the message.
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {

				@Override
				public void dispatchMessage(Message msg) {
					switch (msg.what) {
					case MSG_HIDE_BANNER:
						Logger.e("HideBanner>>>>>"+msg.arg1);
						ViewGroup container = getBannerContainer(msg.arg1==1);
						if (container != null) {
							container.setVisibility(View.GONE);
						} else {
							return;
						}
						break;

					case MSG_RESUME_BANNER:
						Logger.e("ResumeBanner>>>>>"+msg.arg1);
						container = getBannerContainer(msg.arg1==1);
						if (container != null) {
							container.setVisibility(View.VISIBLE);
						} else {
							return;
						}
						break;
					}
					super.dispatchMessage(msg);
				}

			};

		}
		return mHandler;
	}	
	
}
