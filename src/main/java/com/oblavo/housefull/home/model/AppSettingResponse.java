/*
 * Holds a settings reply parsed by Gson. Each field is filled from the JSON key named in its
 * @SerializedName, and the getters and setters only read and write those fields. Every setting is
 * kept as the raw String the server sent, including amounts, the distance and the on/off flags, so
 * any numeric or flag meaning is left to callers. A key missing from the JSON leaves its field
 * null.
 */
package com.oblavo.housefull.home.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppSettingResponse{

	@SerializedName("gst")
	@Expose
	private String gst;

	@SerializedName("address")
	@Expose
	private String address;

	@SerializedName("take_away_on_off")
	@Expose
	private String takeAwayOnOff;

	@SerializedName("first_time_order_status")
	@Expose
	private String firstTimeOrderStatus;

	@SerializedName("restaurant_timing_status")
	@Expose
	private String restaurantTimingStatus;

	/**
	 * Stored as text, so converting it to a number is up to the caller, and a non-numeric value
	 * from the server fails there, not here.
	 */
	@SerializedName("minimum_order_price")
	@Expose
	private String minimumOrderPrice;

	@SerializedName("delivery_distance")
	@Expose
	private String deliveryDistance;

	@SerializedName("delivery_charge")
	@Expose
	private String deliveryCharge;

	@SerializedName("message")
	@Expose
	private String message;

	/**
	 * A boxed Boolean rather than boolean, so a reply without "error" leaves this null instead of
	 * false; a caller that unboxes it with ! needs the key to be present.
	 */
	@SerializedName("error")
	@Expose
	private Boolean error;

	@SerializedName("first_time_discount")
	@Expose
	private String firstTimeDiscount;

	@SerializedName("error_msg")
	@Expose
	private String errorMsg;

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

	public String getDeliveryDistance() {
		return deliveryDistance;
	}

	public void setDeliveryDistance(String deliveryDistance) {
		this.deliveryDistance = deliveryDistance;
	}

	public String getDeliveryCharge() {
		return deliveryCharge;
	}

	public void setDeliveryCharge(String deliveryCharge) {
		this.deliveryCharge = deliveryCharge;
	}

	public String getFirstTimeDiscount() {
		return firstTimeDiscount;
	}

	public void setFirstTimeDiscount(String firstTimeDiscount) {
		this.firstTimeDiscount = firstTimeDiscount;
	}

	public String getMinimumOrderPrice() {
		return minimumOrderPrice;
	}

	public void setMinimumOrderPrice(String minimumOrderPrice) {
		this.minimumOrderPrice = minimumOrderPrice;
	}

	public String getRestaurantTimingStatus() {
		return restaurantTimingStatus;
	}

	public void setRestaurantTimingStatus(String restaurantTimingStatus) {
		this.restaurantTimingStatus = restaurantTimingStatus;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTakeAwayOnOff() {
		return takeAwayOnOff;
	}

	public void setTakeAwayOnOff(String takeAwayOnOff) {
		this.takeAwayOnOff = takeAwayOnOff;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFirstTimeOrderStatus() {
		return firstTimeOrderStatus;
	}

	public void setFirstTimeOrderStatus(String firstTimeOrderStatus) {
		this.firstTimeOrderStatus = firstTimeOrderStatus;
	}
}
