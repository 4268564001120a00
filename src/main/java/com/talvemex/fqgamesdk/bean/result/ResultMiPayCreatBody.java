/*
 * Mutable holder for four values of a Mi Pay creation result: a product as a raw Gson JsonObject,
 * an order id, an address and an isSub flag. The layout is the same as the Google Pay body, with
 * plain getters, setters and a toString over all four values.
 */
package com.talvemex.fqgamesdk.bean.result;

import com.google.gson.JsonObject;

public class ResultMiPayCreatBody {

    public String getAddress() {
        return address;
    }

    public int getIsSub() {
        return isSub;
    }

    public String getOrderId() {
        return orderId;
    }

    public JsonObject getProduct() {
        return product;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIsSub(int isSub) {
        this.isSub = isSub;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProduct(JsonObject product) {
        this.product = product;
    }

    @Override
    public String toString() {
        return "ResultMiPayCreatBody{" +
                "product=" + product +
                ", orderId='" + orderId + '\'' +
                ", address='" + address + '\'' +
                ", isSub=" + isSub +
                '}';
    }


    /**
     * Untyped Gson tree, so callers read its fields by name; toString renders it as JSON.
     */
    private JsonObject product;
    private String orderId;
    private String address;
    /**
     * Defaults to 0 when setIsSub is never called, since it is a primitive int.
     */
    private int isSub;
}
