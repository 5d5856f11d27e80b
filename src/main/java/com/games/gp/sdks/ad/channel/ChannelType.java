/*
 * Names the supported ad networks and maps each to its manager singleton; Manager is what
 * ChannelManager.GetChannel calls, and ParesType turns a configured name into a constant.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.channel.adcolony.AdcolonyManager;
import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.applovin.ApplovinManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.channel.ironsource.IronsourceManager;
import com.games.gp.sdks.ad.channel.mobigame.MobiGameManager;
import com.games.gp.sdks.ad.channel.mobpower.MobpowerManager;
import com.games.gp.sdks.ad.channel.mobvista.MobvistaManager;
import com.games.gp.sdks.ad.channel.unity.UnityManager;
import com.games.gp.sdks.ad.channel.vungle.VungleManager;

import java.util.Locale;

public enum ChannelType {
	/**
	 * Null stands for no network: ChannelManager never queues it and Manager returns
	 * DefaultChannel for it.
	 */
	Null(""),
	vungle("vungle"),
	unity("unity"),
	facebook("facebook"),
	admob("admob"), 
	mobvista("mobvista"),
	applovin("applovin"),
	adcolony("adcolony"),
    ironsource("ironsource"),
    mobpower("mobpower"), 
	gmg("gmg");
	
	
	private String _name = "";
	private ChannelType(String name) {
		_name = name;
	}

	public BaseChannel Manager() {
		// DefaultChannel is the fallback; every other constant has a case below, so only Null
		// keeps it. gmg maps to MobiGameManager.
		BaseChannel channel = DefaultChannel.GetInstance();
		switch (this) {
			case facebook:
				channel = FacebookManager.getInstance();
				break;
			case admob:
				channel = AdMobManager.getInstance();
				break;
			case vungle:
				channel = VungleManager.getInstance();
				break;
			case unity:
				channel = UnityManager.getInstance();
				break;
			case gmg:
				channel = MobiGameManager.getInstance();
				break;
			case mobvista:
				channel = MobvistaManager.getInstance();                                 
				break;
			case applovin:
				channel = ApplovinManager.getInstance();
				break;
			case adcolony:
				channel = AdcolonyManager.getInstance();
				break;
			case ironsource:
				channel = IronsourceManager.getInstance();
				break;
			case mobpower:
				channel = MobpowerManager.getInstance();
				break;
		}
		return channel;
	}

	/**
	 * Returns the string given at construction, which for every network matches the constant's
	 * identifier.
	 */
	public String GetName() {
		return _name;
	}

	/**
	 * Lowercases with the English locale before valueOf, so "AdMob" maps to admob. Unknown names
	 * and null input are logged and yield Null.
	 */
	public static ChannelType ParesType(String _type_name) {
		ChannelType _type = ChannelType.Null;
		try {
			// valueOf matches constant identifiers, not GetName; since input is lowercased first,
			// the capitalised Null is never matched by name and is reached only as the fallback.
			_type = ChannelType.valueOf(_type_name.toLowerCase(Locale.ENGLISH));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _type;
	}
}
