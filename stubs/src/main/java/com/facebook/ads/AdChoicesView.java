// Stand-in for Facebook Audience Network's AdChoicesView (ad service; not rebuilt): a plain LinearLayout for the AdChoices icon.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}
