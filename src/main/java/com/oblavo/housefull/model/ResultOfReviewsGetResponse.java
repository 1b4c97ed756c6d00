/*
 * One review as sent by the server: rating, heading, text, creation time and the author's name.
 * Every field has a setter, so entries can also be built or edited in code.
 */
package com.oblavo.housefull.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultOfReviewsGetResponse {

    @SerializedName("rating")
    @Expose
    private Double rating;
    @SerializedName("review_heading")
    @Expose
    private String reviewHeading;
    @SerializedName("review_desc")
    @Expose
    private String reviewsDesc;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("user_name")
    @Expose
    private String userName;

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public String getReviewHeading() {
        return reviewHeading;
    }

    public void setReviewHeading(String reviewHeading) {
        this.reviewHeading = reviewHeading;
    }

    public String getReviewsDesc() {
        return reviewsDesc;
    }

    public void setReviewsDesc(String reviewsDesc) {
        this.reviewsDesc = reviewsDesc;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
