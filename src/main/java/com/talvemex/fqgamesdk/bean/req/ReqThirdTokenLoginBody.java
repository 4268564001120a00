package com.talvemex.fqgamesdk.bean.req;

/**
 * Body of googleLogin. Its declared fields are its JSON keys and the request signature's inputs.
 */
public class ReqThirdTokenLoginBody {

    private String idToken;

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }
}
