/*
 * Shows the kitchen's orders in a swipe-to-refresh list and lets staff move an order forward by
 * tapping its button. onCreate builds the toolbar and views, registers with the application for
 * connectivity callbacks, wires the logout and refresh listeners, then fetches the order history.
 * Each fetch that returns orders builds a new adapter over the returned list. A row tap comes back
 * through onOrderClick, which sends a status update and then fetches the whole list again. The
 * menu, deals and deal-of-the-day lists arrive as intent extras and are used only to pass them on
 * to the sign-in screen at logout.
 */
package com.oblavo.housefull.home.kitchen.activity;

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
import com.oblavo.housefull.home.kitchen.adapter.KitchenOrderAdapter;
import com.oblavo.housefull.home.kitchen.model.KitchenResponse;
import com.oblavo.housefull.home.kitchen.model.KitchenResult;
import com.oblavo.housefull.home.kitchen.model.UpdateOrderStatus;
import com.oblavo.housefull.home.menu.model.DealsOfTheDayResponse;
import com.oblavo.housefull.home.menu.model.DealsResponse;
import com.oblavo.housefull.home.menu.model.MenuCategoryResponse;
import com.oblavo.housefull.pushNotication.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KitchenActivity extends AppCompatActivity implements OrderClickListener, InternetConnectionListener {

    /**
     * The activity itself, kept so the anonymous Retrofit callbacks can build the layout manager
     * and adapter without qualifying this.
     */
    private Context context;
    private RecyclerView recyclerView;
    private KitchenOrderAdapter adapter;
    private SqliteHandler handler;
    private SessionManager sessionManager;
    private ImageView logout;

    /**
     * Orders from the last load that returned some; onOrderClick indexes into it by adapter
     * position, so it must be the same list the current adapter shows.
     */
    List<KitchenResponse> listofOrder;
    /**
     * These three stay null if the launching intent had no extras, since that failure is caught
     * and only logged.
     */
    List<MenuCategoryResponse> listOfMenu;
    List<DealsResponse> listOfDeals;
    List<DealsOfTheDayResponse> listDealsOfTheDay;
    String loggedInUserId;

    SwipeRefreshLayout mSwipeRefreshLayout;
    RelativeLayout noInternetLayout;
    RelativeLayout noDataFoundLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kitchen);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_home);
        toolbar.setTitle("Kitchen Order");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // initViews must run before setListener, which dereferences logout and mSwipeRefreshLayout
        // found there.
        initViews();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
        setListener();
        // Only enqueues the request; the list stays empty until the callback runs.
        getAllDataFromServer();
    }

    //initializing views
    private void initViews() {
        handler = new SqliteHandler(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        loggedInUserId=handler.getUserDetails().get("LoggedInUserID");
        // A missing extras bundle throws inside this block, leaving the three lists null.
        try {
            Bundle bundle = getIntent().getExtras();
            listOfMenu = bundle.getParcelableArrayList("menuList");
            listOfDeals = bundle.getParcelableArrayList("dealsList");
            listDealsOfTheDay = bundle.getParcelableArrayList("dealOfTheDayList");
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView = findViewById(R.id.order_card_grid);
        mSwipeRefreshLayout= findViewById(R.id.swipe_layout);
        noInternetLayout=findViewById(R.id.rl_no_internet);
        noDataFoundLayout=findViewById(R.id.rl_no_data);

        // Rows don't change the RecyclerView's own size, so content changes need no relayout of
        // the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        logout = findViewById(R.id.img_logout);
    }


    //setting up the listeners
    private void setListener() {
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored user and the login flag, then hands the same three lists it
                // received to the sign-in screen as extras.
                try {
                    handler.deleteUsers();
                    sessionManager.setLogin(false);
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(KitchenActivity.this, SignInActivity.class);
                    bundle.putParcelableArrayList("menuList", (ArrayList<? extends Parcelable>) listOfMenu);
                    bundle.putParcelableArrayList("dealsList", (ArrayList<? extends Parcelable>) listOfDeals);
                    bundle.putParcelableArrayList("dealOfTheDayList", (ArrayList<? extends Parcelable>) listDealsOfTheDay);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    NotificationUtils.clearNotifications(getApplicationContext());
                    // finish removes this screen from the back stack, so Back from sign-in does
                    // not return here.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //swipe refresh layout
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getAllDataFromServer();
                        // The spinner is hidden at once, not when the request ends, because
                        // getAllDataFromServer only enqueues the call and returns.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    //makes the api call
    private void getAllDataFromServer() {
        ((MyApp) getApplication()).getApiService().getKitchenHistory().enqueue(new Callback<KitchenResult>() {
            @Override
            public void onResponse(Call<KitchenResult> call, Response<KitchenResult> response) {
                // A non-2xx reply or a body with the error flag set leaves the current list on
                // screen with no message; only onFailure shows one.
                if (response.isSuccessful()) {
                    try {
                        if (!response.body().getError()) {
                            listofOrder = response.body().getResult();
                            if (listofOrder != null && !listofOrder.isEmpty()) {
                                // A fresh adapter is built on every load that returns orders
                                // rather than updating the old one, so the click listener must be
                                // set again on it each time.
                                adapter = new KitchenOrderAdapter(listofOrder, R.layout.kitchen_order_layout, context);
                                recyclerView.setAdapter(adapter);
                                adapter.setClickListener(KitchenActivity.this);
                                // Only the no-data view is hidden here; the swipe layout and
                                // no-internet view keep whatever state onInternetUnavailable or an
                                // earlier empty load left.
                                noDataFoundLayout.setVisibility(View.GONE);
                            }
                            else {
                                // The emptied list stays under the no-data text, so a pull can
                                // load new orders later.
                                recyclerView.setAdapter(null);
                                // Shown again because onInternetUnavailable may have hidden it and
                                // shown the no-internet view instead.
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                noInternetLayout.setVisibility(View.GONE);
                                noDataFoundLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<KitchenResult> call, Throwable t) {
                // Reached when the server could not be contacted; the list keeps its previous
                // contents.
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
    public void onOrderClick(View view, int position) {
        // Sends the tapped order's id; the adapter calls this only for rows whose status is "0".
        updateStatus(listofOrder.get(position).getUserOrderId());
    }

    //makes the api call
    private void updateStatus(String orderId) {
        ((MyApp) getApplication()).getApiService().updateKitchenStatus(orderId).enqueue(new Callback<UpdateOrderStatus>() {
            @Override
            public void onResponse(Call<UpdateOrderStatus> call, Response<UpdateOrderStatus> response) {
                if (response.isSuccessful()) {
                    try {
                        // Both outcomes show the server's message.
                        if (!response.body().getError()) {
                            Toast.makeText(getApplicationContext(), response.body().getErrorMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), response.body().getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reloaded so that each row shows, and acts on, the status the server now holds.
                getAllDataFromServer();
            }

            @Override
            public void onFailure(Call<UpdateOrderStatus> call, Throwable t) {
                // The server was not reached: the tapped button shows Accept again.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onInternetUnavailable() {
        // Hides the whole refreshable list; in the shown code it becomes visible again only in the
        // empty-result branch of getAllDataFromServer.
        mSwipeRefreshLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Required by InternetConnectionListener and left without action here.
     */
    @Override
    public void onCacheUnavailable() {

    }

    @Override
    protected void onPause() {
        // Unregistered while paused so the application does not call back into a screen that is
        // not visible; onResume registers it again.
        super.onPause();
        ((MyApp) getApplication()).removeInternetConnectionListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
    }
}
