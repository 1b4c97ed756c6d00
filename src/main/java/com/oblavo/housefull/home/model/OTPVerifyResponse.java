/*
 * Answer to an OTP check. It holds the "error" flag and "error_msg" text, plus the user's id,
 * phone number, name and access type. It declares the two error fields itself and does not extend
 * ResponseBase, so code expecting a ResponseBase cannot take it.
 */
package com.oblavo.housefull.home.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OTPVerifyResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("user_access_type")
    @Expose
    private String userAccessType;

    public Boolean getError() {
        return error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getUserAccessType() {
        return userAccessType;
    }
}
