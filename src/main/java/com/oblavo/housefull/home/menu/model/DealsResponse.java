/*
 * Holds one deal record of eight string fields, which Gson fills from JSON and Android can send
 * through a Parcel. The Parcel constructor and writeToParcel copy the fields in one shared order
 * starting with dealsId. That order differs from DealsOfTheDayResponse's, so a Parcel written by
 * one class can't be read by the other.
 */
package com.oblavo.housefull.home.menu.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DealsResponse implements Parcelable {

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
    /**
     * discount and price stay as the strings received, so callers must parse them before doing
     * arithmetic.
     */
    @SerializedName("discount")
    @Expose
    private String discount;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("validity_date")
    @Expose
    private String validityDate;
    @SerializedName("validity_status")
    @Expose
    private String validityStatus;

    /**
     * Takes the values in field order, dealsId first; nothing here checks them, so any may be
     * null.
     */
    public DealsResponse(String dealsId, String head, String body, String urlPoster, String discount, String price, String validityDate, String validityStatus) {
        this.dealsId = dealsId;
        this.head = head;
        this.body = body;
        this.urlPoster = urlPoster;
        this.discount = discount;
        this.price = price;
        this.validityDate = validityDate;
        this.validityStatus = validityStatus;
    }

    /**
     * Reads the strings back in the order writeToParcel wrote them, dealsId through
     * validityStatus; a null that was written comes back as null.
     */
    public DealsResponse(Parcel in) {
        dealsId = in.readString();
        head = in.readString();
        body = in.readString();
        urlPoster = in.readString();
        discount = in.readString();
        price = in.readString();
        validityDate = in.readString();
        validityStatus = in.readString();
    }

    /**
     * Static factory that Android needs to unparcel this type. createFromParcel calls the Parcel
     * constructor, and newArray returns an array of null slots.
     */
    public static final Creator<DealsResponse> CREATOR = new Creator<DealsResponse>() {
        @Override
        public DealsResponse createFromParcel(Parcel in) {
            return new DealsResponse(in);
        }

        @Override
        public DealsResponse[] newArray(int size) {
            return new DealsResponse[size];
        }
    };

    public String getDealsId() {
        return dealsId;
    }

    public void setDealsId(String dealsId) {
        this.dealsId = dealsId;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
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

    public void setUrlPoster(String urlPoster) {
        this.urlPoster = urlPoster;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public String getValidityStatus() {
        return validityStatus;
    }

    public void setValidityStatus(String validityStatus) {
        this.validityStatus = validityStatus;
    }

    /**
     * Returns 0 since nothing but strings, and no file descriptors, goes into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight fields in the same sequence the Parcel constructor reads them; reordering
     * either side shifts every following value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(dealsId);
        parcel.writeString(head);
        parcel.writeString(body);
        parcel.writeString(urlPoster);
        parcel.writeString(discount);
        parcel.writeString(price);
        parcel.writeString(validityDate);
        parcel.writeString(validityStatus);
    }
}
