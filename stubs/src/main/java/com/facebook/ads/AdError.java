// Stand-in for Facebook Audience Network's AdError (ad service; not rebuilt): an error code and message.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No Fill");
    static final AdError INTERNAL_ERROR = new AdError(2001, "Internal Error");

    private final int errorCode;
    private final String errorMessage;

    private AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    // A load with a null or blank placement id has nothing to fill.
    static AdError forLoad(String placementId) {
        return placementId == null || placementId.trim().isEmpty() ? NO_FILL : null;
    }
}
