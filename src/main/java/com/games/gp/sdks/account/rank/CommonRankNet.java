/*
 * Sends ranking and PvP-archive requests as form POSTs to fixed HTTPS endpoints and returns the
 * raw response text. Every method starts from the list getBasicParams supplies, appends its own
 * fields, then calls HttpClientUtil.postString. Any exception is logged through Logger and the
 * method returns the empty string it began with, so callers see a failed request as an empty
 * result.
 */
package com.games.gp.sdks.account.rank;

import android.content.Context;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.HttpClientUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CommonRankNet extends BaseNet {

	public CommonRankNet(Context context) {
		super(context);
	}

	public String setPvpArchive(String data){
		String resultJson="";
		try{
			List<BasicNameValuePair> nvps=getBasicParams();
			// The archive payload goes up as one field named data; this class neither parses nor
			// checks it.
			nvps.add(new BasicNameValuePair("data", data));
			resultJson=HttpClientUtil.postString("https://rank-api.example/commonpvp/setArchive",nvps);
		}catch(Exception e){
			Logger.printStackTrace(e);
		}
		return resultJson;
	}
	
	public String getPvpArchive(){
		String resultJson ="";
		try{
			List<BasicNameValuePair> nvps=getBasicParams();
			resultJson=HttpClientUtil.postString("https://rank-api.example/commonpvp/getArchive",nvps);
		}catch(Exception e){
			Logger.printStackTrace(e);
		}
		return resultJson;
	}
	
	public String getPvpRank(String rank_type,int start,int end,boolean getOldRank){
		String resultJson ="";
		try{
			List<BasicNameValuePair> nvps=getBasicParams();

			// Negative bounds are clamped to zero before sending, so start -5 and end 20 go out as
			// startR "0" and endR "20".
			nvps.add(new BasicNameValuePair("startR", Math.max(0, start)+""));
			nvps.add(new BasicNameValuePair("endR", Math.max(0, end)+""));
			nvps.add(new BasicNameValuePair("type", rank_type));
			// The flag is sent as a digit: true gives "1", false gives "0".
			nvps.add(new BasicNameValuePair("old", (getOldRank?1:0)+""));
			resultJson=HttpClientUtil.postString("https://rank-api.example/commonpvp/getRank",nvps);
		}catch(Exception e){
			Logger.printStackTrace(e);
		}
		return resultJson;
	}
	
	public String setPvpRank(String rank_type,float scoreChange){
		String resultJson="";
		try{
			List<BasicNameValuePair> nvps=getBasicParams();
			// Floats use Java's default string form, so a change of 10f goes out as "10.0" and
			// 1.5f as "1.5".
			nvps.add(new BasicNameValuePair("value", scoreChange+""));
			nvps.add(new BasicNameValuePair("type", rank_type));
			resultJson=HttpClientUtil.postString("https://rank-api.example/commonpvp/setRank",nvps);
		}catch(Exception e){
			Logger.printStackTrace(e);
		}
		return resultJson;
	}
	
	public String getPvpRival(String rank_type,String fuid){
		String resultJson="";
		try{
			List<BasicNameValuePair> nvps=getBasicParams();
			// The fuid argument is sent as given, beside the board type.
			nvps.add(new BasicNameValuePair("fuid", fuid));
			nvps.add(new BasicNameValuePair("type", rank_type));
			resultJson=HttpClientUtil.postString("https://rank-api.example/commonpvp/getRival",nvps);
		}catch(Exception e){
			Logger.printStackTrace(e);
		}
		return resultJson;
	}
	
	public String getNearUsers(String rank_type,float score){
		String resultJson="";
		try{
			List<BasicNameValuePair> nvps=getBasicParams();
			nvps.add(new BasicNameValuePair("value", score+""));
			nvps.add(new BasicNameValuePair("type", rank_type));
			resultJson=HttpClientUtil.postString("https://rank-api.example/commonpvp/getNearUsers",nvps);
		}catch(Exception e){
			Logger.printStackTrace(e);
		}
		return resultJson;
	}
	
	public String setRanks(String rank_type,float score,float score_ext,String black_ext_rules){
		String msg="";
		try {
			List<BasicNameValuePair> nvps=getBasicParams();
			// These generic rank endpoints name the board rank_type, where the PvP endpoints above
			// use type, so each field name must stay matched to its endpoint.
			nvps.add(new BasicNameValuePair("rank_type", rank_type));
			nvps.add(new BasicNameValuePair("black_ext_rules", black_ext_rules));
			nvps.add(new BasicNameValuePair("score", score+""));
			nvps.add(new BasicNameValuePair("score_ext", score_ext+""));
			msg=HttpClientUtil.postString("https://rank-api.example/ranks/setRanks", nvps);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return msg;
	}
	
	public String getRanks(String rank_type,int limit,String black_ext_rules){
		String msg="";
		try {
			List<BasicNameValuePair> nvps=getBasicParams();
			nvps.add(new BasicNameValuePair("rank_type", rank_type));
			nvps.add(new BasicNameValuePair("black_ext_rules", black_ext_rules));
			// limit is sent as given, with no clamping, unlike the PvP start and end bounds.
			nvps.add(new BasicNameValuePair("limit", limit+""));
			msg=HttpClientUtil.postString("https://rank-api.example/ranks/getRanks", nvps);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return msg;
	}
	
}
