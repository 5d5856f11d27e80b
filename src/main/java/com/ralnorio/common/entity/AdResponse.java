package com.ralnorio.common.entity;

import java.util.Set;

/**
 * The ads the ad service answered to one request, in its order; empty when it has none to give.
 */
public class AdResponse {
	private final Set<AdItem> ads;

	public AdResponse(Set<AdItem> ads) {
		this.ads = ads;
	}

	public Set<AdItem> getAds() {
		return ads;
	}
}
