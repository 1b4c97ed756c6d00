/*
 * Base of the plain server answers. The flag is a Boolean, not a boolean, so a missing "error" key
 * reads as null, and unboxing it in a condition throws NullPointerException.
 */
package com.oblavo.housefull.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseBase {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;

    public Boolean getError() {
        return error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
