/*
 * Carries the order-placed reply that Gson fills from JSON. Its keys match CheckOutResponse's,
 * except that user_order_id is held here as a String, so the two classes can't be swapped without
 * changing that field's type.
 */
package com.oblavo.housefull.home.menu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderPlacedModel {

    /**
     * This is a boxed Boolean: a reply without error leaves null, so check for null before
     * unboxing.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("user_order_id")
    @Expose
    private String userOrderId;
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("order_created_at")
    @Expose
    private String orderCreatedAt;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getUserOrderId() {
        return userOrderId;
    }

    public void setUserOrderId(String userOrderId) {
        this.userOrderId = userOrderId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getOrderCreatedAt() {
        return orderCreatedAt;
    }

    public void setOrderCreatedAt(String orderCreatedAt) {
        this.orderCreatedAt = orderCreatedAt;
    }

}
