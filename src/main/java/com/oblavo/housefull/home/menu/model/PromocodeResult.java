/*
 * One promo code and its discount, both kept as strings from the JSON; the discount is not parsed
 * here.
 */
package com.oblavo.housefull.home.menu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromocodeResult {

    @SerializedName("coupon")
    @Expose
    private String coupon;
    @SerializedName("discount")
    @Expose
    private String discount;

    public String getCoupon() {
        return coupon;
    }

    public String getDiscount() {
        return discount;
    }
}
