/*
 * Gives game code one entry point for ranking and PvP calls; each public method forwards its
 * arguments unchanged to a single CommonRankNet and returns that object's JSON string.
 */
package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.ad.AdSDKApi;

public class CommonRankBiz{
	
	private static CommonRankBiz instance;
	private static CommonRankNet net;
	
	public static CommonRankBiz getInstance(){			
		if(instance==null){
			instance=new CommonRankBiz();
		}
		return instance;
	}
	/**
	 * The shared net object is built here, so it exists only after getInstance has run once, and
	 * it keeps whatever context AdSDKApi.GetContext returned at that moment.
	 */
	private CommonRankBiz(){
    	net=new CommonRankNet(AdSDKApi.GetContext());
    }
	
	public String setPvpArchive(String data){
		return net.setPvpArchive(data);
	}
	public String getPvpArchive(){
		return net.getPvpArchive();
	}
	public String getPvpRank(String rank_type,int start,int end,boolean getOldRank){
		return net.getPvpRank(rank_type,start,end,getOldRank);
	}
	public String setPvpRank(String rank_type,float scoreChange){
		return net.setPvpRank(rank_type,scoreChange);
	}
	public String getPvpRival(String rank_type,String fuid){
		return net.getPvpRival(rank_type,fuid);
	}
	public String getPvpNearUsers(String rank_type,float score){
		return net.getNearUsers(rank_type,score);
	}
		
	public String setRanks(String rank_type,float score,float score_ext,String black_ext_rules){
		return net.setRanks(rank_type,score,score_ext,black_ext_rules);
	}
		
	public String getRanks(String rank_type,int limit,String black_ext_rules){
		return net.getRanks(rank_type,limit,black_ext_rules);
	}
	
}
