/*
 * Shows the customer's in-progress and past orders, each section filled by its own Retrofit
 * request. initViews must run first, because it creates the progress dialog and reads the userId
 * that both requests send. getProcessOrders and getPastOrders then run on their own and in either
 * order. Each callback sets its own list field, its RecyclerView adapter and the visibility of its
 * empty text. Both callbacks share the one progress dialog. While this screen is registered as the
 * app's connection listener, onInternetUnavailable swaps the whole scroll view for the no-internet
 * layout.
 */
package com.oblavo.housefull.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavo.housefull.R;
import com.oblavo.housefull.adapter.PastOrdersAdapter;
import com.oblavo.housefull.adapter.ProcessOrderAdapter;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.model.OrderHistoryResponse;
import com.oblavo.housefull.model.OrderHistoryResult;
import com.oblavo.housefull.model.OrderTrackModel;
import com.oblavo.housefull.model.OrderTrackModelResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in customer's orders: those in progress (trackOrder) above the past ones
 * (getOrderHistory). Each section shows its own empty text when it has no order.
 */
public class OrderActivity extends AppCompatActivity implements InternetConnectionListener {

    /**
     * Set to this activity in onCreate and used for the layout managers and the adapters.
     */
    private Context context;
    private ProgressDialog pDialog;
    /**
     * Read from the stored user details in initViews and sent with both order requests, so both
     * requests need it set first.
     */
    private String userId;

    RecyclerView recyclerViewProcess, recyclerViewPast;
    TextView txtNoProcessOrders, txtNoPastOrders;
    NestedScrollView scrollView;
    RelativeLayout noInternetLayout;

    /**
     * Each list is set only from a response whose error flag is false; otherwise it stays null,
     * which its callback shows as the empty text.
     */
    List<OrderTrackModelResponse> listOfProcessOrders;
    List<OrderHistoryResult> listOfPastOrders;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("My Orders");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The toolbar arrow closes this screen, as back does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must come before the requests and the dialog message below: it creates pDialog and reads
        // userId.
        initViews();
        ((MyApp) getApplication()).setInternetConnectionListener(this);

        // Both requests are only enqueued here; their callbacks run after onCreate returns.
        getProcessOrders();
        getPastOrders();

        pDialog.setMessage("Please, wait ...");
        // The dialog was made non-cancelable in initViews, so the screen stays blocked until a
        // callback or a failure dismisses it.
        showDialog();
    }

    private void initViews() {
        pDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);

        userId = new SqliteHandler(getApplicationContext()).getUserDetails().get("LoggedInUserID");

        scrollView = findViewById(R.id.scroll_view);
        recyclerViewProcess = findViewById(R.id.rv_process_orders);
        recyclerViewPast = findViewById(R.id.rv_past_orders);
        txtNoProcessOrders = findViewById(R.id.txt_no_process_orders);
        txtNoPastOrders = findViewById(R.id.txt_no_past_orders);
        noInternetLayout = findViewById(R.id.rl_no_internet);

        recyclerViewProcess.setLayoutManager(new LinearLayoutManager(context));
        // With nested scrolling off, the outer NestedScrollView scrolls both lists as one page
        // instead of each list scrolling on its own.
        recyclerViewProcess.setNestedScrollingEnabled(false);
        recyclerViewPast.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewPast.setNestedScrollingEnabled(false);
    }

    /**
     * Asks trackOrder for this user's in-progress orders and fills the upper list. A non-2xx reply
     * changes no view, and an exception such as a null body is only logged.
     */
    private void getProcessOrders() {
        ((MyApp) getApplication()).getApiService().trackOrder(userId).enqueue(new Callback<OrderTrackModel>() {
            @Override
            public void onResponse(Call<OrderTrackModel> call, Response<OrderTrackModel> response) {
                if (response.isSuccessful()) {
                    try {
                        if (!response.body().getError()) {
                            listOfProcessOrders = response.body().getResult();
                        }
                        // An error or a null or empty list shows the section's empty text.
                        if (listOfProcessOrders != null && !listOfProcessOrders.isEmpty()) {
                            recyclerViewProcess.setAdapter(new ProcessOrderAdapter(listOfProcessOrders, R.layout.item_process_order, context));
                            recyclerViewProcess.setVisibility(View.VISIBLE);
                            txtNoProcessOrders.setVisibility(View.GONE);
                        } else {
                            recyclerViewProcess.setVisibility(View.GONE);
                            txtNoProcessOrders.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every response, successful or not, so the spinner never stays up after
                // a reply.
                hideDialog();
            }

            @Override
            public void onFailure(Call<OrderTrackModel> call, Throwable t) {
                // A network failure changes no view; it only drops the spinner.
                hideDialog();
            }
        });
    }

    /**
     * Same flow as getProcessOrders, but against getOrderHistory, filling the lower list with
     * PastOrdersAdapter. The two requests do not wait for each other.
     */
    private void getPastOrders() {
        ((MyApp) getApplication()).getApiService().getOrderHistory(userId).enqueue(new Callback<OrderHistoryResponse>() {
            @Override
            public void onResponse(Call<OrderHistoryResponse> call, Response<OrderHistoryResponse> response) {
                if (response.isSuccessful()) {
                    try {
                        if (!response.body().getError()) {
                            listOfPastOrders = response.body().getResult();
                        }
                        // An error or a null or empty list shows the section's empty text.
                        if (listOfPastOrders != null && !listOfPastOrders.isEmpty()) {
                            recyclerViewPast.setAdapter(new PastOrdersAdapter(listOfPastOrders, R.layout.item_past_order, context));
                            recyclerViewPast.setVisibility(View.VISIBLE);
                            txtNoPastOrders.setVisibility(View.GONE);
                        } else {
                            recyclerViewPast.setVisibility(View.GONE);
                            txtNoPastOrders.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<OrderHistoryResponse> call, Throwable t) {
                hideDialog();
            }
        });
    }

    @Override
    public void onInternetUnavailable() {
        // Hides the whole order page, both sections included; nothing in this class shows it
        // again.
        scrollView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCacheUnavailable() {

    }

    @Override
    protected void onPause() {
        // Stops the app from sending connection events to this screen once it leaves the
        // foreground.
        super.onPause();
        ((MyApp) getApplication()).removeInternetConnectionListener();
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Both request callbacks call this, and the isShowing check makes whichever finishes second do
     * nothing.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
