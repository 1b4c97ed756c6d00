package com.oblavo.housefull.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The restaurant settings from App_setting, kept in the app's "PrefernceSettings" preferences.
 * openDataBase must run before any other member. Getters return "" until a value is stored, and
 * storing null clears the value.
 */
public class PrefernceSettings {

    private static final String PREFS_NAME = "PrefernceSettings";
    // Nothing stores a quantity or a per-dish cap, so these fixed values are what the app uses.
    private static final String QUANTITY = "1";
    private static final String MAX = "10";

    private static SharedPreferences preferences;

    public static void openDataBase(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return preferences.getString(key, "");
    }

    private static void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static String getGST() {
        return get("GST");
    }

    public static void setGST(String value) {
        set("GST", value);
    }

    public static String getDeliveryCharge() {
        return get("DeliveryCharge");
    }

    public static void setDeliveryCharge(String value) {
        set("DeliveryCharge", value);
    }

    public static String getMinOrder() {
        return get("MinOrder");
    }

    public static void setMinOrder(String value) {
        set("MinOrder", value);
    }

    public static String getFirstTimeDiscount() {
        return get("FirstTimeDiscount");
    }

    public static void setFirstTimeDiscount(String value) {
        set("FirstTimeDiscount", value);
    }

    public static String getTimingStatus() {
        return get("TimingStatus");
    }

    public static void setTimingStatus(String value) {
        set("TimingStatus", value);
    }

    public static String getResAddress() {
        return get("ResAddress");
    }

    public static void setResAddress(String value) {
        set("ResAddress", value);
    }

    public static String getFirstTimeOrderStatus() {
        return get("FirstTimeOrderStatus");
    }

    public static void setFirstTimeOrderStatus(String value) {
        set("FirstTimeOrderStatus", value);
    }

    // HomeActivity treats an empty distance as "Not Available".
    public static String getDeliveryDistance() {
        return get("DeliveryDistance");
    }

    public static void setDeliveryDistance(String value) {
        set("DeliveryDistance", value);
    }

    public static String getTakeAwayOnOff() {
        return get("TakeAwayOnOff");
    }

    public static void setTakeAwayOnOff(String value) {
        set("TakeAwayOnOff", value);
    }

    public static String getQuantity() {
        return QUANTITY;
    }

    public static String getMax() {
        return MAX;
    }
}
