// Stand-in for the Facebook SDK's access token (sign-in service; not rebuilt): the token a stand-in login grants, with its user and permissions.
package com.facebook;

import java.util.Date;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String userId, Set<String> permissions, Date expires) {
        this.userId = userId;
        this.permissions = permissions;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
