package com.talvemex.fqgamesdk.bean.result;

/**
 * Body of the checkToken answer.
 */
public class ResultCheckTokenBody {

    private String token;

    public String getToken() {
        return token;
    }
}
