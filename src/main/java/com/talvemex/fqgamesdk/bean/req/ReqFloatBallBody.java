package com.talvemex.fqgamesdk.bean.req;

/**
 * Body of the float-ball page's jsonData. Its declared fields are its JSON keys and the request signature's inputs.
 */
public class ReqFloatBallBody {

    private String clientType;
    private String phoneType;

    public ReqFloatBallBody(String clientType, String phoneType) {
        this.clientType = clientType;
        this.phoneType = phoneType;
    }
}
