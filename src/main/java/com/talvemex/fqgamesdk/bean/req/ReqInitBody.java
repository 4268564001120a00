package com.talvemex.fqgamesdk.bean.req;

/**
 * Body of init. Its declared fields are its JSON keys and the request signature's inputs.
 */
public class ReqInitBody {

    private String adId;

    public ReqInitBody(String adId) {
        this.adId = adId;
    }
}
