package com.talvemex.fqgamesdk.bean.req;

/**
 * Body of checkPayResult. Its declared fields are its JSON keys and the request signature's inputs.
 */
public class ReqCheckPayResultBody {

    private String cpBillNo;

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }
}
