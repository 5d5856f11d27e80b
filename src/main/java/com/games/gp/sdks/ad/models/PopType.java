package com.games.gp.sdks.ad.models;

/**
 * How a type's channels are picked: 顺序 (sequential, by index) or 概率 (probability, by rate).
 */
public enum PopType {
	顺序, 概率
}
