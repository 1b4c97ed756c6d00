/*
 * Answer to a coupon check: an error flag and a "success_msg" text. With no setters, both come
 * only from Gson and are null when missing.
 */
package com.oblavo.housefull.home.menu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoupanValidityCheckResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("success_msg")
    @Expose
    private String successMsg;

    public Boolean getError() {
        return error;
    }

    public String getSuccessMsg() {
        return successMsg;
    }
}
