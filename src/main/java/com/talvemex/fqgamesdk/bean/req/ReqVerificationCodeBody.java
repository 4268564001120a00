package com.talvemex.fqgamesdk.bean.req;

/**
 * Body of getVerificationCode. Its declared fields are its JSON keys and the request signature's inputs.
 */
public class ReqVerificationCodeBody {

    private String phone;
    private String loginType;

    public ReqVerificationCodeBody(String phone, String loginType) {
        this.phone = phone;
        this.loginType = loginType;
    }
}
