package com.talvemex.fqgamesdk.bean.req;

/**
 * Body of bindPhone. Its declared fields are its JSON keys and the request signature's inputs.
 */
public class ReqBindPhoneBody {

    private String account;
    private String phone;
    private String code;

    public ReqBindPhoneBody(String account, String phone, String code) {
        this.account = account;
        this.phone = phone;
        this.code = code;
    }
}
