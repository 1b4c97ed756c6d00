/*
 * Lets the user answer an order-confirmation prompt opened from a notification. onCreate reads the
 * order id from the "article_id" extra. Reject only closes the screen. Accept sends that id to the
 * delivery-confirmation endpoint; if the reply succeeds with a false error flag, it shows the
 * server's result text, opens OrderActivity and closes itself. The activity registers with the
 * application as the internet-connection listener, removes that in onPause and sets it again in
 * onResume.
 */
package com.oblavo.housefull.notification.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.activity.OrderActivity;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.notification.model.DeliveryConfirmationModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmOrderNotificationActivity extends AppCompatActivity implements InternetConnectionListener {

    private Context context;
    private Button btnReject, btnAccept;
    private SqliteHandler handler;
    String foodOrderId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm_notification);

        this.context = this;
        handler = new SqliteHandler(getApplicationContext());
        // Read once here; a missing extra leaves it null, and that null is passed unchanged to the
        // confirmation call when Accept is pressed.
        foodOrderId = getIntent().getStringExtra("article_id");

        // The buttons must be looked up before setListener runs, because it attaches click
        // handlers to both and would hit null references otherwise.
        initViews();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
        setListener();
    }

    private void initViews() {

        this.btnAccept = findViewById(R.id.btn_accept);
        this.btnReject = findViewById(R.id.btn_reject);
    }

    private void setListener() {

        this.btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDataFromServer();
            }
        });
    }

    private void getDataFromServer() {

        // The request is asynchronous and its callback runs when it completes, so each Accept tap
        // enqueues a request of its own.
        Call<DeliveryConfirmationModel> call = ((MyApp) getApplication()).getApiService().deliveryConfirmationByUser(foodOrderId);
        call.enqueue(new Callback<DeliveryConfirmationModel>() {
            @Override
            public void onResponse(Call<DeliveryConfirmationModel> call, Response<DeliveryConfirmationModel> response) {

                if (response.isSuccessful()) {
                    // The body is read inside the try, so a missing body or a missing error flag
                    // throws here and is only printed; nothing is shown and the screen stays open.
                    try {
                        if (!response.body().getError()) {
                            Toast.makeText(getApplicationContext(), response.body().getResult(), Toast.LENGTH_LONG).show();
                            Intent i = new Intent(getApplicationContext(), OrderActivity.class);
                            startActivity(i);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request gives no feedback, and the activity stays open, so Accept can be
            // pressed again.
            @Override
            public void onFailure(Call<DeliveryConfirmationModel> call, Throwable t) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onInternetUnavailable() {
        Toast.makeText(getApplicationContext(), "Internet not available", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCacheUnavailable() {

    }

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

}
