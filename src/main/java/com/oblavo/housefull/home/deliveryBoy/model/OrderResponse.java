/*
 * Gson model of one order as the server sends it. @SerializedName maps each snake_case key, and
 * every value is kept as a String, amounts and the creation time included.
 */
package com.oblavo.housefull.home.deliveryBoy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderResponse {

    @SerializedName("user_order_id")
    @Expose
    private String userOrderId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("food_items")
    @Expose
    private String foodItems;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("payment_mode")
    @Expose
    private String paymentMode;
    @SerializedName("user_order_address")
    @Expose
    private String userOrderAddress;
    /**
     * Kept as text; callers parse it when they need a number.
     */
    @SerializedName("total_prices")
    @Expose
    private String totalPrices;
    @SerializedName("order_status")
    @Expose
    private String orderStatus;
    @SerializedName("user_phone_number")
    @Expose
    private String userPhoneNumber;

    public String getUserOrderId() {
        return userOrderId;
    }

    public String getUserId() {
        return userId;
    }

    public String getFoodItems() {
        return foodItems;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * The only setter, so createdAt can be replaced after parsing, for example with a reformatted
     * time.
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getUserOrderAddress() {
        return userOrderAddress;
    }

    public String getTotalPrices() {
        return totalPrices;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }
}
