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

    public void setUserOrderId(String userOrderId) {
        this.userOrderId = userOrderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFoodItems() {
        return foodItems;
    }

    public void setFoodItems(String foodItems) {
        this.foodItems = foodItems;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getUserOrderAddress() {
        return userOrderAddress;
    }

    public void setUserOrderAddress(String userOrderAddress) {
        this.userOrderAddress = userOrderAddress;
    }

    public String getTotalPrices() {
        return totalPrices;
    }

    public void setTotalPrices(String totalPrices) {
        this.totalPrices = totalPrices;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }
}
