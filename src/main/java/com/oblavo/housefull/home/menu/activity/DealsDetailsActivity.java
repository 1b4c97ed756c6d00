/*
 * Shows one deal with its price breakdown, then hands the figures on to address confirmation.
 * onCreate binds the views first. It then reads the deal from the intent and the GST and delivery
 * charge from PrefernceSettings, works out the discount, GST and total into fields, and only after
 * that writes them into the views. The order matters: the computing step shows or hides rows and
 * formats with df2, so initViews must run first, and setData reads the fields the computing step
 * fills. The same fields become extras for ConfirmAddressActivity when the order button is tapped.
 */
package com.oblavo.housefull.home.menu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblavo.housefull.R;
import com.oblavo.housefull.utils.PrefernceSettings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DealsDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Two-decimal formatter for every shown amount; it is static but rebuilt in initViews on each
     * onCreate.
     */
    private static DecimalFormat df2;
    private TextView itemname, dealsPrice, txtDiscount, txtGST, txtDiscountValue, txtDeliveryChargeValue, txtGSTValue, txtDeliveryText, txtSubTotalValue, txtTotalPrice;
    private ImageView dealsImage;
    String dealsStatus;
    String heading, discount, description, amount, urlOfImage, foodID, strDeliveryCharge, strGST, dishID, totalAFDiscount;
    Context context;
    /**
     * These start at zero, so a skipped discount or GST still shows as 0.00 and is sent as "0.0".
     */
    double discountValue = 0, gstValue = 0, amountAfterGST = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deals_details_layout);
        context = this;
        initViews();
        getDataFromIntent();
        setData();
    }

    /**
     * Each branch is one combination of discount, GST and delivery being present, where "0" or
     * empty means absent. The discount comes off the price, GST is a percentage of what is left,
     * and the delivery charge is added flat. For example, price 200 with discount 10, GST 5 and
     * delivery 30 gives a discount of 20, a subtotal of 180, GST of 9, 189 after GST and a total
     * of 219.00.
     */
    private void getDataFromIntent() {

        strGST = PrefernceSettings.getGST();
        strDeliveryCharge = PrefernceSettings.getDeliveryCharge();
        // getStringExtra returns null for any extra the caller left out.
        discount = getIntent().getStringExtra("discount");
        heading = getIntent().getStringExtra("heading");
        description = getIntent().getStringExtra("description");
        amount = getIntent().getStringExtra("price");
        urlOfImage = getIntent().getStringExtra("urlOfImage");
        foodID = getIntent().getStringExtra("foodID");
        dealsStatus = getIntent().getStringExtra("dealsStatus");

        // Any of these throws are only printed: a missing or non-numeric price, a non-numeric
        // percentage, or a null GST or delivery preference reaching equals. totalAFDiscount then
        // stays null, and rows switched before the failure keep their visibility.
        try {

            double subtotalPrice = Double.parseDouble(amount);

            // Only the literal "0" counts as no discount, so "0.0" still shows the row. A missing
            // extra counts as no discount.
            if (discount != null && !discount.equals("0") && !discount.isEmpty()) {

                txtDiscount.setVisibility(View.VISIBLE);
                txtDiscountValue.setVisibility(View.VISIBLE);

                discountValue = (Double.parseDouble(discount) * subtotalPrice / 100);
                double discountSubtotalPrice = (subtotalPrice - discountValue);

                if (!strGST.equals("0") && !strGST.isEmpty()) {
                    txtGST.setVisibility(View.VISIBLE);
                    txtGSTValue.setVisibility(View.VISIBLE);
                    // GST is charged on the discounted price, not the original one.
                    gstValue = (Double.parseDouble(strGST) * discountSubtotalPrice / 100);

                    double afterGST = discountSubtotalPrice + gstValue;

                    if (!strDeliveryCharge.equals("0") && !strDeliveryCharge.isEmpty()) {
                        txtDeliveryText.setVisibility(View.VISIBLE);
                        txtDeliveryChargeValue.setVisibility(View.VISIBLE);

                        double deliveryCharge = Double.parseDouble(strDeliveryCharge);
                        amountAfterGST = (afterGST + deliveryCharge);
                        totalAFDiscount = df2.format(amountAfterGST);

                    } else {
                        txtDeliveryText.setVisibility(View.GONE);
                        txtDeliveryChargeValue.setVisibility(View.GONE);

                        amountAfterGST = afterGST;
                        totalAFDiscount = df2.format(amountAfterGST);

                    }

                } else {

                    txtGST.setVisibility(View.GONE);
                    txtGSTValue.setVisibility(View.GONE);

                    if (!strDeliveryCharge.equals("0") && !strDeliveryCharge.isEmpty()) {

                        txtDeliveryText.setVisibility(View.VISIBLE);
                        txtDeliveryChargeValue.setVisibility(View.VISIBLE);

                        double deliveryCharge = Double.parseDouble(strDeliveryCharge);
                        amountAfterGST = (discountSubtotalPrice + deliveryCharge);
                        totalAFDiscount = df2.format(amountAfterGST);

                    } else {

                        txtDeliveryText.setVisibility(View.GONE);
                        txtDeliveryChargeValue.setVisibility(View.GONE);
                        totalAFDiscount = df2.format(discountSubtotalPrice);
                    }

                }

            } else {

                txtDiscount.setVisibility(View.GONE);
                txtDiscountValue.setVisibility(View.GONE);

                if (!strGST.equals("0") && !strGST.isEmpty()) {
                    txtGST.setVisibility(View.VISIBLE);
                    txtGSTValue.setVisibility(View.VISIBLE);

                    // Without a discount, GST is taken on the full price, so 5 on 200 gives 10.
                    gstValue = (Double.parseDouble(strGST) * subtotalPrice / 100);

                    if (!strDeliveryCharge.equals("0") && !strDeliveryCharge.isEmpty()) {
                        txtDeliveryText.setVisibility(View.VISIBLE);
                        txtDeliveryChargeValue.setVisibility(View.VISIBLE);

                        double deliveryCharge = Double.parseDouble(strDeliveryCharge);
                        amountAfterGST = (subtotalPrice + gstValue + deliveryCharge);
                        totalAFDiscount = df2.format(amountAfterGST);

                    } else {
                        txtDeliveryText.setVisibility(View.GONE);
                        txtDeliveryChargeValue.setVisibility(View.GONE);

                        amountAfterGST = (subtotalPrice + gstValue);
                        totalAFDiscount = df2.format(amountAfterGST);
                    }

                } else {
                    txtGST.setVisibility(View.GONE);
                    txtGSTValue.setVisibility(View.GONE);
                    if (!strDeliveryCharge.equals("0") && !strDeliveryCharge.isEmpty()) {
                        txtDeliveryText.setVisibility(View.VISIBLE);
                        txtDeliveryChargeValue.setVisibility(View.VISIBLE);

                        double deliveryCharge = Double.parseDouble(strDeliveryCharge);
                        amountAfterGST = (subtotalPrice + deliveryCharge);
                        totalAFDiscount = df2.format(amountAfterGST);

                    } else {
                        txtDeliveryText.setVisibility(View.GONE);
                        txtDeliveryChargeValue.setVisibility(View.GONE);
                        // Nothing is added, so the raw price text is kept; setData still reformats
                        // it, turning "150" into "150.00".
                        totalAFDiscount = amount;
                    }

                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {

        // Locale.US fixes the decimal point as '.'. setData relies on that when it feeds the
        // formatted total back into Double.parseDouble, which would fail on a decimal comma.
        df2 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // DecimalFormat rounds half-even by default, so the last shown digit follows that rule.
        df2.setMaximumFractionDigits(2);

        txtTotalPrice = findViewById(R.id.txt_total_price);
        dealsPrice = findViewById(R.id.deals_price);
        dealsImage = findViewById(R.id.image);
        itemname = findViewById(R.id.item_name);

        txtDiscount = findViewById(R.id.service_text);
        txtGST = findViewById(R.id.delivery_gst);
        txtSubTotalValue = findViewById(R.id.subtotal);
        txtDiscountValue = findViewById(R.id.service_tax);
        txtDeliveryChargeValue = findViewById(R.id.delivery_charge);
        txtGSTValue = findViewById(R.id.delivery_gst_amount);
        txtDeliveryText = findViewById(R.id.delivery_text);

        ImageView imgBackArrow = findViewById(R.id.back);
        LinearLayout buttonLayout = findViewById(R.id.button_layout);

        // Three spaces are appended to the layout's item name and the last one is replaced by the
        // non_veg drawable, leaving a gap before the icon.
        ImageSpan imgSpan = new ImageSpan(getApplicationContext(), R.drawable.non_veg);
        SpannableString content = new SpannableString(itemname.getText().toString().concat("   "));
        content.setSpan(imgSpan, content.length() - 1, content.length(), 0);
        itemname.setText(content);

        imgBackArrow.setOnClickListener(this);
        buttonLayout.setOnClickListener(this);
    }

    private void setData() {

        // Loaded from assets on each call and applied to all six amount views.
        Typeface tf = Typeface.createFromAsset(getAssets(), "Rupee_Foradian.ttf");
        dealsPrice.setTypeface(tf);
        txtTotalPrice.setTypeface(tf);
        txtSubTotalValue.setTypeface(tf);
        txtDeliveryChargeValue.setTypeface(tf);
        txtDiscountValue.setTypeface(tf);
        txtGSTValue.setTypeface(tf);

        // The headline price uses the rs string resource and the raw intent text, unlike the
        // backtick-prefixed rows below.
        dealsPrice.setText(getResources().getString(R.string.rs) + amount);
        // How the backtick prefix on these amounts is drawn depends on the typeface set above.
        // A total that could not be computed is left blank.
        if (totalAFDiscount != null) {
            txtTotalPrice.setText("`" + df2.format(Double.parseDouble(totalAFDiscount)));
        }
        txtSubTotalValue.setText("`" + amount);
        // Keeps the icon span built in initViews after the name.
        itemname.setText(TextUtils.concat(description, itemname.getText()));
        // Labels are filled even for rows getDataFromIntent hid, so a hidden discount row may hold
        // "Discount(null%)".
        txtDiscount.setText("Discount" + "(" + discount + "%)");
        txtGST.setText("GST(" + strGST + "%)");
        txtDeliveryChargeValue.setText("`" + strDeliveryCharge);
        txtDiscountValue.setText("`" + df2.format(discountValue));
        txtGSTValue.setText("`" + df2.format(gstValue));

        // An empty image name skips the load and leaves the layout's own image.
        if (!(urlOfImage.length() == 0)) {

            // Glide shows the filler drawable until the image arrives, fades it in, and caches the
            // resized result on disk.
            Glide.with(context)
                    .load("https://www.app-host.example/restaurants/food-app/public/uploaded-images/deals-images/" + urlOfImage)
                    .crossFade()
                    .placeholder(R.drawable.ic_background_filler)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(dealsImage);
        }

    }

    /**
     * Back closes the screen; the order button forwards the deal and its computed figures.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:

                finish();

                break;

            case R.id.button_layout:

                // Joins heading and description with '*', for example "Combo*Two pizzas".
                dishID = heading + "*" + description;

                // totalAFDiscount is still null here if computing failed, and is then sent as a
                // null extra.
                Intent intentConfirm = new Intent(DealsDetailsActivity.this, ConfirmAddressActivity.class);
                intentConfirm.putExtra("totalAFDiscount", totalAFDiscount);
                intentConfirm.putExtra("dishID", dishID);
                intentConfirm.putExtra("foodID", foodID);
                intentConfirm.putExtra("discount", discount);
                intentConfirm.putExtra("amount", amount);

                intentConfirm.putExtra("dealsStatus", dealsStatus);
                // discountValue and gstValue are sent unrounded through String.valueOf, for
                // example "20.0". totalAFDiscount is two-decimal text, or the raw price when nothing
                // is added to it. gstValue is "0.0" when no GST was applied.
                intentConfirm.putExtra("discountValue", String.valueOf(discountValue));

                intentConfirm.putExtra("strDeliveryCharge", strDeliveryCharge);

                intentConfirm.putExtra("gstValue", String.valueOf(gstValue));


                intentConfirm.putExtra("strGST", strGST);

                startActivity(intentConfirm);

                break;

        }

    }
}
