/*
 * Shows a delivery person's orders in a list and lets them confirm a delivery or log out. onCreate
 * builds the toolbar and finds the views, then registers for connectivity callbacks, wires the
 * logout and pull-to-refresh listeners and fetches the order history for the user id stored in the
 * local SQLite user details. When orders arrive, a DeliveryBoyOrderAdapter is built over that list
 * with this activity as its click listener. A Delivery tap therefore comes back to onOrderClick,
 * which reads the same listofOrder by position and posts a confirmation request. The menu and
 * deals lists from the launching intent are only held so that logout can pass them on to the
 * sign-in screen.
 */
package com.oblavo.housefull.home.deliveryBoy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.clickListener.OrderClickListener;
import com.oblavo.housefull.helper.SessionManager;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.activity.SignInActivity;
import com.oblavo.housefull.home.deliveryBoy.adapter.DeliveryBoyOrderAdapter;
import com.oblavo.housefull.home.deliveryBoy.model.OrderConfirmByDeliveryBoy;
import com.oblavo.housefull.home.deliveryBoy.model.OrderResponse;
import com.oblavo.housefull.home.deliveryBoy.model.OrderResult;
import com.oblavo.housefull.home.menu.model.DealsOfTheDayResponse;
import com.oblavo.housefull.home.menu.model.DealsResponse;
import com.oblavo.housefull.home.menu.model.MenuCategoryResponse;
import com.oblavo.housefull.pushNotication.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliveryBoyActivity extends AppCompatActivity implements OrderClickListener, InternetConnectionListener {

    private RecyclerView recyclerView;
    private DeliveryBoyOrderAdapter adapter;
    private Context context;
    private ImageView logout;
    private SqliteHandler handler;
    private SessionManager sessionManager;
    /**
     * deliveryBoyId is read once in initViews and reused by every refresh. listofOrder is replaced
     * on each successful fetch, and it is the list that both the adapter and onOrderClick index
     * into.
     */
    String deliveryBoyId;
    RelativeLayout noDataFoundLayout, noInternetLayout;
    List<OrderResponse> listofOrder;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * These three lists come from the launching intent and go to the sign-in intent on logout.
     * They stay null when the intent has no extras, because the exception that follows is caught
     * in initViews.
     */
    List<MenuCategoryResponse> listOfMenu;
    List<DealsResponse> listOfDeals;
    List<DealsOfTheDayResponse> listDealsOfTheDay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_boy);
        // context is the activity itself, which lets the adapter cast it to Activity when it
        // requests the call permission.
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_home);
        toolbar.setTitle("Delivery Boy");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // initViews must run before setListener, which attaches listeners to the views it finds.
        // It must also run before the fetch, which needs deliveryBoyId.
        initViews();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
        setListener();
        getAllDataFromServer();
    }

    private void initViews() {
        handler = new SqliteHandler(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        try {
            Bundle bundle = this.getIntent().getExtras();
            listOfMenu = bundle.getParcelableArrayList("menuList");
            listOfDeals = bundle.getParcelableArrayList("dealsList");
            listDealsOfTheDay = bundle.getParcelableArrayList("dealOfTheDayList");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The id is read after the bundle block, so a missing extra does not stop it from being
        // set.
        deliveryBoyId = handler.getUserDetails().get("LoggedInUserID");
        recyclerView = findViewById(R.id.order_card_grid);
        mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        noInternetLayout = findViewById(R.id.rl_no_internet);
        noDataFoundLayout = findViewById(R.id.rl_no_data);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        logout = findViewById(R.id.img_logout);
    }

    private void setListener() {
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The stored user rows and the session login flag are cleared before the
                    // sign-in screen opens. The casts below work because getParcelableArrayList
                    // returns ArrayList, and a null list casts to null.
                    handler.deleteUsers();
                    sessionManager.setLogin(false);
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(DeliveryBoyActivity.this, SignInActivity.class);
                    bundle.putParcelableArrayList("menuList", (ArrayList<? extends Parcelable>) listOfMenu);
                    bundle.putParcelableArrayList("dealsList", (ArrayList<? extends Parcelable>) listOfDeals);
                    bundle.putParcelableArrayList("dealOfTheDayList", (ArrayList<? extends Parcelable>) listDealsOfTheDay);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    NotificationUtils.clearNotifications(getApplicationContext());
                    // Finishing removes this screen from the back stack, so back from sign-in does
                    // not return to it.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is turned off as soon as the request is queued, not when the
                        // answer arrives, because enqueue returns at once.
                        getAllDataFromServer();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    /**
     * This fetch has three outcomes. A non-empty list gets a new adapter, an empty or null list
     * shows the no-data layout, and a set error flag shows the no-internet layout. Retrofit
     * delivers Android callbacks on the main thread, so views are changed directly. A
     * non-successful HTTP status changes nothing.
     */
    private void getAllDataFromServer() {
        ((MyApp) getApplication()).getApiService().getDeliveryBoyOrderHistory(deliveryBoyId).enqueue(new Callback<OrderResult>() {
            @Override
            public void onResponse(Call<OrderResult> call, Response<OrderResult> response) {
                if (response.isSuccessful()) {
                    try {
                        if (!response.body().getError()){
                            listofOrder = response.body().getResult();
                            if (listofOrder != null && !listofOrder.isEmpty()) {
                                // A fresh adapter is built on every successful load, so the rows
                                // always match the current listofOrder that onOrderClick reads.
                                adapter = new DeliveryBoyOrderAdapter(listofOrder, R.layout.delivery_boy_order_layout, context);
                                recyclerView.setAdapter(adapter);
                                // Only taps need the listener, so it can be set after the adapter
                                // is attached.
                                adapter.setClickListener(DeliveryBoyActivity.this);
                                noDataFoundLayout.setVisibility(View.GONE);
                            } else {
                                // The emptied list stays under the no-data text, so a pull can
                                // load orders later.
                                recyclerView.setAdapter(null);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                noInternetLayout.setVisibility(View.GONE);
                                noDataFoundLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A response whose error flag is set hides the list and reuses the
                            // no-internet layout.
                            noDataFoundLayout.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                            noInternetLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderResult> call, Throwable t) {
                // A transport failure only shows a toast, and the layouts keep whatever state they
                // had.
                Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onOrderClick(View v, int position) {
        // position comes from the adapter, which was built over this same listofOrder, so it
        // indexes the tapped order.
        OrderResponse orderResponse = listofOrder.get(position);
        String orderId = orderResponse.getUserOrderId();
        String userId = orderResponse.getUserId();
        // The customer id and order id of the tapped row are what the confirmation call needs.
        sendNotificationToUser(userId,orderId);
    }

    /**
     * Asks the server to confirm the order to its customer. getErrorMsg() is shown as a toast
     * whether or not the error flag is set. A transport failure puts the rows back as loaded.
     */
    private void sendNotificationToUser (String userId,String orderId){
        ((MyApp) getApplication()).getApiService().orderConfirmationByDeliveryBoy(userId,orderId).enqueue(new Callback<OrderConfirmByDeliveryBoy>() {
            @Override
            public void onResponse(Call<OrderConfirmByDeliveryBoy> call, Response<OrderConfirmByDeliveryBoy> response) {
                if (response.isSuccessful()){
                    try {
                        if (!response.body().getError()){
                            Toast.makeText(getApplicationContext(),response.body().getErrorMsg(),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(getApplicationContext(),response.body().getErrorMsg(),Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderConfirmByDeliveryBoy> call, Throwable t) {
                // The server was not reached: the tapped button shows Delivery again.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onInternetUnavailable() {
        // The application calls this through the listener registered in onCreate and onResume.
        mSwipeRefreshLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        // The listener is removed while paused and set again in onResume, so connectivity
        // callbacks reach this screen only while it is in the foreground.
        super.onPause();
        ((MyApp) getApplication()).removeInternetConnectionListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
    }

    /**
     * Nothing is done when the cache is unavailable.
     */
    @Override
    public void onCacheUnavailable() {

    }
}
