package com.talvemex.fqgamesdk.bean.req;

/**
 * Body of googleBind. Its declared fields are its JSON keys and the request signature's inputs.
 */
public class ReqGoogleBindBody {

    private String uid;
    private String idToken;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }
}
