/*
 * Holds fixed endpoint path segments that are relative to the API base URL, together with a key
 * that also ends ApiInterface's home-data path.
 */
package com.oblavo.housefull.api;

public class AppConfig {

    public static final String secretKey = "SECRET_KEY_PLACEHOLDER";
    public static final String URL_GET_ADD_ONS = "v1/Dish_add_on/";
    public static final String URL_GET_HOME_DATA = "v1/Gethomedata/";

    public static final String URL_REGISTRATION = "v1/Usersreg/";

    public static final String URL_LOGIN = "v1/Login/";

    public static final String URL_VERIFY_OTP = "v1/Usersotpverification/";

    public static final String URL_USER_LOCATION = "v1/User_location/";

}
