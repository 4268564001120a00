package com.talvemex.fqgamesdk.bean.result;

/**
 * Body of the getSubscribeType answer.
 */
public class ResultGetSubscribeBody {

    private String status;

    public String getStatus() {
        return status;
    }
}
