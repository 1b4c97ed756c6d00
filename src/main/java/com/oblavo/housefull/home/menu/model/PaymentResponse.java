/*
 * Carries a payment reply that Gson fills from JSON: an error flag and a payment_result string,
 * both null when their keys are absent.
 */
package com.oblavo.housefull.home.menu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("payment_result")
    @Expose
    private String paymentResult;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(String paymentResult) {
        this.paymentResult = paymentResult;
    }

}
