/*
 * Does for native ads what BannerManager does for banners, with one container instead of two
 * sizes: it builds a transparent layer inside its own full-screen root over the current Activity,
 * stores the container, root, per-ad views and status flags in Redis under string keys, and hides
 * or shows the container through a main-looper Handler. Hiding can also trigger a reload of the
 * current native channel.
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
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;

public class NativeManager {
	private static final String NATIVE_CONTAINER="native_container";
	/**
	 * This key differs from BannerManager's root key, so native ads get their own root separate
	 * from the banners' root.
	 */
	private static final String CUSTOM_VIEW_CONTAINER = "custom_native_view_container";
	
	
	private static final int MSG_HIDE_NATIVE=1;
	private static final int MSG_RESUME_NATIVE=2;
	
	private static Handler mHandler=null;
	
    /**
     * Creates and caches on first call, so later calls return the same view; first use changes
     * views and belongs on the main thread.
     */
    public static ViewGroup getNativeContainer(){
    	String key=NATIVE_CONTAINER;
    	ViewGroup view  =(ViewGroup) Redis.getKey(key);
    	if(view==null){
    		view=createView();
    		view.setBackgroundColor(Color.TRANSPARENT);
    		Redis.setKey(key, view);
    	}
    	return view;
    }
    
    private static String getNativeViewKey(String tag){
    	// For example setNativeStatus("abc", true) stores true under "_native_status_abc", and
    	// setNativeView uses "_native_view_abc".
    	return "_native_"+tag;
    }
    
    public static View getNativeView(String adId){
    	String key=getNativeViewKey("view_"+adId);
    	View view=(View) Redis.getKey(key);
    	return view;
    }
    
    public static void setNativeView(String adId,View view){
    	String key=getNativeViewKey("view_"+adId);
    	Redis.setKey(key, view);
    }
    
    
    public static void setNativeStatus(String adId, boolean value){
    	String key=getNativeViewKey("status_"+adId);
    	Redis.setKey(key, value);
    }
    
    public static boolean getNativeStatus(String adId){
    	String key=getNativeViewKey("status_"+adId);
    	Object v= Redis.getKey(key);
    	// An adId never set reads as false.
    	return v==null?false:((Boolean)v).booleanValue();
    }
    
    
    /**
     * True only for a created, VISIBLE container with at least one VISIBLE child; it never creates
     * the container.
     */
    public static boolean isNativeShown(){
    	String key=NATIVE_CONTAINER;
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
        RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(containerParam);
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
        // The root is layered over the Activity's existing content at full size.
        act.addContentView(root, rootParam);
        return root;
    }
    
    
    public static void HideNative(){
    	// The hide is posted, so it runs later on the main thread, while the reload check below
    	// runs at once on the calling thread.
    	getHandler().sendEmptyMessage(MSG_HIDE_NATIVE);
    	// Reload happens only when the remote flag reloadNative is true (false if unset) and a
    	// native channel is current; it passes the value that channel's getAdParam returns for the
    	// argument -10000.
    	if(GPSDK.getRemoteBooleanParam("reloadNative", false)){
    		if(BaseChannel.mCurrentNativeChannel!=null){
    			BaseChannel.mCurrentNativeChannel.ReloadAd(PushType.Native, BaseChannel.mCurrentNativeChannel.getAdParam(-10000, PushType.Native));
    		}
    	}
    }
    
    public static void ResumeNative(){
    	getHandler().sendEmptyMessage(MSG_RESUME_NATIVE);
    }
    
    /**
	 * HideNative<br>
	 * ResumeNative
	 */
	private static Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {

				@Override
				public void dispatchMessage(Message msg) {
					switch (msg.what) {
					case MSG_HIDE_NATIVE:
						// sendEmptyMessage leaves arg1 at 0, so this log always prints 0.
						Logger.e("HideNative>>>>>"+msg.arg1);
						ViewGroup container = getNativeContainer();
						if (container != null) {
							container.setVisibility(View.GONE);
						} else {
							return;
						}
						break;

					case MSG_RESUME_NATIVE:
						Logger.e("ResumeNative>>>>>"+msg.arg1);
						container = getNativeContainer();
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
