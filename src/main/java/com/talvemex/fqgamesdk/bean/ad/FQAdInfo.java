package com.talvemex.fqgamesdk.bean.ad;

/**
 * Body of sendAdAction: one ad event. Its declared fields are its JSON keys and the request
 * signature's inputs.
 */
public class FQAdInfo {

    private String channelType;
    private String advChannelId;
    private String advChannelNum;
    private String pkg;
    private String oid;
    private String errmsg;

    public FQAdInfo(String channelType, String advChannelId, String advChannelNum, String pkg, String oid) {
        this.channelType = channelType;
        this.advChannelId = advChannelId;
        this.advChannelNum = advChannelNum;
        this.pkg = pkg;
        this.oid = oid;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
