/*
 * Gson fills one kitchen order row from server JSON, keeping the order id, food items, creation
 * time, kitchen instruction and status as Strings under their snake_case keys.
 */
package com.oblavo.housefull.home.kitchen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KitchenResponse {

    @SerializedName("user_order_id")
    @Expose
    private String userOrderId;
    @SerializedName("food_items")
    @Expose
    private String foodItems;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("kitchen_instruction")
    @Expose
    private String kitchenInstruction;
    @SerializedName("order_status")
    @Expose
    private String orderStatus;

    public String getUserOrderId() {
        return userOrderId;
    }

    public String getFoodItems() {
        return foodItems;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * The only setter, so createdAt is the one field that can be replaced after parsing; the
     * others keep what Gson set.
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getKitchenInstruction() {
        return kitchenInstruction;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
