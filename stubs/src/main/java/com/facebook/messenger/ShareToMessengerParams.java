// Stand-in for the Facebook Messenger SDK's share parameters (social service; not rebuilt).
package com.facebook.messenger;

import android.net.Uri;

/**
 * The uri and mime type given to newBuilder, plus optional metadata, pass unchecked through the
 * builder into public final fields.
 */
public class ShareToMessengerParams {
    public final Uri uri;
    public final String mimeType;
    public final String metaData;

    private ShareToMessengerParams(Uri uri, String mimeType, String metaData) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.metaData = metaData;
    }

    public static Builder newBuilder(Uri uri, String mimeType) {
        return new Builder(uri, mimeType);
    }

    public static class Builder {
        private final Uri uri;
        private final String mimeType;
        private String metaData;

        Builder(Uri uri, String mimeType) {
            this.uri = uri;
            this.mimeType = mimeType;
        }

        public Builder setMetaData(String metaData) {
            this.metaData = metaData;
            return this;
        }

        public ShareToMessengerParams build() {
            return new ShareToMessengerParams(uri, mimeType, metaData);
        }
    }
}
