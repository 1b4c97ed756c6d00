/*
 * One getPormocode call fills the list. Rows are shown through a PromocodeAdapter subclass that
 * adds a tap listener on each bind, and a tap hands that coupon to selectCoupon, which sets the
 * result and finishes. An error reply, an empty list or a failed call returns nothing, and leaving
 * with Back gives the caller RESULT_CANCELED.
 */
package com.oblavo.housefull.home.menu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.home.menu.model.PromocodeResponse;
import com.oblavo.housefull.home.menu.model.PromocodeResult;
import com.oblavo.housefull.notification.adapter.PromocodeAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists the coupons for ConfirmAddressActivity (request 1234). A tapped coupon is returned as
 * "CoupanCode" and "discPromotion" (its discount with a "%", e.g. "15%").
 */
public class UsePromocodeActivity extends AppCompatActivity implements InternetConnectionListener {

    Context context;
    Toolbar toolbar;
    RecyclerView rvPromocode;
    /**
     * Filled from the response and read by the tap listener, so the adapter and the listener index
     * the same list.
     */
    ArrayList<PromocodeResult> promocodeResults;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promocode);
        context = this;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("Apply Promocode");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rvPromocode = findViewById(R.id.rv_promocode);
        // The layout manager is set now; the adapter is attached only when the reply arrives.
        rvPromocode.setLayoutManager(new LinearLayoutManager(context));
        ((MyApp) getApplication()).setInternetConnectionListener(this);
        // Fetched once per create; the list stays empty until the server answers.
        promocodeTask();
    }

    private void promocodeTask() {
        ((MyApp) getApplication()).getApiService().getPormocode().enqueue(new retrofit2.Callback<PromocodeResponse>() {
            @Override
            public void onResponse(Call<PromocodeResponse> call, Response<PromocodeResponse> response) {
                // An HTTP error or error true ends here with nothing shown; a null body throws and
                // is caught.
                if (response.isSuccessful()) {
                    try {
                        if (!response.body().getError()) {
                            promocodeResults = response.body().getResults();
                            // A null or empty list shows the server's message instead of rows.
                            if (promocodeResults != null && !promocodeResults.isEmpty()) {
                                // PromocodeAdapter's rows ignore taps, so a tap listener is set
                                // after its own binding.
                                rvPromocode.setAdapter(new PromocodeAdapter(context, promocodeResults) {
                                    @Override
                                    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                                        // super binds the row first; the listener set afterwards
                                        // replaces any listener left on a recycled view.
                                        super.onBindViewHolder(holder, position);
                                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // position is the bind-time index captured as final;
                                                // the list is not changed after setAdapter, so it
                                                // stays in step.
                                                selectCoupon(promocodeResults.get(position));
                                            }
                                        });
                                    }
                                });
                            } else {
                                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<PromocodeResponse> call, Throwable t) {
            }
        });
    }

    /**
     * The discount is a plain percentage number; ConfirmAddressActivity takes the part before "%".
     */
    private void selectCoupon(PromocodeResult promocodeResult) {
        Intent intent = new Intent();
        intent.putExtra("CoupanCode", promocodeResult.getCoupon());
        intent.putExtra("discPromotion", promocodeResult.getDiscount() + "%");
        // RESULT_OK with both extras is set only here, after a tap.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onInternetUnavailable() {
        Toast.makeText(getApplicationContext(), "Internet not available!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCacheUnavailable() {
    }

    @Override
    protected void onPause() {
        // Registration happens only in onCreate, so after a resume this screen gets no internet
        // callbacks.
        super.onPause();
        ((MyApp) getApplication()).removeInternetConnectionListener();
    }
}
