/*
 * Posts a token to the all-parameters endpoint with two counters worked out on the device: how
 * many times the request was built on the current calendar day, kept in a private preferences
 * file, and a bucket for the number of calendar days since registration. Both counters turn
 * Global's second-based timestamps into text with one shared yyyy-MM-dd formatter, so their dates
 * follow the device's default time zone.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;

public class AllParamNet extends BaseNet {
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	
	public AllParamNet(Context context) {
		super(context);
	}
	
	// 扩展参数系统
	public String getAllParam(String token) {
		// Stays empty when building or posting throws, because the exception is only printed.
		String result = "";
		try {
			final ArrayList<BasicNameValuePair> list = getBasicParams();
			list.add(new BasicNameValuePair("token", token));
			
			// This count is worked out and saved before the post, so a failed request still
			// advances today's count.
			int dayCount = getDayCount();
			list.add(new BasicNameValuePair("day_count", String.valueOf(dayCount)));
			
			int regCount = getRegCount();
			list.add(new BasicNameValuePair("reg_count", String.valueOf(regCount)));
			result = HttpClientUtil.postString(URLConfig.URL_GET_ALL_PARAM, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Counts calls per date. Three calls on one date return 1, 2 and 3, and the first call on a
	 * later date stores that date and returns 1 again.
	 */
	private int getDayCount() {
        SharedPreferences spf = mContext.getSharedPreferences("day_count_file", Context.MODE_PRIVATE);
        String curTime = format.format(new Date(Global.curTime*1000L));
        String loginTime = spf.getString("login_time", "");
        boolean isTodayLogin = !"".equals(loginTime) && curTime.equals(loginTime);
 
        int dayCount = 1;
        SharedPreferences.Editor edit = spf.edit();
        if(isTodayLogin) {
            dayCount = spf.getInt("day_count", 0);
            dayCount ++;
            edit.putInt("day_count", dayCount);
        } else {
        	edit.putInt("day_count", dayCount);
        	edit.putString("login_time", curTime);
        }
        edit.commit();
        return dayCount;
    }
	
	private int getRegCount() {
		String beginDateStr = format.format(new Date(Global.regTime*1000L));
		String endDateStr = format.format(new Date(Global.curTime*1000L));
		long day = 0;
        try {
        	// Both dates are re-parsed at midnight, so this counts calendar-day boundaries rather
        	// than elapsed hours. Registering at 23:00 and calling at 01:00 the next day gives 1.
        	// If parsing throws, day stays 0 and the method returns 0. Rounding keeps a span across a
        	// daylight-saving change, an hour short or over, at its whole days.
        	day = Math.round(((format.parse(endDateStr).getTime())-(format.parse(beginDateStr).getTime())) / (60 * 60 * 24 * 1000.0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Buckets the gap: 0 for the same day or a negative gap, 1 to 3 as they are, 4 for 4 to 7
        // days and 5 beyond, so a 10-day gap returns 5.
        if(day <= 0) {
        	return 0;
        } else if(day == 1) {
        	return 1;
        } else if(day == 2) {
        	return 2;
        } else if(day == 3) {
        	return 3;
        } else if(day > 3 && day <= 7) {
        	return 4;
        } else {
        	return 5;
        }
    }
}
