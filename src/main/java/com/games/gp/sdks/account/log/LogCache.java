package com.games.gp.sdks.account.log;

import com.games.gp.sdks.account.Global;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's log lines in memory; flush appends them to gp_log.txt in the app's files
 * directory and empties the cache.
 */
public class LogCache {
	private static final List<String> lines = new ArrayList<String>();

	public static synchronized void add(String line) {
		lines.add(line);
	}

	public static synchronized void flush() {
		if (lines.isEmpty() || Global.gameContext == null)
			return;
		try {
			FileWriter writer = new FileWriter(new File(Global.gameContext.getFilesDir(), "gp_log.txt"), true);
			for (String line : lines)
				writer.write(line + "\n");
			writer.close();
			lines.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
