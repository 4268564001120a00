/*
 * Carries the two strings every answer has: callers compare responseCode with "00000" and choose
 * messages from the other codes.
 */
package com.talvemex.fqgamesdk.bean.result;

/**
 * Head of every server answer: responseCode ("00000" = ok) and responseMsg.
 */
public class ResultHead {

    private String responseCode;
    private String responseMsg;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    @Override
    public String toString() {
        return "ResultHead{responseCode='" + responseCode + "', responseMsg='" + responseMsg + "'}";
    }
}
