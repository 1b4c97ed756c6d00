/*
 * Holds the reply to a location availability lookup as Gson maps it from JSON. Each field is bound
 * to the snake_case key in its @SerializedName, and @Expose keeps it in when Gson is built to
 * handle only exposed fields. Values are stored as received and read back through plain getters
 * and setters.
 */
package com.oblavo.housefull.home.location.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationAvailabilityResponse {

/**
 * Boxed, so it stays null when the reply has no error key, and unboxing it straight into a boolean
 * then throws.
 */
@SerializedName("error")
@Expose
private Boolean error;
@SerializedName("error_msg")
@Expose
private String errorMsg;
/**
 * Amounts are kept as text, so callers must parse them before doing any math.
 */
@SerializedName("gst")
@Expose
private String gst;
@SerializedName("delivery_charge")
@Expose
private String deliveryCharge;
@SerializedName("minimum_order_price")
@Expose
private String minimumOrderPrice;
@SerializedName("restaurant_start_time")
@Expose
private String restaurantStartTime;
@SerializedName("restaurant_end_time")
@Expose
private String restaurantEndTime;

public Boolean getError() {
return error;
}

public void setError(Boolean error) {
this.error = error;
}

public String getErrorMsg() {
return errorMsg;
}

public void setErrorMsg(String errorMsg) {
this.errorMsg = errorMsg;
}

public String getGst() {
return gst;
}

public void setGst(String gst) {
this.gst = gst;
}

public String getDeliveryCharge() {
return deliveryCharge;
}

public void setDeliveryCharge(String deliveryCharge) {
this.deliveryCharge = deliveryCharge;
}

public String getMinimumOrderPrice() {
return minimumOrderPrice;
}

public void setMinimumOrderPrice(String minimumOrderPrice) {
this.minimumOrderPrice = minimumOrderPrice;
}

public String getRestaurantStartTime() {
return restaurantStartTime;
}

public void setRestaurantStartTime(String restaurantStartTime) {
this.restaurantStartTime = restaurantStartTime;
}

public String getRestaurantEndTime() {
return restaurantEndTime;
}

public void setRestaurantEndTime(String restaurantEndTime) {
this.restaurantEndTime = restaurantEndTime;
}

}
