/*
 * Holds a login answer. whiteList is passed into LoginInfo and AccountDao.saveAccount, and
 * register decides whether the registration tracking calls fire in FirstLoginPresenterImpl.
 */
package com.talvemex.fqgamesdk.bean.result;

/**
 * Body of a login answer.
 */
public class ResultLoginBody {

    private String uid;
    private String token;
    private String phone;
    private String pwd;
    private String userName;
    private boolean whiteList;
    private boolean register;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isWhiteList() {
        return whiteList;
    }

    public boolean isRegister() {
        return register;
    }
}
