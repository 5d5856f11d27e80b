package com.ralnorio.common.loader;

import java.util.Map;

/**
 * Shell: behaviour lands with the mobpower issue.
 */
public class AdLoadTask {
	public AdLoadTask(Map<String, Object> params) {
	}

	public void enableSpecialMode() {
	}

	public void execute(LoadListener listener, int mode) {
	}
}
