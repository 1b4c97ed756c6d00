/*
 * Shows the order summary before payment, built from cart totals in the launching intent, GST,
 * delivery and first-order discount settings from PrefernceSettings, the saved locality from the
 * "DefaultAddress" preferences, and the user's name and phone from SqliteHandler. onCreate loads
 * that data first, then binds views, then computes the bill in setData and wires the click
 * handlers, because each later step reads fields the earlier ones fill. Amounts arrive as strings,
 * are parsed to doubles, and the computed discount, GST and final total are kept in fields that
 * the proceed button copies into the intent for PaymentActivity. A promo code from
 * UsePromocodeActivity or a locality from LocalAddressActivity returns through onActivityResult,
 * which either validates the coupon on the server and recomputes the bill or replaces the shown
 * address.
 */
package com.oblavo.housefull.home.menu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.clickListener.ItemClickListener;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.location.activity.LocalAddressActivity;
import com.oblavo.housefull.home.menu.model.CoupanValidityCheckResponse;
import com.oblavo.housefull.utils.PrefernceSettings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements ItemClickListener with an empty callback, and InternetConnectionListener so MyApp can
 * report lost connectivity while this screen is in the foreground.
 */
public class ConfirmAddressActivity extends AppCompatActivity implements ItemClickListener, InternetConnectionListener {

