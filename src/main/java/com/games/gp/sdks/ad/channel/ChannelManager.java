/*
 * Queues ad networks per ad kind and initializes them one at a time within each kind. AddChannel
 * fills the static map; StartInit then begins a chain for each of five kinds, and each chain takes
 * the head channel, removes it, asks it to initialize, and moves on from the result callback.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelManager {

	/**
	 * 所有能播放的广告 <PushType,List<ChannelType> >
	 */
	private static HashMap<PushType, List<ChannelType>> maps = new HashMap<PushType, List<ChannelType>>();

	/**
	 * 添加渠道
	 * VIP用户不添加AD、Banner、PopBanner类型的渠道
	 * 
	 * @param _pushType
	 * @param _channel
	 */
	public static void AddChannel(PushType _pushType, ChannelType _channel) {
		Logger.e("AddChannel : " + _channel + " , " + _pushType);
		// Null is never queued, a VIP user's AD, Banner and PopBanner entries are dropped, and a
		// channel already queued for that kind is not added twice, so list order is first-add
		// order.
		if (_channel == ChannelType.Null)
			return;
		if(AdSDKApi.IsVip()&&(_pushType==PushType.AD||_pushType==PushType.Banner||_pushType==PushType.PopBanner)){
			
		}else{
			if (!maps.containsKey(_pushType))
				maps.put(_pushType, new ArrayList<ChannelType>());
			if (!maps.get(_pushType).contains(_channel))
				maps.get(_pushType).add(_channel);
		}
	}

	/**
	 * 取出来过之后就删除掉 (防止重复取出)
	 * 
	 * @param _pushType
	 * @param _type
	 */
	private static void RemoveChannel(PushType _pushType, ChannelType _type) {
		maps.get(_pushType).remove(_type);
	}

	/**
	 * 提取下一渠道
	 * 
	 * @param _type
	 */
	private static ChannelType GetNextChannel(PushType _type) {
		// A kind never added, or whose queue is empty, yields Null, which ends that kind's chain.
		if (!maps.containsKey(_type)) {
			return ChannelType.Null;
		}
		if (maps.get(_type).size() == 0) {
			return ChannelType.Null;
		}
		return maps.get(_type).get(0);
	}

	
	
	/**
	 * Ad渠道按顺序初始化
	 */
	public static void StartInit() {
		// Kinds start in this order, but each later step waits on a network callback, so chains of
		// different kinds may interleave. Channels added after a chain has emptied its queue are
		// not initialized until StartInit runs again.
		InitNext(PushType.AD);
		InitNext(PushType.Video);
		InitNext(PushType.Banner);
		InitNext(PushType.PopBanner);
		InitNext(PushType.Native);// 自定义原生
	}

	/**
	 * 初始化下一个渠道的广告
	 * 
	 * @param _type
	 */
	private static void InitNext(final PushType _type) {
		final ChannelType channel = GetNextChannel(_type);
		if (channel == ChannelType.Null) {
			return;
		}

		Logger.e(channel + " [InitChannel]" + "开始初始化 : " + channel + "(" + _type + ")");
		// Removing before the Init call means the callback's InitNext sees the following channel
		// rather than this one again.
		RemoveChannel(_type, channel);
		switch (_type) {
		case AD:
			GetChannel(channel).InitAd(new OnResultListener() {
				@Override
				public void OnResult(boolean value, Object extra) {
					// The result value is only logged; success and failure both advance to the
					// next channel of the same kind.
					Logger.i(channel + " [InitChannel]" + _type + " 插屏初始化结果: " + value);
					InitNext(_type);
				}
			});
			break;
		case Video:
			GetChannel(channel).InitVideo(new OnResultListener() {
				@Override
				public void OnResult(boolean value, Object extra) {
					Logger.i(channel + " [InitChannel]" + _type + " 视频初始化结果: " + value);
					InitNext(_type);
				}
			});
			break;
		case Banner:
			GetChannel(channel).InitBanner(new OnResultListener() {
				@Override
				public void OnResult(boolean value, Object extra) {
					Logger.i(channel + " [InitChannel]" + _type + " Banner初始化结果: " + value);
					InitNext(_type);
				}
			});
			break;
		case PopBanner:
			GetChannel(channel).InitPopBanner(new OnResultListener() {
				@Override
				public void OnResult(boolean value, Object extra) {
					Logger.i(channel + " [InitChannel]" + _type + " PopBanner初始化结果: " + value);
					InitNext(_type);
				}
			});
			break;
		case Native:
			GetChannel(channel).InitNative(new OnResultListener() {
				@Override
				public void OnResult(boolean value, Object extra) {
					Logger.i(channel + " [InitChannel]" + _type + " Native初始化结果: " + value);
					InitNext(_type);
				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * 取出某个平台的功能sdk
	 * 
	 * @param _channel
	 * @return
	 */
	public static BaseChannel GetChannel(ChannelType _channel) {
		return _channel.Manager();
	}
}
