/*
 * One past order: its food items, creation time, payment mode and status. It also holds the money
 * figures (price, discount, gst, delivery charge and total), all kept as strings exactly as sent.
 * OrderTrackModelResponse extends it and adds a take-away status.
 */
package com.oblavo.housefull.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderHistoryResult {

    @SerializedName("food_items")
    @Expose
    private String foodItems;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("payment_mode")
    @Expose
    private String paymentMode;
    @SerializedName("order_status")
    @Expose
    private String orderStatus;
    @SerializedName("delivery_charge")
    @Expose
    private String deliveryCharge;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("discount")
    @Expose
    private String discount;
    @SerializedName("total_prices")
    @Expose
    private String totalPrices;
    @SerializedName("gst")
    @Expose
    private String gst;

    public String getFoodItems() {
        return foodItems;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * createdAt and deliveryCharge are the only fields with setters, so only these two can be
     * rewritten after parsing.
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTotalPrices() {
        return totalPrices;
    }

    public String getGst() {
        return gst;
    }
}
