// Stand-in for Facebook Audience Network's NativeAdBase (ad service; not rebuilt): the native ad base type and its view tags.
package com.facebook.ads;

import android.view.View;

public abstract class NativeAdBase implements Ad {
    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            view.setTag(tag);
        }
    }
}
