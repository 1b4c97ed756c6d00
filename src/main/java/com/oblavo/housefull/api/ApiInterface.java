/*
 * Declares the app's HTTP endpoints as Retrofit service methods, each returning a Call that the
 * caller executes or enqueues and that Gson parses into the named response model. POST methods
 * send form-encoded fields under the exact keys given, and GET methods send query parameters. All
 * paths are relative and resolve against the base URL the Retrofit instance was built with, such
 * as URL below.
 */
package com.oblavo.housefull.api;

import com.oblavo.housefull.home.deliveryBoy.model.OrderConfirmByDeliveryBoy;
import com.oblavo.housefull.home.deliveryBoy.model.OrderResult;
import com.oblavo.housefull.home.kitchen.model.KitchenResult;
import com.oblavo.housefull.home.kitchen.model.UpdateOrderStatus;
import com.oblavo.housefull.home.location.model.ChangeLocationResponse;
import com.oblavo.housefull.home.location.model.LocationAvailabilityResponse;
import com.oblavo.housefull.home.location.model.SubLocalityResult;
import com.oblavo.housefull.home.menu.model.CheckDealsOfferValidityModel;
import com.oblavo.housefull.home.menu.model.CheckOutResponse;
import com.oblavo.housefull.home.menu.model.CoupanValidityCheckResponse;
import com.oblavo.housefull.home.menu.model.DealOfTheDayResponse;
import com.oblavo.housefull.home.menu.model.MenuAllDishesResponse;
import com.oblavo.housefull.home.menu.model.OrderPlacedModel;
import com.oblavo.housefull.home.menu.model.PaymentResponse;
import com.oblavo.housefull.home.menu.model.PromocodeResponse;
import com.oblavo.housefull.home.model.AppSettingResponse;
import com.oblavo.housefull.home.model.HomeDataResult;
import com.oblavo.housefull.home.model.LoginResponse;
import com.oblavo.housefull.home.model.OTPVerifyResponse;
import com.oblavo.housefull.home.model.ResendOTPResponse;
import com.oblavo.housefull.home.model.SignupResponse;
import com.oblavo.housefull.model.AboutUsModel;
import com.oblavo.housefull.model.CheckFirstResponse;
import com.oblavo.housefull.model.GalleryGetResponse;
import com.oblavo.housefull.model.OrderHistoryResponse;
import com.oblavo.housefull.model.OrderTrackModel;
import com.oblavo.housefull.model.ResponseBase;
import com.oblavo.housefull.model.ReviewsGetResponse;
import com.oblavo.housefull.model.SearchingResponse;
import com.oblavo.housefull.notification.model.DeliveryConfirmationModel;
import com.oblavo.housefull.notification.model.NotificationResponseDealOfTheDay;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Interface fields are implicitly static and final; MyApp uses this as its default base URL,
     * and the trailing slash lets relative paths such as v1/About append to it instead of
     * replacing its last segment.
     */
    public static final String URL = "https://api.example/";

    @GET("v1/About")
    Call<AboutUsModel> aboutRes();

    @GET("v1/AllCoupon")
    Call<PromocodeResponse> getPormocode();

    /**
     * Form encoding puts the id in the request body under user_id; Retrofit leaves out any field
     * whose argument is null.
     */
    @FormUrlEncoded
    @POST("v1/User_order_history")
    Call<OrderHistoryResponse> getOrderHistory(@Field("user_id") String userid);


    @GET("v1/AllDeals/dealoftheday")
    Call<DealOfTheDayResponse> getDealsOfTheDay();

    @FormUrlEncoded
    @POST("v1/App_setting")
    Call<AppSettingResponse> appSettings(@Field("user_id") String userId);

    /**
     * All sixteen values, amounts included, are passed as strings exactly as the caller formats
     * them, so no rounding, parsing or checking happens on this side.
     */
    @FormUrlEncoded
    @POST("v1/order")
    Call<CheckOutResponse> bookOrder(@Field("user_id") String userId, @Field("selected_item") String booking_item,
                                     @Field("total_price") String totalPrice, @Field("payment_status") String payment_status,
                                     @Field("address") String address, @Field("coupon") String coupon,@Field("kitchen_instruction") String kitchen_instruction,
                                     @Field("price") String price, @Field("discount") String discount, @Field("payment_mode") String payment_mode,
                                     @Field("gst") String gst, @Field("delivery_charge") String delivery_charge,@Field("take_away_status") String take_away_status,
                                     @Field("take_away_time") String take_away_time, @Field("discount_price") String discount_price, @Field("gst_price") String gst_price);


    /**
     * Takes the same fields as bookOrder except that deal_id replaces coupon, and the reply is
     * parsed as OrderPlacedModel rather than CheckOutResponse.
     */
    @FormUrlEncoded
    @POST("v1/Deals_order")
    Call<OrderPlacedModel> dealsOrder(@Field("user_id") String userId, @Field("selected_item") String booking_item,
                                      @Field("total_price") String totalPrice, @Field("payment_status") String payment_status,
                                      @Field("address") String address,@Field("kitchen_instruction") String kitchen_instruction,
                                      @Field("deal_id") String deal_id ,@Field("price") String price, @Field("discount") String discount,
                                      @Field("payment_mode") String payment_mode, @Field("gst") String gst,
                                      @Field("delivery_charge") String delivery_charge,@Field("take_away_status") String take_away_status,
                                      @Field("take_away_time") String take_away_time, @Field("discount_price") String discount_price, @Field("gst_price") String gst_price);


    /**
     * Reports a payment outcome; error_code and error_response carry failure details, and when
     * they are passed as null they are dropped from the form.
     */
    @FormUrlEncoded
    @POST("v1/Payment")
    Call<PaymentResponse> payment(@Field("user_id") String userid, @Field("name") String name, @Field("address") String address, @Field("date") String date, @Field("payment_id") String payment_id, @Field("amount") String amount, @Field("payment_status") String payment_status,@Field("error_code") String error_code,@Field("error_response") String error_response);

    @FormUrlEncoded
    @POST("v1/Track_order")
    Call<OrderTrackModel> trackOrder(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("v1/Delivery_confirmation")
    Call<DeliveryConfirmationModel> deliveryConfirmationByUser(@Field("user_order_id") String user_order_id);

    @FormUrlEncoded
    @POST("v1/Productsearch")
    Call<SearchingResponse> searchingMethod(@Field("user_id") String userid, @Field("dish_type") String dish_type, @Field("dish_name") String dish_name);

    @GET("v1/Search_locality")
    Call<ChangeLocationResponse> changeLocation();

    @FormUrlEncoded
    @POST("v1/Search_sub_locality")
    Call<SubLocalityResult> getSubLocality(@Field("locality_id") String localityId);


    /**
     * The coupon code travels with the user id, so the server can judge validity per user.
     */
    @FormUrlEncoded
    @POST("v1/Couponverify")
    Call<CoupanValidityCheckResponse> getCoupanValidity(@Field("user_id") String user_id, @Field("coupon") String couponId);


    /**
     * This route and the other core-api routes name PHP scripts under the same base URL; a null
     * dish_type omits the query, so the script is requested with no parameters.
     */
    @GET("core-api/menu-dishes/menu_get.php")
    Call<MenuAllDishesResponse> getAllMenu(@Query(value = "dish_type") String type);

      /**
       * The id goes in the query string, so an id of 7 requests deals_by_id_get.php?deal_id=7.
       */
      @GET("core-api/deals/deals_by_id_get.php")
    Call<NotificationResponseDealOfTheDay> getDealsByID(@Query(value = "deal_id") String dealId);


    /**
     * The date is sent as whatever text the caller formats, with no conversion here.
     */
    @FormUrlEncoded
    @POST("v1/Check_deals")
    Call<CheckDealsOfferValidityModel> checkDealsValidity(@Field("user_id") String user_id, @Field("deal_id") String deal_id, @Field("date") String date);

    @GET("v1/Get_kitchen_order")
    Call<KitchenResult> getKitchenHistory();

    @FormUrlEncoded
    @POST("v1/First_order_check")
    Call<CheckFirstResponse> checkFirstOrder(@Field("user_id") String user_id);


    /**
     * The longitude argument is sent under the key lognitude, and the server matches keys exactly
     * as written. The trailing slash in the path matches AppConfig.URL_USER_LOCATION.
     */
    @FormUrlEncoded
    @POST("v1/User_location/")
    Call<LocationAvailabilityResponse> getLocationAvailability(@Field("user_id") String user_id, @Field("latitude") String latitude, @Field("lognitude") String longitude);

    /**
     * Annotation values must be compile-time constants, so the final path segment is written out
     * literally. It equals AppConfig.URL_GET_HOME_DATA followed by AppConfig.secretKey, and
     * changing those constants does not change this path.
     */
    @GET("v1/Gethomedata/SECRET_KEY_PLACEHOLDER")
    Call<HomeDataResult> getHomeData();

   /**
    * The token key here is registation_token, while loginMethod sends registration_token; each key
    * must stay exactly as the server reads it.
    */
   @FormUrlEncoded
    @POST("v1/Usersreg")
    Call<SignupResponse> registerUser(@Field("name") String name, @Field("mobile") String mobile, @Field("registation_token") String token);

    @FormUrlEncoded
    @POST("v1/Login/")
    Call<LoginResponse> loginMethod(@Field("mobile") String mobile, @Field("registration_token") String token);

    @FormUrlEncoded
    @POST("v1/Resendotp")
    Call<ResendOTPResponse> resendOTP(@Field("mobile") String mobile);

    /**
     * Checks the code for the given mobile; resendOTP asks for a new code for the same number.
     */
    @FormUrlEncoded
    @POST("v1/Usersotpverification/")
    Call<OTPVerifyResponse> otpVerifyMethod(@Field("mobile") String mobile, @Field("otp") String otp);

    /**
     * Takes the delivery boy's id, not a user id, and returns that delivery boy's orders.
     */
    @FormUrlEncoded
    @POST("v1/Delivery_boy_orders")
    Call<OrderResult> getDeliveryBoyOrderHistory(@Field("delivery_boy_id") String deliverboyId);


    /**
     * Sends both the customer's user id and the order id, so the order is identified for that
     * user.
     */
    @FormUrlEncoded
    @POST("v1/Order_confirm_by_del_boy")
    Call<OrderConfirmByDeliveryBoy> orderConfirmationByDeliveryBoy(@Field("user_id") String userid, @Field("user_order_id") String orderId);

    /**
     * Needs only the order id, because the kitchen's confirmation is not tied to a user.
     */
    @FormUrlEncoded
    @POST("v1/Order_confirm_by_kitchen")
    Call<UpdateOrderStatus> updateKitchenStatus(@Field("user_order_id") String orderId);

    @GET("v1/gallery")
    Call<GalleryGetResponse> getGalleryPhotos();

    /**
     * Sends only the page number; a null page omits the parameter altogether.
     */
    @GET("core-api/reviews/get_user_reviews.php")
    Call<ReviewsGetResponse> getReviewsOfUser(@Query("page") Integer user_page);

    /**
     * Same script as getReviewsOfUser with user_id added, so calling it with 2 and "15" requests
     * get_user_reviews.php?page=2&user_id=15.
     */
    @GET("core-api/reviews/get_user_reviews.php")
    Call<ReviewsGetResponse> getReviewsOfUsers(@Query("page") Integer user_page,@Query("user_id") String user_id);

    /**
     * The Double rating is converted to text, so 4.5 is posted as "4.5" alongside the name, user
     * id and description.
     */
    @FormUrlEncoded
    @POST("core-api/reviews/post_user_review.php")
    Call<ResponseBase> submitReview(@Field("name") String user_name, @Field("user_id") String user_id,
                                    @Field("review_desc") String review_desc, @Field("rating") Double rating);
}
