/*
 * Parcelable order description passed in for a payment: the billing number, product code, amount,
 * subject, uid, server and role details, pass-through data, remark and app id, all held as
 * strings. The no-argument constructor leaves every field null except subject, which comes from a
 * string resource; callers fill in the rest through setters. The Parcel constructor and
 * writeToParcel share one fixed field order that differs from the declaration order, and toString
 * prints the fields in that same order.
 */
package com.talvemex.fqgamesdk.bean.cp;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvemex.fqgamesdk.utils.AppUtils;

/**
 * 支付信息
 */
public class PaymentInfo implements Parcelable {

    //CP系统订单号
    private String cpBillNo;

    //产品编号
    private String productCode;

    //本次支付金额
    private String orderAmount;

    //产品标题
    private String subject = AppUtils.getString(AppUtils.getResourceId("default_subject", "string"));

    //玩家uid
    private String uid;

    //游戏区服ID
    private String serverId;

    //发货透传信息
    private String extraInfo;

    //备注
    private String remark;

    //角色等级
    private String roleLevel;

    //角色ID
    private String roleId;

    //角色名
    private String roleName;

    //角色帮派
    private String partyName;

    //角色区服名称
    private String serverName;

    //应用ID
    private String tdAppId;

    /**
     * Field initializers still run, so subject gets the default resource text and the other
     * thirteen fields stay null until set.
     */
    public PaymentInfo() {
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSubject() {
        return subject;
    }

    public String getTdAppId() {
        return tdAppId;
    }

    public String getUid() {
        return uid;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * The amount stays a string and is neither parsed nor checked here.
     */
    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Passing null replaces the default subject, and nothing in this class restores the default.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTdAppId(String tdAppId) {
        this.tdAppId = tdAppId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints all fourteen fields in parcel order, including null ones as the text null.
        return "PaymentInfo{" +
                "productCode='" + productCode + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", subject='" + subject + '\'' +
                ", roleName='" + roleName + '\'' +
                ", cpBillNo='" + cpBillNo + '\'' +
                ", uid='" + uid + '\'' +
                ", serverId='" + serverId + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", remark='" + remark + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleId='" + roleId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", serverName='" + serverName + '\'' +
                ", tdAppId='" + tdAppId + '\'' +
                '}';
    }

    /**
     * The subject initializer runs before this body, so the resource lookup happens and its result
     * is then overwritten by the parceled value. The read order is productCode, orderAmount,
     * subject, roleName, cpBillNo, uid, serverId, extraInfo, remark, roleLevel, roleId, partyName,
     * serverName, tdAppId.
     */
    protected PaymentInfo(Parcel in) {
        productCode = in.readString();
        orderAmount = in.readString();
        subject = in.readString();
        roleName = in.readString();
        cpBillNo = in.readString();
        uid = in.readString();
        serverId = in.readString();
        extraInfo = in.readString();
        remark = in.readString();
        roleLevel = in.readString();
        roleId = in.readString();
        partyName = in.readString();
        serverName = in.readString();
        tdAppId = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are included.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor exactly, because values are read back
        // by position; swapping two lines would silently exchange the two fields.
        parcel.writeString(productCode);
        parcel.writeString(orderAmount);
        parcel.writeString(subject);
        parcel.writeString(roleName);
        parcel.writeString(cpBillNo);
        parcel.writeString(uid);
        parcel.writeString(serverId);
        parcel.writeString(extraInfo);
        parcel.writeString(remark);
        parcel.writeString(roleLevel);
        parcel.writeString(roleId);
        parcel.writeString(partyName);
        parcel.writeString(serverName);
        parcel.writeString(tdAppId);
    }
}
