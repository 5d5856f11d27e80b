// Stand-in for Facebook Audience Network's NativeAd (ad service; not rebuilt): loads texts made from the placement id, callbacks on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends NativeAdBase {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private NativeAdListener listener;
    private String advertiserName;
    private String bodyText;
    private String socialContext;
    private String callToAction;
    private String sponsoredTranslation;
    private View adView;
    private MediaView mediaView;
    private AdIconView iconView;
    private final List<View> clickableViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            AdError error = AdError.forLoad(placementId);
            if (error != null) {
                listener.onError(this, error);
                return;
            }
            // The texts are built from the placement id rather than fetched, so every load of one
            // id gives the same ad.
            advertiserName = "Advertiser " + placementId;
            bodyText = "Ad for " + placementId;
            socialContext = "Liked by players of " + placementId;
            callToAction = "Install Now";
            sponsoredTranslation = "Sponsored";
            listener.onAdLoaded(this);
        });
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdBodyText() {
        return bodyText;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public boolean hasCallToAction() {
        return callToAction != null && !callToAction.isEmpty();
    }

    public String getSponsoredTranslation() {
        return sponsoredTranslation;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickViews) {
        unregisterView();
        this.adView = view;
        this.mediaView = mediaView;
        this.iconView = iconView;
        clickableViews.addAll(clickViews);
        for (View v : clickableViews) {
            // A click here only reports onAdClicked. Unlike the SDK, it opens no destination and
            // logs no impression.
            v.setOnClickListener(clicked -> listener.onAdClicked(this));
        }
    }

    public void unregisterView() {
        for (View v : clickableViews) {
            v.setOnClickListener(null);
        }
        clickableViews.clear();
        adView = null;
        mediaView = null;
        iconView = null;
    }

    // A destroyed ad lets go of its views and sends no more callbacks.
    public void destroy() {
        unregisterView();
        listener = null;
    }
}
