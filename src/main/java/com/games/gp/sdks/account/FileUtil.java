package com.games.gp.sdks.account;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileUtil {

	public static String read(InputStream is) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toString("UTF-8");
	}

	/**
	 * The file's text, or "" when it is missing or unreadable.
	 */
	public static String readFile(File file) {
		try {
			FileInputStream is = new FileInputStream(file);
			try {
				return read(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The bundled config files are shipped as plain text, so the text is returned unchanged.
	 */
	public static String readEncrypt(String text, int key) {
		return text;
	}
}
