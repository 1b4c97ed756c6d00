/*
 * Lists the available promocodes in a vertical RecyclerView, loading them from the server as soon
 * as the views are set up. The back key and the toolbar arrow both finish the screen and then
 * request home data; on success, HomeActivity starts with the menu, deal and deal-of-the-day
 * lists. The activity stays registered with MyApp for connectivity callbacks while in the
 * foreground: it is removed in onPause and added again in onResume.
 */
package com.oblavo.housefull.notification.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.home.activity.HomeActivity;
import com.oblavo.housefull.home.menu.model.DealsOfTheDayResponse;
import com.oblavo.housefull.home.menu.model.DealsResponse;
import com.oblavo.housefull.home.menu.model.MenuCategoryResponse;
import com.oblavo.housefull.home.menu.model.PromocodeResponse;
import com.oblavo.housefull.home.menu.model.PromocodeResult;
import com.oblavo.housefull.home.model.HomeDataResult;
import com.oblavo.housefull.notification.adapter.PromocodeAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PromocodeActivity extends AppCompatActivity implements InternetConnectionListener {

    /**
     * Holds this activity, set in onCreate before init, so the layout manager and adapter get a
     * non-null context.
     */
    Context context;
    LinearLayoutManager linearLayoutManager;
    Toolbar toolbar;
    /**
     * Filled only in getHomeDataFromServer and passed on to HomeActivity.
     */
    List<DealsResponse> listOfDeals;
    List<DealsOfTheDayResponse> listDealsOfTheDay;
    List<MenuCategoryResponse> listOfMenu;
    RecyclerView rv_promocode;
    PromocodeAdapter adapter;
    /**
     * Replaced by the server's result list on each successful load, and the adapter is built from
     * it.
     */
    ArrayList<PromocodeResult> promocodeResults;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promocode);
        context = this;
        init();
        ((MyApp)getApplication()).setInternetConnectionListener(this);
    }


    public void init(){
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("Promocode");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, so the arrow and the back key share the same
                // finish-then-load-home path.
                onBackPressed();
            }
        });

        linearLayoutManager = new LinearLayoutManager(context);

        rv_promocode = findViewById(R.id.rv_promocode);
        rv_promocode.setLayoutManager(linearLayoutManager);
        // The request runs last, after the RecyclerView has its layout manager, because its
        // callback sets the adapter on it.
        promocodeTask();
    }

    private void promocodeTask() {
        Call<PromocodeResponse> call = ((MyApp) getApplication()).getApiService().getPormocode();
        call.enqueue(new retrofit2.Callback<PromocodeResponse>() {
            @Override
            public void onResponse(Call<PromocodeResponse> call, Response<PromocodeResponse> response) {
                if (response.isSuccessful()) {
                    // A non-2xx status does nothing; only a body with error false is examined
                    // further.
                    if (!response.body().getError()) {

                        promocodeResults = new ArrayList<>();
                        promocodeResults = response.body().getResults();
                        // A null or empty list leaves the RecyclerView without an adapter and
                        // shows the server's message as a long toast instead.
                        if (promocodeResults != null && !promocodeResults.isEmpty()) {
                             adapter = new PromocodeAdapter(context, promocodeResults);
                            rv_promocode.setAdapter(adapter);
                        }else {
                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<PromocodeResponse> call, Throwable t) {
                // Transport failures, timeouts and unparsable bodies land here with a short retry
                // toast; HTTP error statuses go to onResponse instead.
                Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads home data. On error false, it starts HomeActivity with the three lists and finishes
     * this activity; unsuccessful statuses, error true and failures do nothing.
     */
    private void getHomeDataFromServer() {
        Call<HomeDataResult> call = ((MyApp) getApplication()).getApiService().getHomeData();
        call.enqueue(new retrofit2.Callback<HomeDataResult>() {
            @Override
            public void onResponse(Call<HomeDataResult> call, Response<HomeDataResult> response) {
                if (response.isSuccessful()) {
                    try {
                        if (!response.body().getError()) {
                            listDealsOfTheDay = new ArrayList<>();
                            listOfDeals = new ArrayList<>();
                            listOfMenu = new ArrayList<>();

                            listDealsOfTheDay = response.body().getDealOfTheDay();
                            listOfDeals = response.body().getDealList();
                            listOfMenu = response.body().getMenuList();
                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            Bundle bundle = new Bundle();
                            // These casts need ArrayLists of Parcelable items; anything else
                            // throws, the catch logs it, and HomeActivity is not started.
                            bundle.putParcelableArrayList("menuList", (ArrayList<? extends Parcelable>) listOfMenu);
                            bundle.putParcelableArrayList("dealsList", (ArrayList<? extends Parcelable>) listOfDeals);
                            bundle.putParcelableArrayList("dealOfTheDayList", (ArrayList<? extends Parcelable>) listDealsOfTheDay);

                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<HomeDataResult> call, Throwable t) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item starts the same home-data load as the back key, but without
                // finishing the activity first.
                getHomeDataFromServer();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The screen finishes before the request is made; the enqueued callback still starts
        // HomeActivity if the data arrives.
        super.onBackPressed();
        getHomeDataFromServer();
    }

    @Override
    public void onInternetUnavailable() {
        Toast.makeText(getApplicationContext(), "Internet not available", Toast.LENGTH_LONG)
                .show();
    }

    /**
     * The listener is dropped on every pause and set again on resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ((MyApp) getApplication()).removeInternetConnectionListener();
    }

    @Override
    protected void onResume() {
        // Adds the listener again after each pause so connectivity toasts resume while the list is
        // visible.
        super.onResume();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
    }

    @Override
    public void onCacheUnavailable() {

    }
}
