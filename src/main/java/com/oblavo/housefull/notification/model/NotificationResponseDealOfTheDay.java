/*
 * A deal of the day as delivered for a notification: its id, heading, body, poster URL, discount
 * and price, plus an "error" flag. Only body has a setter, so it alone can be rewritten after
 * parsing.
 */
package com.oblavo.housefull.notification.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationResponseDealOfTheDay {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("deals_id")
    @Expose
    private String dealsId;
    @SerializedName("head")
    @Expose
    private String head;
    @SerializedName("body")
    @Expose
    private String body;
    @SerializedName("url_poster")
    @Expose
    private String urlPoster;
    @SerializedName("discount")
    @Expose
    private String discount;
    @SerializedName("price")
    @Expose
    private String price;

    public Boolean getError() {
        return error;
    }

    public String getDealsId() {
        return dealsId;
    }

    public String getHead() {
        return head;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUrlPoster() {
        return urlPoster;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPrice() {
        return price;
    }
}
