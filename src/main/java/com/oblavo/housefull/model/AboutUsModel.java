/*
 * Content of the about screen as the server returns it: the restaurant description, address,
 * mobile and email, with an "error" flag. There are no setters, so each value either comes from
 * the JSON or is null.
 */
package com.oblavo.housefull.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AboutUsModel {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("about_restaurants")
    @Expose
    private String aboutRestaurants;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("email")
    @Expose
    private String email;

    public Boolean getError() {
        return error;
    }

    public String getAboutRestaurants() {
        return aboutRestaurants;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