    LinearLayout cardViewKitchenIns;
    ImageView imgOpenKitchenIns, imgCloseKitchenIns, imgOpenPersonalDetails, imgCloseTakeAway, imgOpenTakeAway,
            imgClosePersonalDetails, imgEditAddress;
    RelativeLayout rlTakeAwayLayout, rlPersonalDetails, rlViewDetailsItems;
    LinearLayout llSelectTime, llButtonProceed;
    /**
     * Order data from the intent and preferences, all held as strings; numeric ones are parsed
     * with Double.parseDouble when the bill is built, and the setting strings are compared with
     * "0" to decide whether a bill line is shown.
     */
    String selectedTime, takeAwayOnOff, strTakeAwayStatus = "0", foodID, amount, discount, dealsStatus, dishID, totalAFDiscount, discountValue,
            gstValue, checkAvailability, loc, strGSTValue, strDeliveryCharge, strDiscount, strFirstTimeDiscountStatus, strFirstTimeDiscount;
    EditText edtKitchenInstruction, edtUserAddress;
    TextView txtUserAddress;
    TextView txtSubTotal, txtDiscount, txtDeliveryCharge, txtPromoCode, txtSubTotalValue,
            txtDiscountValue, txtDeliveryChargeValue, txtGST, txtGSTValue, txtFooterPrice,
            txtUserName, txtUserMobile;
    LinearLayout takeAwayOption;
    Context context;
    /**
     * Marks results from UsePromocodeActivity; the address picker uses request code 0, so
     * onActivityResult can tell the two apart.
     */
    int promocodeRequestCode = 1234;
    Typeface face;
    String coupanCode, discPromotion, userId;
    /**
     * Static, so one formatter is shared by all instances; initViews replaces it each time the
     * screen is created.
     */
    private static DecimalFormat df2;
    /**
     * Filled by setData or the coupon callback; valueOfDiscount and valueOfGST stay 0 when their
     * line does not apply, and the proceed button sends these, formatted, for non-deal orders.
     */
    double valueOfGST, finalValue, total, valueOfDiscount;
    String strUserName, strUserNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_address);
        // Must be set before the loaders below, because getDataFromIntent passes it to
        // PrefernceSettings.openDataBase.
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("Confirm Order");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Order matters: data is loaded and views bound before setData parses the amounts and
        // fills the views, and setListener relies on the same fields.
        getDataFromIntent();
        getDataFromLocalDB();
        initViews();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
        setData();
        setListener();
    }

    /**
     * Besides the intent extras, loads the saved locality and availability flag from the
     * "DefaultAddress" preferences and the GST, delivery and first-order settings from
     * PrefernceSettings.
     */
    private void getDataFromIntent() {
        // Opened before any PrefernceSettings getter below is called.
        PrefernceSettings.openDataBase(context);
        SharedPreferences addressPref = getSharedPreferences("DefaultAddress", Context.MODE_PRIVATE);
        loc = addressPref.getString("loc", "");
        // Null when never saved; setData compares it with "Not Available", so a null value throws
        // there and is caught, which skips the whole bill calculation.
        checkAvailability = addressPref.getString("checkAvailability", null);
        // A dealsStatus of "1" marks a deal order whose totals were computed by the caller and
        // arrive in totalAFDiscount, discountValue and gstValue.
        dealsStatus = getIntent().getStringExtra("dealsStatus");
        discount = getIntent().getStringExtra("discount");
        foodID = getIntent().getStringExtra("foodID");
        amount = getIntent().getStringExtra("amount");
        dishID = getIntent().getStringExtra("dishID");
        totalAFDiscount = getIntent().getStringExtra("totalAFDiscount");
        discountValue = getIntent().getStringExtra("discountValue");
        gstValue = getIntent().getStringExtra("gstValue");

        strGSTValue = PrefernceSettings.getGST();
        strDeliveryCharge = PrefernceSettings.getDeliveryCharge();

        // strDiscount and strFirstTimeDiscount read the same setting; setData uses
        // strFirstTimeDiscount as the first-order percentage.
        strDiscount = PrefernceSettings.getFirstTimeDiscount();
        // setData treats a status of "0" as eligible for the first-order discount.
        strFirstTimeDiscountStatus = PrefernceSettings.getFirstTimeOrderStatus();
        strFirstTimeDiscount = PrefernceSettings.getFirstTimeDiscount();

    }

    private void getDataFromLocalDB() {
        SqliteHandler sqliteHandler = new SqliteHandler(getApplicationContext());
        // Values are read by key, so a missing key gives null; userId is sent with every coupon
        // check and the name is forwarded to PaymentActivity.
        HashMap<String, String> profile = sqliteHandler.getUserDetails();
        strUserName = profile.get("name");
        strUserNumber = profile.get("phone_number");
        userId = profile.get("LoggedInUserID");


    }

    private void initViews() {
        // Applied to every amount view below so the backtick written before each price is drawn
        // with this font's glyph.
        face = Typeface.createFromAsset(getAssets(), "Rupee_Foradian.ttf");
        // US symbols keep a dot as the decimal separator whatever the device locale, and "0.00"
        // always prints exactly two decimals, e.g. 189 becomes "189.00".
        df2 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        df2.setMaximumFractionDigits(2);
        imgOpenKitchenIns = findViewById(R.id.img_open_kitchen_ins);
        imgCloseKitchenIns = findViewById(R.id.img_close_kitchen_ins);
        cardViewKitchenIns = findViewById(R.id.card_kitchen);

        imgOpenPersonalDetails = findViewById(R.id.img_open_personal_details);
        imgClosePersonalDetails = findViewById(R.id.img_close_personal_details);
        rlPersonalDetails = findViewById(R.id.rl_personal_details);

        txtUserName = findViewById(R.id.user_name);
        txtUserMobile = findViewById(R.id.user_mobile);
        edtUserAddress = findViewById(R.id.edt_address);
        edtKitchenInstruction = findViewById(R.id.edt_spl_inst);

        txtUserAddress = findViewById(R.id.txt_user_address);
        txtSubTotal = findViewById(R.id.subtotal_text);
        txtDiscount = findViewById(R.id.service_text);

        txtDeliveryCharge = findViewById(R.id.delivery_text);
        txtGST = findViewById(R.id.delivery_gst);
        txtPromoCode = findViewById(R.id.tv_promo_code);
        txtSubTotalValue = findViewById(R.id.subtotal);
        txtDiscountValue = findViewById(R.id.service_tax);
        txtDeliveryChargeValue = findViewById(R.id.delivery_charge);
        txtGSTValue = findViewById(R.id.delivery_gst_amount);

        rlViewDetailsItems = findViewById(R.id.rl_total_amount);

        txtFooterPrice = findViewById(R.id.total);
        llButtonProceed = findViewById(R.id.button_layout);

        // Bound as an ImageView; tapping it opens LocalAddressActivity.
        imgEditAddress = findViewById(R.id.txt_change_address);

        txtSubTotalValue.setTypeface(face);
        txtFooterPrice.setTypeface(face);
        txtDiscountValue.setTypeface(face);
        txtDeliveryChargeValue.setTypeface(face);
        txtGSTValue.setTypeface(face);
    }

    @SuppressLint("SetTextI18n")
    private void setData() {
        txtUserName.setText(strUserName);
        txtUserMobile.setText(strUserNumber);
        // Parsed outside the try below, so amount must be a numeric string by this point.
        txtSubTotalValue.setText("`" + df2.format(Double.parseDouble(amount)));
        try {
            // Unavailable delivery keeps the screen open but disables proceed until a new locality
            // is picked, which onActivityResult uses to enable it again.
            if (checkAvailability.equals("Not Available")) {
                Toast.makeText(getApplicationContext(), "Delivery not possible on your current address!", Toast.LENGTH_LONG).show();
                txtUserAddress.setText("Change your address");
                txtUserAddress.setTextColor(getResources().getColor(R.color.kilol));
                // A disabled view ignores taps, so the proceed handler cannot run.
                llButtonProceed.setEnabled(false);
            } else {
                txtUserAddress.setText(loc);
                llButtonProceed.setEnabled(true);
            }
            total = Double.parseDouble(amount);

            // Deal totals come precomputed, so the breakdown panel is hidden and only
            // totalAFDiscount is shown in the footer.
            if (dealsStatus.equals("1")) {
                rlViewDetailsItems.setVisibility(View.GONE);
                txtFooterPrice.setText("`" + df2.format(Double.parseDouble(totalAFDiscount)));
            } else {
                // First-order path. Example: amount 200, discount 10, GST 5, delivery 30 gives 20
                // off and 180, GST 9 and 189, then 219.00 in the footer.
                if (strFirstTimeDiscountStatus.equals("0")) {
                    // Hiding the promo entry means a coupon cannot be added on top of the
                    // first-order discount.
                    txtPromoCode.setVisibility(View.GONE);
                    // A first-order percentage of "0" goes to the else branch, which hides the
                    // discount rows and charges GST on the full subtotal.
                    if (!strFirstTimeDiscount.equals("0")) {
                        valueOfDiscount = total * Double.parseDouble(strFirstTimeDiscount) / 100;
                        double subtotalWithDiscount = total - valueOfDiscount;
                        txtDiscount.setText("First order discount (" + strFirstTimeDiscount + "%)");
                        txtDiscountValue.setText("`" + df2.format(valueOfDiscount));
                        // Replaces the intent's discount so the payment screen receives the
                        // first-order percentage.
                        discount = strFirstTimeDiscount;
                        if (!strGSTValue.equals("0")) {
                            valueOfGST = Double.parseDouble(strGSTValue) * subtotalWithDiscount / 100;
                            subtotalWithDiscount = valueOfGST + subtotalWithDiscount;
                            txtGST.setText("GST(" + strGSTValue + "%)");
                            txtGSTValue.setText("`" + df2.format(valueOfGST));
                            if (!strDeliveryCharge.equals("0")) {
                                subtotalWithDiscount = subtotalWithDiscount + Double.parseDouble(strDeliveryCharge);
                                finalValue = subtotalWithDiscount;
                                txtDeliveryChargeValue.setText("`" + df2.format(Double.parseDouble(strDeliveryCharge)));
                                txtFooterPrice.setText("`" + df2.format(finalValue));
                            } else {
                                // Hiding both label and value removes the delivery row; the footer
                                // then shows the discounted subtotal plus GST.
                                txtDeliveryChargeValue.setVisibility(View.GONE);
                                txtDeliveryCharge.setVisibility(View.GONE);
                                finalValue = subtotalWithDiscount;
                                txtFooterPrice.setText("`" + df2.format(finalValue));
                            }
                        } else {
                            txtGST.setVisibility(View.GONE);
                            txtGSTValue.setVisibility(View.GONE);
                            if (!strDeliveryCharge.equals("0")) {
                                subtotalWithDiscount = subtotalWithDiscount + Double.parseDouble(strDeliveryCharge);
                                finalValue = subtotalWithDiscount;
                                txtDeliveryChargeValue.setText("`" + df2.format(Double.parseDouble(strDeliveryCharge)));
                                txtFooterPrice.setText("`" + df2.format(finalValue));
                            } else {
                                txtDeliveryChargeValue.setVisibility(View.GONE);
                                txtDeliveryCharge.setVisibility(View.GONE);
                                finalValue = subtotalWithDiscount;
                                txtFooterPrice.setText("`" + df2.format(finalValue));
                            }
                        }
                    } else {
                        // Eligible status but a zero percentage: valueOfDiscount stays 0, so the
                        // payment intent carries "0.00" as the discount value.
                        txtDiscount.setVisibility(View.GONE);
                        txtDiscountValue.setVisibility(View.GONE);
                        if (!strGSTValue.equals("0")) {
                            // GST on the full subtotal, e.g. 200 at 5 gives 10 and 210, and a
                            // delivery charge of 30 makes 240.00.
                            valueOfGST = total * Double.parseDouble(strGSTValue) / 100;
                            double subtotalWithGST = valueOfGST + total;
                            txtGST.setText("GST(" + strGSTValue + "%)");
                            txtGSTValue.setText("`" + df2.format(valueOfGST));
                            if (!strDeliveryCharge.equals("0")) {
                                finalValue = subtotalWithGST + Double.parseDouble(strDeliveryCharge);
                                txtDeliveryChargeValue.setText("`" + df2.format(Double.parseDouble(strDeliveryCharge)));
                                txtFooterPrice.setText("`" + df2.format(finalValue));
                            } else {
                                txtDeliveryChargeValue.setVisibility(View.GONE);
                                txtDeliveryCharge.setVisibility(View.GONE);
                                finalValue = subtotalWithGST;
                                txtFooterPrice.setText("`" + df2.format(finalValue));
                            }
                        } else {
                            txtGST.setVisibility(View.GONE);
                            txtGSTValue.setVisibility(View.GONE);
                            if (!strDeliveryCharge.equals("0")) {
                                finalValue = total + Double.parseDouble(strDeliveryCharge);
                                txtDeliveryChargeValue.setText("`" + df2.format(Double.parseDouble(strDeliveryCharge)));
                                txtFooterPrice.setText("`" + df2.format(finalValue));
                            } else {
                                txtDeliveryChargeValue.setVisibility(View.GONE);
                                txtDeliveryCharge.setVisibility(View.GONE);
                                finalValue = total;
                                txtFooterPrice.setText("`" + df2.format(finalValue));
                            }
                        }

                    }

                } else {
                    // Not first-order eligible: the same GST and delivery arithmetic as the
                    // zero-percentage branch, with the promo code row left visible.
                    txtDiscount.setVisibility(View.GONE);
                    txtDiscountValue.setVisibility(View.GONE);
                    if (!strGSTValue.equals("0")) {
                        valueOfGST = total * Double.parseDouble(strGSTValue) / 100;
                        double subtotalWithGST = valueOfGST + total;
                        txtGST.setText("GST(" + strGSTValue + "%)");
                        txtGSTValue.setText("`" + df2.format(valueOfGST));
                        if (!strDeliveryCharge.equals("0")) {
                            finalValue = subtotalWithGST + Double.parseDouble(strDeliveryCharge);
                            txtDeliveryChargeValue.setText("`" + df2.format(Double.parseDouble(strDeliveryCharge)));
                            txtFooterPrice.setText("`" + df2.format(finalValue));
                        } else {
                            txtDeliveryChargeValue.setVisibility(View.GONE);
                            txtDeliveryCharge.setVisibility(View.GONE);
                            finalValue = subtotalWithGST;
                            txtFooterPrice.setText("`" + df2.format(finalValue));
                        }
                    } else {
                        txtGST.setVisibility(View.GONE);
                        txtGSTValue.setVisibility(View.GONE);
                        if (!strDeliveryCharge.equals("0")) {
                            finalValue = total + Double.parseDouble(strDeliveryCharge);
                            txtDeliveryChargeValue.setText("`" + df2.format(Double.parseDouble(strDeliveryCharge)));
                            txtFooterPrice.setText("`" + df2.format(finalValue));
                        } else {
                            txtDeliveryChargeValue.setVisibility(View.GONE);
                            txtDeliveryCharge.setVisibility(View.GONE);
                            finalValue = total;
                            txtFooterPrice.setText("`" + df2.format(finalValue));
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Registers every click handler; only proceed leaves the screen, while the others toggle
     * sections or open pickers whose results come back in onActivityResult.
     */
    private void setListener() {
        llButtonProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    // txtUserAddress holds either the locality or the "Change your address"
                    // prompt, so it is empty only when the saved locality was empty; the typed
                    // street address is required as well.
                    if (txtUserAddress.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(context, "Select Your Address", Toast.LENGTH_SHORT).show();
                    } else if (edtUserAddress.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(context, "Enter Your Address", Toast.LENGTH_SHORT).show();
                    } else if (dealsStatus.equals("1")) {
                        try {
                            // Joins the picked locality and the typed text with a space, e.g.
                            // "Sector 5" and "Flat 2" give "Sector 5 Flat 2".
                            String address = loc + " " + edtUserAddress.getText().toString();
                            Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
                            intent.putExtra("address", address);
                            intent.putExtra("name", strUserName);
                            intent.putExtra("discount", discount);
                            intent.putExtra("coupanCode", coupanCode);
                            intent.putExtra("foodID", foodID);
                            intent.putExtra("amount", amount);
                            intent.putExtra("dishID", dishID);
                            intent.putExtra("totalAFDiscount", df2.format(Double.parseDouble(totalAFDiscount)));
                            intent.putExtra("discountValue", df2.format(Double.parseDouble(discountValue)));
                            intent.putExtra("gstValue", df2.format(Double.parseDouble(gstValue)));
                            intent.putExtra("kitchen", edtKitchenInstruction.getText().toString());
                            intent.putExtra("strDeliveryCharge", strDeliveryCharge);
                            startActivity(intent);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Other orders send the totals computed by setData or by an accepted
                        // coupon; coupanCode is still null unless the server accepted a code.
                        String address = loc + " " + edtUserAddress.getText().toString();
                        Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
                        intent.putExtra("address", address);
                        intent.putExtra("name", strUserName);
                        intent.putExtra("discount", discount);
                        intent.putExtra("coupanCode", coupanCode);
                        intent.putExtra("foodID", foodID);
                        intent.putExtra("amount", amount);
                        intent.putExtra("dishID", dishID);
                        intent.putExtra("totalAFDiscount", df2.format(finalValue));
                        intent.putExtra("discountValue", df2.format(valueOfDiscount));
                        intent.putExtra("gstValue", df2.format(valueOfGST));
                        intent.putExtra("kitchen", edtKitchenInstruction.getText().toString());
                        intent.putExtra("strDeliveryCharge", strDeliveryCharge);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The four handlers below swap the open and close icons, so only one of each pair is
        // visible, and show or hide the matching section.
        imgOpenKitchenIns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardViewKitchenIns.setVisibility(View.VISIBLE);
                imgOpenKitchenIns.setVisibility(View.GONE);
                imgCloseKitchenIns.setVisibility(View.VISIBLE);
            }
        });

        imgCloseKitchenIns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardViewKitchenIns.setVisibility(View.GONE);
                imgCloseKitchenIns.setVisibility(View.GONE);
                imgOpenKitchenIns.setVisibility(View.VISIBLE);
            }
        });


        imgOpenPersonalDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlPersonalDetails.setVisibility(View.VISIBLE);
                imgOpenPersonalDetails.setVisibility(View.GONE);
                imgClosePersonalDetails.setVisibility(View.VISIBLE);
            }
        });

        imgClosePersonalDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlPersonalDetails.setVisibility(View.GONE);
                imgClosePersonalDetails.setVisibility(View.GONE);
                imgOpenPersonalDetails.setVisibility(View.VISIBLE);
            }
        });

        txtPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UsePromocodeActivity.class);
                // The chosen code returns under promocodeRequestCode and is validated in
                // onActivityResult before the bill changes.
                startActivityForResult(intent, promocodeRequestCode);
            }
        });

        imgEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent locationIntent = new Intent(getApplicationContext(), LocalAddressActivity.class);
                // Request code 0 sends the picked locality to the second branch of
                // onActivityResult.
                startActivityForResult(locationIntent, 0);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both data and RESULT_OK are required here; a cancelled promo pick leaves the bill and
        // coupon untouched.
        if (requestCode == promocodeRequestCode && resultCode == RESULT_OK && data != null) {
            coupanCode = data.getStringExtra("CoupanCode");
            discPromotion = data.getStringExtra("discPromotion");
            // Keeps the text before the first percent sign as the percentage, e.g. "15% off" gives
            // "15"; text without "%" is kept whole. discount is set before validation and reset to
            // an empty string if the check fails.
            discount = discPromotion.split("%")[0];
            checkCouponValidity();

        }

        // resultCode is not compared here, so any result that carries data updates the address,
        // and a picked locality always enables proceed, lifting the "Not Available" block from
        // setData.
        if (requestCode == 0 && data != null) {
            String locality = data.getStringExtra("LOCALITY");
            String subLocality = data.getStringExtra("SUBLOCALITY");
            // With a sublocality the two parts are joined by a space, e.g. "Sector 5" and "Block
            // B" give "Sector 5 Block B"; loc is updated too so proceed sends the new locality.
            if (subLocality != null && !subLocality.isEmpty()) {
                loc = locality + " " + subLocality;
                txtUserAddress.setTextColor(getResources().getColor(R.color.light_black));
                txtUserAddress.setText(locality + " " + subLocality);
                llButtonProceed.setEnabled(true);
            } else {
                loc = locality;
                txtUserAddress.setTextColor(getResources().getColor(R.color.light_black));
                txtUserAddress.setText(locality);
                llButtonProceed.setEnabled(true);
            }
        }
    }

    /**
     * Asks the server whether coupanCode is valid for userId. Retrofit runs the callback on the
     * Android main thread, so it can update views directly. The charge settings are reread first
     * so the recomputation uses their current values.
     */
    private void checkCouponValidity() {
        strGSTValue = PrefernceSettings.getGST();
        strDeliveryCharge = PrefernceSettings.getDeliveryCharge();
        ((MyApp) getApplication()).getApiService().getCoupanValidity(userId, coupanCode)
                .enqueue(new retrofit2.Callback<CoupanValidityCheckResponse>() {
            @Override
            public void onResponse(Call<CoupanValidityCheckResponse> call, Response<CoupanValidityCheckResponse> response) {

                if (response.isSuccessful()) {
                    try {
                        // Accepted coupon: the bill is recomputed from the raw amount, with the
                        // percentage taken off first and GST charged on the discounted amount.
                        // Example: 400 at 15% gives 60 off and 340, GST 5 gives 17 and 357, and a
                        // delivery charge of "0" leaves 357.00.
                        if (!response.body().getError()) {
                            txtPromoCode.setText(coupanCode);
                            total = Double.parseDouble(amount);
                            valueOfDiscount = total * Double.parseDouble(discount) / 100;
                            final double subtotalWithDiscount = total - valueOfDiscount;
                            // Made visible again because setData may have hidden the discount
                            // rows.
                            txtDiscount.setVisibility(View.VISIBLE);
                            txtDiscountValue.setVisibility(View.VISIBLE);
                            txtDiscount.setText("Discount (" + discount + "%)");
                            txtDiscountValue.setText("`" + df2.format(valueOfDiscount));

                            if (!strGSTValue.equals("0")) {
                                valueOfGST = Double.parseDouble(strGSTValue) * subtotalWithDiscount / 100;
                                double subtotalWithGST = valueOfGST + subtotalWithDiscount;
                                txtGST.setText("GST(" + strGSTValue + "%)");
                                txtGSTValue.setText("`" + df2.format(valueOfGST));
                                if (!strDeliveryCharge.equals("0")) {
                                    finalValue = subtotalWithGST + Double.parseDouble(strDeliveryCharge);
                                    txtDeliveryChargeValue.setText("`" + df2.format(Double.parseDouble(strDeliveryCharge)));
                                    txtFooterPrice.setText("`" + df2.format(finalValue));
                                } else {
                                    txtDeliveryChargeValue.setVisibility(View.GONE);
                                    txtDeliveryCharge.setVisibility(View.GONE);
                                    finalValue = subtotalWithGST;
                                    txtFooterPrice.setText("`" + df2.format(finalValue));
                                }
                            } else {
                                txtGST.setVisibility(View.GONE);
                                txtGSTValue.setVisibility(View.GONE);
                                if (!strDeliveryCharge.equals("0")) {
                                    finalValue = subtotalWithDiscount + Double.parseDouble(strDeliveryCharge);
                                    txtDeliveryChargeValue.setText("`" + df2.format(Double.parseDouble(strDeliveryCharge)));
                                    txtFooterPrice.setText("`" + df2.format(finalValue));
                                } else {
                                    txtDeliveryChargeValue.setVisibility(View.GONE);
                                    txtDeliveryCharge.setVisibility(View.GONE);
                                    finalValue = subtotalWithDiscount;
                                    txtFooterPrice.setText("`" + df2.format(finalValue));
                                }
                            }
                        } else {
                            // Rejected coupon: the message from getSuccessMsg is shown and the
                            // coupon is cleared, but the totals from setData stay as they were.
                            Toast.makeText(ConfirmAddressActivity.this, response.body().getSuccessMsg(), Toast.LENGTH_SHORT).show();
                            coupanCode = null;
                            discount = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx reply here, or a network failure below, gets the same reset as a
                    // rejected coupon and leaves the bill unchanged.
                    Toast.makeText(ConfirmAddressActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                    coupanCode = null;
                    discount = "";
                }
            }

            @Override
            public void onFailure(Call<CoupanValidityCheckResponse> call, Throwable t) {
                Toast.makeText(ConfirmAddressActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                coupanCode = null;
                discount = "";
            }
        });
    }

    @Override
    public void onClick(View view, int position) {

    }

    @Override
    public void onInternetUnavailable() {
        // Reached through the MyApp listener registered in onCreate and onResume.
        Toast.makeText(getApplicationContext(), "Internet not available!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCacheUnavailable() {


    }

    @Override
    protected void onPause() {
        // Removed while paused so connectivity is not reported to a screen in the background;
        // onResume registers it again.
        super.onPause();
        ((MyApp) getApplication()).removeInternetConnectionListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
    }
}
