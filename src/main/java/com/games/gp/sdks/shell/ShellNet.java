package com.games.gp.sdks.shell;

import android.content.Context;

import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.account.URLConfig;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Loads the shell data. Returns the raw response text, or "" if the post throws.
 */
public class ShellNet extends BaseNet {
	public ShellNet(Context context) {
		super(context);
	}

	public String LoadShellConfig() {
		ArrayList<BasicNameValuePair> pairs = getBasicParams();
		String result = "";
		try {
			result = HttpClientUtil.postString(URLConfig.URL_SHELL_DATA, pairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
