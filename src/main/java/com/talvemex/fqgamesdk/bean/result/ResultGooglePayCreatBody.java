/*
 * Mutable holder for four values of a Google Pay creation result: a product as a raw Gson
 * JsonObject, an order id, an address and an isSub flag. Each value has a plain getter and setter,
 * and toString prints all four for logging.
 */
package com.talvemex.fqgamesdk.bean.result;

import com.google.gson.JsonObject;

public class ResultGooglePayCreatBody {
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
        return "ResultGooglePayCreatBody{" +
                "product=" + product +
                ", orderId='" + orderId + '\'' +
                ", address='" + address + '\'' +
                ", isSub=" + isSub +
                '}';
    }

    /**
     * Kept as an untyped Gson tree, so readers of getProduct must pull fields out by name;
     * toString prints it as JSON text.
     */
    private JsonObject product;
    private String orderId;
    private String address;
    /**
     * A primitive int, so an instance whose setter was never called reports 0.
     */
    private int isSub;

}
