package com.talvemex.fqgamesdk.bean.req;

/**
 * Body of checkUserPhone. Its declared fields are its JSON keys and the request signature's inputs.
 */
public class ReqCheckUserPhoneBody {

    private String phone;

    public ReqCheckUserPhoneBody(String phone) {
        this.phone = phone;
    }
}
