package com.talvemex.fqgamesdk.bean.result;

/**
 * Body of the checkUserPhone answer.
 */
public class ResultCheckUserPhoneBody {

    private String status;

    public String getStatus() {
        return status;
    }
}
