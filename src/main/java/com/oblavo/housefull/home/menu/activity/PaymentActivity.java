/*
 * Takes checkout details from the launching intent and shows the payable amount. It lets the
 * customer pick home delivery or pickup with a pickup time, then places the order either as cash
 * on delivery or after an online payment. getData must run before init, because init formats
 * totalAFDiscount and reads takeAwayOnOff; init must run before getDishItem, which reads the cart
 * table through the SqliteHandler that init creates. A non-empty selectedItem built from the cart
 * sends the order to bookOrder, otherwise to dealsOrder with the single dishID and foodID from the
 * intent. The online path is a callback chain: startPayment opens the payment sheet,
 * onPaymentSuccess keeps the payment id, payment reports it, and only then is the order placed as
 * "Online".
 */
package com.oblavo.housefull.home.menu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.activity.WelcomeActivity;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.dialog.AwesomeInfoDialog;
import com.oblavo.housefull.dialog.Closure;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.menu.model.CartItem;
import com.oblavo.housefull.home.menu.model.CheckOutResponse;
import com.oblavo.housefull.home.menu.model.MenuAllResponseResult;
import com.oblavo.housefull.home.menu.model.OrderPlacedModel;
import com.oblavo.housefull.home.menu.model.PaymentResponse;
import com.oblavo.housefull.utils.PrefernceSettings;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener,
        InternetConnectionListener, PaymentResultListener {

    private static final String TAG = PaymentActivity.class.getSimpleName();
    /**
     * Static, so shared by every instance, and only set in init; it prints exactly two decimals
     * with a dot separator, so 120.5 becomes "120.50".
     */
    private static DecimalFormat df2;
    Context context;
    AppCompatRadioButton radioButtonDelivery, radioButtonPickup;
    RadioGroup radioGroup;

    TextView txtPayableAmount;
    Spinner spinner;
    RelativeLayout rlTakeAwayLayout;
    LinearLayout llSelectTime;
    Typeface face;
    boolean radioStatus;
    private CardView cashOnDelivery, onLinePayment;
    private String name = "";
    private String totalAFDiscount;
    private String user_id;
    private String amount;
    private String discount;
    private String discountValue;
    private String address;
    private String gstValue;
    private String kitchen;
    private String dishID;
    private String foodID;
    private String selectedItem = "";
    private String itemId;
    private ProgressDialog pDialog;
    private String mobileNumber;
    private SqliteHandler sqLiteHandler;
    private String couponCode;

    private String takeAwayOnOff;

    /**
     * Sent with every order; it is cleared for delivery and set from the spinner when pickup is
     * used.
     */
    private String selectedTime = "";
    /**
     * "1" marks a pickup order and "0" a delivery order; an order starts as delivery.
     */
    private String strTakeAwayStatus = "0";

    private String strGst;
    private String strDeliveryCharge;


    /**
     * The chosen label itself, not a number of minutes, is what the order requests send as
     * selectedTime.
     */
    String[] selectTime = {"15 Minutes", "30 Minutes", "45 Minutes",
            "1 Hour", "1:15 Hour", "1:30 Hour", "1:45 Hour",
            "2 Hours", "2:15 Hours", "2:30 Hours", "2:45 Hours",
            "3 Hours", "4 Hours", "5 Hours", "6 Hours",
            "7 Hours", "8 Hours"};

    /**
     * Set by startPayment from totalAFDiscount and read later by payment, so the amount reported
     * to the server is the amount that was charged.
     */
    double finalAmountAfGST = 0;


    String takeAwayStatus ="0";
    /**
     * Payment id handed back after a successful online payment; payment reports it and
     * orderNotPlaced shows it.
     */
    private String transId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_layout);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("Payment");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentActivity.this.finish();
            }
        });

        getData();

        init();

        ((MyApp) getApplication()).setInternetConnectionListener(this);

        // The returned list is not kept; the call matters for filling selectedItem, which later
        // decides between the cart and deal order paths.
        getDishItem();


        ArrayAdapter timeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, selectTime);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(timeAdapter);
        // Once the listener is set, each time the customer picks an entry the chosen label is
        // copied into selectedTime.
        spinner.setOnItemSelectedListener(new SpinnerSelectTime());


        cashOnDelivery.setOnClickListener(this);
        onLinePayment.setOnClickListener(this);
    }

    /**
     * Recomputes the payable amount from the intent's original total each time, so switching
     * between delivery and pickup repeatedly never subtracts the delivery charge more than once.
     */
    public void onRadioClickListener(View view) {

        boolean checked = ((AppCompatRadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.radio_delivery:
                if (checked) {

                    try {

                        // Reloads the stored charge so a value cleared by an earlier pickup choice
                        // is restored before the order is sent.
                        strDeliveryCharge = PrefernceSettings.getDeliveryCharge();
                        radioStatus = false;

                        // A delivery order carries no pickup time, and hiding the spinner keeps it
                        // from being changed.
                        selectedTime="";
                        llSelectTime.setVisibility(View.GONE);
                        strTakeAwayStatus = "0";
                        totalAFDiscount = getIntent().getStringExtra("totalAFDiscount");
                        // A non-numeric total makes parseDouble throw NumberFormatException, which
                        // is caught here so the label keeps its previous text.
                        txtPayableAmount.setText("`" + df2.format(Double.parseDouble(totalAFDiscount)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.radio_pick_up:

                if (checked) {
                    strDeliveryCharge = PrefernceSettings.getDeliveryCharge();

                    radioStatus = true;

                    llSelectTime.setVisibility(View.VISIBLE);
                    strTakeAwayStatus = "1";
                    // When the charge is "0" the total and the charge stay as they are. Example: a
                    // total of 250 with a charge of 30 shows a payable 220.00, and the charge is
                    // then cleared to an empty string so the order carries no delivery charge.
                    if (!strDeliveryCharge.equals("0")) {
                        totalAFDiscount = String.valueOf(Double.parseDouble(getIntent().getStringExtra("totalAFDiscount"))
                                - Double.parseDouble(strDeliveryCharge));
                        txtPayableAmount.setText("`" + df2.format(Double.parseDouble(totalAFDiscount)));
                        strDeliveryCharge = "";
                    }

                }
                break;
        }
    }

    /**
     * Reads the checkout values from preferences and the launching intent. Only amount and
     * discount are normalised: a missing or empty value becomes an empty string so it can still be
     * sent as a request field, while the other extras may stay null.
     */
    public void getData() {
        strGst = PrefernceSettings.getGST();
        takeAwayOnOff = PrefernceSettings.getTakeAwayOnOff();
        strDeliveryCharge = getIntent().getStringExtra("strDeliveryCharge");
        address = getIntent().getStringExtra("address");
        couponCode = getIntent().getStringExtra("coupanCode");

        totalAFDiscount = getIntent().getStringExtra("totalAFDiscount");
        name = getIntent().getStringExtra("name");

        kitchen = getIntent().getStringExtra("kitchen");
        dishID = getIntent().getStringExtra("dishID");

        foodID = getIntent().getStringExtra("foodID");
        amount = getIntent().getStringExtra("amount");
        discount = getIntent().getStringExtra("discount");
        discountValue = getIntent().getStringExtra("discountValue");
        gstValue = getIntent().getStringExtra("gstValue");

        if (amount == null || amount.isEmpty()) {
            amount = "";
        }

        if (discount == null || discount.isEmpty()) {
            discount = "";
        }

    }

    /**
     * Builds the progress dialog, number format and views, loads the logged-in user from the local
     * database and shows the starting payable amount.
     */
    private void init() {

        pDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminate(false);
        // Not cancelable, so the customer cannot dismiss it while an order request is in flight;
        // it closes through hideDialog.
        pDialog.setCancelable(false);

        face = Typeface.createFromAsset(getAssets(), "Rupee_Foradian.ttf");
        df2 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        df2.setMaximumFractionDigits(2);


        cashOnDelivery = findViewById(R.id.cash_on_delivery);
        onLinePayment = findViewById(R.id.online_payment);

        txtPayableAmount = findViewById(R.id.payable_amount);

        spinner = findViewById(R.id.spinner_pickup_time);
        radioGroup = findViewById(R.id.radio_group);
        radioButtonDelivery = findViewById(R.id.radio_delivery);
        radioButtonPickup = findViewById(R.id.radio_pick_up);

        rlTakeAwayLayout = findViewById(R.id.take_away_rl);
        llSelectTime = findViewById(R.id.ll_select_time);

        sqLiteHandler = new SqliteHandler(getApplicationContext());

        // Fetching user details from sqlite
        HashMap<String, String> user = sqLiteHandler.getUserDetails();

        // HashMap.get returns null for a key the stored user row does not contain, and that null
        // is then sent as the user id.
        user_id = user.get("LoggedInUserID");
        mobileNumber = user.get("phone_number");


        txtPayableAmount.setTypeface(face);
        // The total is shown with a "`" prefix in the asset font loaded above.
        txtPayableAmount.setText("`" + df2.format(Double.parseDouble(totalAFDiscount)));

        // When the take-away setting is "0" the delivery/pickup choice is hidden entirely, so the
        // order keeps its starting delivery status.
        if (takeAwayOnOff.equals("0")) {
            rlTakeAwayLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Reads every cart row into CartItem objects and, as a side effect, appends each row to
     * selectedItem.
     */
    private List<CartItem> getDishItem() {

        List<CartItem> list = new ArrayList<>();

        CartItem item;

        MenuAllResponseResult result;

        Cursor cursor = sqLiteHandler.selectRecords();

            result = new MenuAllResponseResult();

        // An empty cart skips the loop and leaves selectedItem empty, which later sends the order
        // down the deals path.
        if (cursor.moveToFirst()) {

            do {

                item = new CartItem();

                // Column 1 holds the dish id and column 4 the quantity.
                result.setDishID(cursor.getString(1));
                result.setQty(cursor.getInt(4));
                item.setProduct(result);
                item.setQuantity(cursor.getInt(4));
                list.add(item);

                // Example: rows for dish 12 with quantity 2 and dish 7 with quantity 1 build
                // ",12*2,7*1"; the leading comma is dropped later with substring(1).
                try {
                    // Collects cart entries as ",dishId*qty"
                    selectedItem = selectedItem + "," + result.getDishID() + "*" + result.getQty();
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
        }

        cursor.close();

        return list;

    }

    /**
     * Both payment cards ask for confirmation first; the cancel button does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cash_on_delivery:
                new AwesomeInfoDialog(this)
                        .setTitle(R.string.confirmation)
                        .setMessage(R.string.payment_msg)
                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.ok))
                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setNegativeButtonText(getString(R.string.cancel))
                        .setNegativeButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                        .setNegativeButtonTextColor(R.color.white)
                        .setPositiveButtonClick(new Closure() {
                            @Override
                            public void exec() {

                                try {
                                    // With items in the cart the order goes to bookOrder; with
                                    // none it is sent as a single deal.
                                    if (selectedItem != null && !selectedItem.isEmpty()) {
                                        // Drops the leading comma, turning ",12*2,7*1" into
                                        // "12*2,7*1".
                                        itemId = selectedItem.substring(1);
                                        CheckOut();
                                        // The request above is only queued, and Retrofit delivers
                                        // its callback later on the main thread, so the dialog is
                                        // shown before hideDialog can run.
                                        pDialog.setMessage("Please, wait ...");
                                        showDialog();
                                    }else {
                                        orderDealsMethod();
                                        pDialog.setMessage("Please, wait ...");
                                        showDialog();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButtonClick(new Closure() {
                            @Override
                            public void exec() {
                            }
                        })
                        .show();
                break;
            case R.id.online_payment:
                new AwesomeInfoDialog(this)
                        .setTitle(R.string.confirmation)
                        .setMessage(R.string.payment_msg)
                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.ok))
                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setNegativeButtonText(getString(R.string.cancel))
                        .setNegativeButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                        .setNegativeButtonTextColor(R.color.white)
                        .setPositiveButtonClick(new Closure() {
                            @Override
                            public void exec() {

                                startPayment();

                            }
                        })
                        .setNegativeButtonClick(new Closure() {
                            @Override
                            public void exec() {
                            }
                        })
                        .show();
                break;

            default:
                break;

        }

    }

    /**
     * Places the cart order as a cash payment. The total is reformatted to two decimals, "1" is
     * sent in a fixed position, and the payment mode is "Offline".
     */
    private void CheckOut() {
        ((MyApp) getApplication()).getApiService().bookOrder(user_id, itemId,
                df2.format(Double.parseDouble(totalAFDiscount)), "1", address,
                couponCode, kitchen, amount, discount, "Offline", strGst,
                strDeliveryCharge, strTakeAwayStatus, selectedTime, discountValue,gstValue).enqueue(new Callback<CheckOutResponse>() {
            @Override
            public void onResponse(Call<CheckOutResponse> call, Response<CheckOutResponse> response) {
                if (response.isSuccessful()) {
                    try {
                        // A body with its error flag set leaves the customer on this screen with
                        // no message; the dialog is still hidden below.
                        if (!response.body().getError()) {
                            int order_id = response.body().getUserOrderId();
                            String orderTime = response.body().getOrderCreatedAt();

                            SharedPreferences couponPreferences;

                            // On success the stored coupon discount and the local cart are cleared
                            // so the next order starts empty, then the confirmation screen gets
                            // the order id and creation time.
                            couponPreferences = getSharedPreferences("CouponDiscount", MODE_PRIVATE);

                            SharedPreferences.Editor editorC = couponPreferences.edit();

                            editorC.remove("couponDis");
                            editorC.apply();

                            sqLiteHandler.deleteRecord();

                            Intent intent = new Intent(context, WelcomeActivity.class);
                            intent.putExtra("OrderId", order_id);
                            intent.putExtra("date", orderTime);
                            startActivity(intent);
                            // Finishing removes this screen, so pressing back on the confirmation
                            // screen does not return here.
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs for every HTTP response, successful or not, so the spinner never stays up
                // after the server answers; onFailure does the same for network errors.
                hideDialog();
            }

            @Override
            public void onFailure(Call<CheckOutResponse> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Places a single-deal cash order using the dishID and foodID from the intent rather than the
     * cart. Unlike CheckOut it leaves the coupon preference and the cart table untouched.
     */
    private void orderDealsMethod() {
        ((MyApp) getApplication()).getApiService().dealsOrder(user_id, dishID,
                df2.format(Double.parseDouble(totalAFDiscount)), "1", address, kitchen,
                foodID, amount, discount, "Offline", strGst,
                strDeliveryCharge, strTakeAwayStatus, selectedTime, discountValue,gstValue).enqueue(new Callback<OrderPlacedModel>() {
            @Override
            public void onResponse(Call<OrderPlacedModel> call, Response<OrderPlacedModel> response) {
                if (response.isSuccessful()) {
                    try {
                        if (!response.body().getError()) {
                            // The deals response carries the order id as a string; a non-numeric
                            // value throws, is caught below, and the customer stays here.
                            int order_id = Integer.parseInt(response.body().getUserOrderId());
                            String order_time = response.body().getOrderCreatedAt();

                            Intent intent = new Intent(context, WelcomeActivity.class);
                            intent.putExtra("OrderId", order_id);
                            intent.putExtra("date", order_time);
                            startActivity(intent);
                            finish();


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                hideDialog();
            }

            @Override
            public void onFailure(Call<OrderPlacedModel> call, Throwable t) {
                hideDialog();
            }
        });
    }


    /**
     * Opens the payment sheet for the current total; the outcome arrives later through
     * onPaymentSuccess or onPaymentError.
     */
    public void startPayment() {

        final Checkout co = new Checkout();

        try {

            finalAmountAfGST = Double.parseDouble(totalAFDiscount);
            // The charge is sent in the smallest currency unit, so 249.99 becomes 24999; rounding
            // instead of truncating keeps a product such as 24998.999 from losing a unit.
            double newAmount = finalAmountAfGST * 100;
            int finalAmount = (int) Math.round(newAmount);


            JSONObject options = new JSONObject();
            options.put("name", "Razorpay Corp");
            options.put("description", "Demoing Charges");
            options.put("image", "https://rzp-mobile.s3.amazonaws.com/images/rzp.png");
            options.put("currency", "INR");

            options.put("amount", finalAmount);

            JSONObject preFill = new JSONObject();
            preFill.put("email", "test@razorpay.com");
            // Fills the contact field with the phone number read from the user table in init.
            preFill.put("contact", mobileNumber);

            options.put("prefill", preFill);

            co.open(this, options);
        } catch (Exception e) {
            // Any failure while building the options or opening the sheet, including an unparsable
            // total, only shows a short toast.
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PaymentActivity.this.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Called through the app-level listener registered in onCreate and onResume.
     */
    @Override
    public void onInternetUnavailable() {
        Toast.makeText(getApplicationContext(), "Internet not available!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCacheUnavailable() {
    }

    /**
     * The app-level connectivity listener is held only while this screen is in the foreground, so
     * a paused screen gets no connectivity toasts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ((MyApp) getApplication()).removeInternetConnectionListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
    }


    /**
     * Tells a customer whose online payment went through that the order was not placed, with the
     * payment id to quote.
     */
    private void orderNotPlaced() {
        Toast.makeText(getApplicationContext(), "Order not placed. Payment id: " + transId, Toast.LENGTH_LONG).show();
    }

    /**
     * The isShowing checks make repeated show and hide calls do nothing extra.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Dismissing before super.onDestroy keeps the dialog from outliving its window when the screen
     * closes during a request.
     */
    @Override
    protected void onDestroy() {
        hideDialog();
        super.onDestroy();
    }

    /**
     * Copies the chosen pickup time into selectedTime and restyles the spinner's shown item each
     * time an entry is chosen.
     */
    class SpinnerSelectTime implements AdapterView.OnItemSelectedListener {

        /**
         * Child 0 of the spinner is the view showing the current choice; it is set to black at
         * size 15 in scaled pixels.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
            ((TextView) parent.getChildAt(0)).setTextSize(15);
            try {
                // The position comes from the adapter built on selectTime, so it indexes that
                // array directly.
                selectedTime = selectTime[position];

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }


    }

    /**
     * Called by the checkout library after the customer pays, with the payment id as s. An
     * exception while reporting the payment is only printed.
     */
    @Override
    public void onPaymentSuccess(String s) {
        try {
            transId = s;
            payment();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * i is the library's error code and s its description, both shown in the toast; no order is
     * placed.
     */
    @Override
    public void onPaymentError(int i, String s) {

        try {

            Toast.makeText(this, "Payment failed: " + i + " " + s, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }

    /**
     * Reports a successful online payment to the server before the order is placed, sending the
     * charged amount, the payment id and fixed values "1", "1" and "Success"; the order call is
     * made only if this report succeeds.
     */
    private void payment() {

        // Without an explicit locale the device default is used, so the weekday and month names
        // follow the phone's language.
        String currentDateTimeString = new SimpleDateFormat("EEE, d MMM yyyy").format(Calendar.getInstance().getTime());

        ((MyApp) getApplication()).getApiService().payment(user_id, name, address, currentDateTimeString,
                transId, df2.format(finalAmountAfGST) + "", "1", "1", "Success").enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {

                if (response.isSuccessful()) {
                    try {
                        // A server-side error shows the server's message text; the payment has
                        // already succeeded, but no order call is made.
                        if (!response.body().getError()) {


                            // Same split as the cash path: a non-empty cart books the cart,
                            // otherwise the single deal.
                            if (selectedItem != null && !selectedItem.isEmpty()) {

                                itemId = selectedItem.substring(1);

                                onlineMenuPayment();

                            } else {

                                onlineDealPayment();

                            }


                        } else {
                            Toast.makeText(getApplicationContext(), response.body().getPaymentResult(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An HTTP error or a network failure shows the payment id so the customer can
                    // quote it.
                    orderNotPlaced();
                }

            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                orderNotPlaced();
            }
        });
    }

    /**
     * Sends the same request as CheckOut with "Online" as the payment mode, and on success also
     * clears the coupon discount and the cart. No progress dialog is used, and any HTTP or network
     * failure shows the payment id through orderNotPlaced.
     */
    private void onlineMenuPayment() {
        ((MyApp) getApplication()).getApiService().bookOrder(user_id, itemId,
                df2.format(Double.parseDouble(totalAFDiscount)), "1", address,
                couponCode, kitchen, amount, discount, "Online", strGst,
                strDeliveryCharge, strTakeAwayStatus, selectedTime, discountValue,gstValue).enqueue(new Callback<CheckOutResponse>() {
            @Override
            public void onResponse(Call<CheckOutResponse> call, Response<CheckOutResponse> response) {
                if (response.isSuccessful()) {
                    try {
                        // A body with its error flag set leaves the customer on this screen
                        // silently, even though the payment went through.
                        if (!response.body().getError()) {
                            int order_id = response.body().getUserOrderId();
                            String orderTime = response.body().getOrderCreatedAt();

                            SharedPreferences couponPreferences;

                            couponPreferences = getSharedPreferences("CouponDiscount", MODE_PRIVATE);
                            SharedPreferences.Editor editorC = couponPreferences.edit();

                            editorC.remove("couponDis");
                            editorC.apply();
                            sqLiteHandler.deleteRecord();

                            Intent intent = new Intent(context, WelcomeActivity.class);
                            intent.putExtra("OrderId", order_id);
                            intent.putExtra("date", orderTime);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    orderNotPlaced();
                }
            }

            @Override
            public void onFailure(Call<CheckOutResponse> call, Throwable t) {
                orderNotPlaced();
            }
        });
    }

    /**
     * Online counterpart of orderDealsMethod; like it, this keeps the coupon preference and the
     * cart table as they are.
     */
    private void onlineDealPayment() {
        ((MyApp) getApplication()).getApiService().dealsOrder(user_id, dishID,
                df2.format(Double.parseDouble(totalAFDiscount)), "1", address,
                kitchen, foodID, amount, discount, "Online", strGst,
                strDeliveryCharge, strTakeAwayStatus, selectedTime, discountValue,gstValue).enqueue(new Callback<OrderPlacedModel>() {
            @Override
            public void onResponse(Call<OrderPlacedModel> call, Response<OrderPlacedModel> response) {
                if (response.isSuccessful()) {
                    try {
                        if (!response.body().getError()) {
                            // The order id arrives as a string and is parsed; a parse failure is
                            // only printed and the customer stays here.
                            int order_id = Integer.parseInt(response.body().getUserOrderId());
                            String order_time = response.body().getOrderCreatedAt();

                            Intent intent = new Intent(context, WelcomeActivity.class);
                            intent.putExtra("OrderId", order_id);
                            intent.putExtra("date", order_time);
                            startActivity(intent);
                            finish();


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    orderNotPlaced();
                }


            }

            @Override
            public void onFailure(Call<OrderPlacedModel> call, Throwable t) {
                orderNotPlaced();
            }
        });
    }

}
