/*
 * Holds one deal record that Gson builds from JSON and that Android can pass between components as
 * a Parcelable. Gson fills the fields by the keys in @SerializedName. The Parcel constructor,
 * CREATOR and writeToParcel copy all ten strings through a Parcel in one fixed order. That order
 * is the only schema: writeToParcel and the Parcel constructor must list the fields identically,
 * or values land in the wrong fields after a round trip.
 */
package com.oblavo.housefull.home.menu.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DealsOfTheDayResponse implements Parcelable {

    @SerializedName("head")
    @Expose
    private String head;
    @SerializedName("body")
    @Expose
    private String body;
    @SerializedName("url_poster")
    @Expose
    private String urlPoster;
    @SerializedName("deals_id")
    @Expose
    private String dealsId;
    @SerializedName("discount")
    @Expose
    private String discount;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("deals_status")
    @Expose
    private String dealsStatus;
    @SerializedName("deal_of_the_day")
    @Expose
    private String dealOfTheDay;
    /**
     * validity_date and validity_status are kept as raw strings; nothing here parses or checks
     * them.
     */
    @SerializedName("validity_date")
    @Expose
    private String validityDate;
    @SerializedName("validity_status")
    @Expose
    private String validityStatus;

    /**
     * Builds a record by hand with all ten values in field order; any may be null, since nothing
     * here checks them.
     */
    public DealsOfTheDayResponse(String head, String body, String urlPoster, String dealsId, String discount, String price, String dealsStatus, String dealOfTheDay, String validityDate, String validityStatus) {
        this.head = head;
        this.body = body;
        this.urlPoster = urlPoster;
        this.dealsId = dealsId;
        this.discount = discount;
        this.price = price;
        this.dealsStatus = dealsStatus;
        this.dealOfTheDay = dealOfTheDay;
        this.validityDate = validityDate;
        this.validityStatus = validityStatus;
    }

    /**
     * Rebuilds a record by reading strings in exactly the order writeToParcel wrote them, head
     * first and validityStatus last. Parcel.readString returns null where null was written, so
     * null fields survive the round trip.
     */
    public DealsOfTheDayResponse(Parcel in) {
        head = in.readString();
        body = in.readString();
        urlPoster = in.readString();
        dealsId = in.readString();
        discount = in.readString();
        price = in.readString();
        dealsStatus = in.readString();
        dealOfTheDay = in.readString();
        validityDate = in.readString();
        validityStatus = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to turn a Parcel back into an object.
     * createFromParcel delegates to the Parcel constructor, and newArray gives a typed array of
     * the asked size with null slots.
     */
    public static final Creator<DealsOfTheDayResponse> CREATOR = new Creator<DealsOfTheDayResponse>() {
        @Override
        public DealsOfTheDayResponse createFromParcel(Parcel in) {
            return new DealsOfTheDayResponse(in);
        }

        @Override
        public DealsOfTheDayResponse[] newArray(int size) {
            return new DealsOfTheDayResponse[size];
        }
    };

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

    public String getDealsId() {
        return dealsId;
    }

    public void setDealsId(String dealsId) {
        this.dealsId = dealsId;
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

    public String getDealsStatus() {
        return dealsStatus;
    }

    public void setDealsStatus(String dealsStatus) {
        this.dealsStatus = dealsStatus;
    }

    public String getDealOfTheDay() {
        return dealOfTheDay;
    }

    public void setDealOfTheDay(String dealOfTheDay) {
        this.dealOfTheDay = dealOfTheDay;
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
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten fields as strings in declaration order; adding a field means adding it at the
     * same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(head);
        parcel.writeString(body);
        parcel.writeString(urlPoster);
        parcel.writeString(dealsId);
        parcel.writeString(discount);
        parcel.writeString(price);
        parcel.writeString(dealsStatus);
        parcel.writeString(dealOfTheDay);
        parcel.writeString(validityDate);
        parcel.writeString(validityStatus);
    }
}
