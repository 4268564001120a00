package com.talvemex.fqgamesdk.bean.result;

/**
 * Answer envelope read from the server as {"head": ..., "body": ...}.
 */
public class ResultContent<T> {

    private ResultHead head;
    private T body;

    public ResultHead getHead() {
        return head;
    }

    public T getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "ResultContent{head=" + head + ", body=" + body + "}";
    }
}
