package com.talvemex.fqgamesdk.bean.req;

/**
 * Body of checkToken. Its declared fields are its JSON keys and the request signature's inputs.
 */
public class ReqCheckTokenBody {

    private String token;

    public ReqCheckTokenBody(String token) {
        this.token = token;
    }
}
