// Stand-in for the Facebook SDK's Graph error (social service; not rebuilt): the error the in-memory graph answers with.
package com.facebook;

public final class FacebookRequestError {
    private final int code;
    private final String message;

    FacebookRequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "{errorCode: " + code + ", errorType: OAuthException, errorMessage: " + message + "}";
    }
}
