/*
 * Immutable holder of a login's uid, token and white-list flag: they are set once in the
 * constructor and only read afterwards.
 */
package com.talvemex.fqgamesdk.bean.cp;

/**
 * What the game gets on a successful login.
 */
public class LoginInfo {

    private String uid;
    private String token;
    private boolean isWhiteList;

    public LoginInfo(String uid, String token, boolean isWhiteList) {
        this.uid = uid;
        this.token = token;
        this.isWhiteList = isWhiteList;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public boolean isWhiteList() {
        return isWhiteList;
    }
}
