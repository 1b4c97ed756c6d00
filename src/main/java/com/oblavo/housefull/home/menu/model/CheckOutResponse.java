/*
 * Carries the checkout reply that Gson fills from JSON, each field bound to the key in its
 * @SerializedName; the getters and setters only read and write those fields.
 */
package com.oblavo.housefull.home.menu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckOutResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    /**
     * This is a boxed Integer, so a missing or null user_order_id stays null, and unboxing it to
     * int would throw. OrderPlacedModel binds the same key as a String.
     */
    @SerializedName("user_order_id")
    @Expose
    private Integer userOrderId;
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

    public Integer getUserOrderId() {
        return userOrderId;
    }

    public void setUserOrderId(Integer userOrderId) {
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
