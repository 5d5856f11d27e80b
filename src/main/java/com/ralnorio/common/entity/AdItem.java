package com.ralnorio.common.entity;

/**
 * Shell: behaviour lands with the mobpower issue.
 */
public class AdItem {
	public String getId() {
		return "";
	}
}
