package com.games.gp.sdks.account;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Posts form parameters to the game's servers. When the system property "gp.server" is set (for
 * example http://127.0.0.1:18080), it replaces the scheme and host of every URL and the path is
 * kept. Connection errors propagate to the caller.
 */
public class HttpClientUtil {
	private static final int TIMEOUT = 15000;

	public static String postString(String url, List<BasicNameValuePair> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (BasicNameValuePair pair : params) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + url);
			InputStream in = conn.getInputStream();
			try {
				return FileUtil.read(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	public static JSONObject postJSON(String url, List<BasicNameValuePair> params) throws Exception {
		return new JSONObject(postString(url, params));
	}

	/** The URL as the gp.server setting rewrites it; also used for plain GETs such as logo images. */
	public static String serverUrl(String url) {
		String server = System.getProperty("gp.server");
		if (server == null || server.isEmpty())
			return url;
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return server + (path < 0 ? "/" : url.substring(path));
	}
}
