package com.talvemex.fqgamesdk.bean.req;

/**
 * Body of payPalPay. Its declared fields are its JSON keys and the request signature's inputs.
 */
public class ReqPayPalPayBody {

    private String nonce;
    private String orderId;
    private String uid;

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
