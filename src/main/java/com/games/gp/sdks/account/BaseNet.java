/*
 * Base for the request classes: holds the Context used to read preferences, supplies the starting
 * parameter list, and reads the status and message fields of a JSON reply.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public abstract class BaseNet {
	protected Context mContext = null;

	public BaseNet(Context context) {
		this.mContext = context;
	}

	protected ArrayList<BasicNameValuePair> getBasicParams() {
		return getBasicParams(null);
	}
	/**
	 * Returns a new empty list on each call, so each caller adds its own pairs without affecting
	 * other requests.
	 */
	protected ArrayList<BasicNameValuePair> getBasicParams(String url) {
		ArrayList<BasicNameValuePair> ps = new ArrayList<BasicNameValuePair>();
		return ps;
	}

	private static final String PARAM_STATUS = "status";
	private static final String PARAM_MSG = "msg";
	/**
	 * A missing key keeps the head's default, while a null reply or a read that throws gives null
	 * instead of a partly filled head.
	 */
	protected ProtocolHead parseProtocolHead(JSONObject resJson) {
		ProtocolHead head = null;
		try {
			head = new ProtocolHead();
			if (resJson.has(PARAM_STATUS)) {
				head.status = resJson.getInt(PARAM_STATUS);
			}

			if (resJson.has(PARAM_MSG)) {
				head.msg = resJson.getString(PARAM_MSG);
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			head = null;
		}
		return head;
	}
}
