/*
 * Parcelable record of a player account: uid, account name, password, token, login type, phone, a
 * timestamp and a whitelist flag. Instances are built either with the full constructor or from a
 * Parcel through CREATOR. Parcel values are read by position, so writeToParcel and the Parcel
 * constructor must keep exactly the same field order.
 */
package com.talvemex.fqgamesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 玩家账号信息
 */

public class AccountInfo implements Parcelable {

    private String account;

    private long timestamp;

    private String token;

    private String uid;

    private String loginType;

    private String phone;

    private String pwd;

    /**
     * Exposed through isWhiteList and setWhiteList rather than a getter named after the field.
     */
    private boolean isWhiteList;


    //========================================get and set===========================================
    public String getAccount() {
        return this.account;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPwd() {
        return this.pwd;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getToken() {
        return this.token;
    }

    public String getUid() {
        return this.uid;
    }

    public boolean isWhiteList() {
        return isWhiteList;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWhiteList(boolean whiteList) {
        isWhiteList = whiteList;
    }

    /**
     * Parcelable requires this static CREATOR so Android can rebuild single objects and arrays
     * from a Parcel.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    //========================================构造方法===========================================
    public AccountInfo(String uid,String account,String pwd,String token,String loginType,String phone,long timestamp,boolean isWhiteList ) {
        this.uid = uid;
        this.account = account;
        this.pwd = pwd;
        this.token = token;
        this.loginType = loginType;
        this.phone = phone;
        this.timestamp = timestamp;
        this.isWhiteList = isWhiteList;
    }

    /**
     * Reads in the order uid, account, pwd, token, loginType, phone, timestamp, isWhiteList, which
     * matches writeToParcel; a new field must go in at the same position in both methods.
     */
    protected AccountInfo(Parcel in) {
        uid = in.readString();
        account = in.readString();
        pwd = in.readString();
        token = in.readString();
        loginType = in.readString();
        phone = in.readString();
        timestamp = in.readLong();
        isWhiteList = in.readBoolean();
    }

    //========================================override===========================================
    @Override
    public int describeContents() {
        // Zero declares that the parceled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Strings written here may be null; writeString records null and readString returns it as
        // null.
        parcel.writeString(uid);
        parcel.writeString(account);
        parcel.writeString(pwd);
        parcel.writeString(token);
        parcel.writeString(loginType);
        parcel.writeString(phone);
        parcel.writeLong(timestamp);
        parcel.writeBoolean(isWhiteList);
    }
}
