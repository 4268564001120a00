package com.talvemex.fqgamesdk.bean.req;

/**
 * Body of recoverPwd. Its declared fields are its JSON keys and the request signature's inputs.
 */
public class ReqRecoverPwdBody {

    private String pwd;
    private String code;
    private String account;

    public ReqRecoverPwdBody(String pwd, String code, String account) {
        this.pwd = pwd;
        this.code = code;
        this.account = account;
    }
}
