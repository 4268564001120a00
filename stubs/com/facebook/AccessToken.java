// Stand-in for Facebook's AccessToken (com.facebook): a login's token, user id and app id, valid for 60 days; the current one is process-wide.
package com.facebook;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Date expires = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
