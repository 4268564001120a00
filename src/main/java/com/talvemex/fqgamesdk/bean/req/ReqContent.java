package com.talvemex.fqgamesdk.bean.req;

/**
 * Request envelope sent to the server as {"head": ..., "body": ...}.
 */
public class ReqContent<T> {

    private ReqHeader head;
    private T body;

    public ReqHeader getHead() {
        return head;
    }

    public void setHead(ReqHeader head) {
        this.head = head;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
