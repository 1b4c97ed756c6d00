/*
 * Opens a single deal of the day from a notification. onCreate reads the deal id from the
 * launching intent and requests that deal; the response fields are stored on the activity and
 * shown in a card. Tapping the card only works after a successful load. It asks the server whether
 * the offer is valid for this user today, then either shows the server's message or opens
 * DealsDetailsActivity with the stored fields. The back key and the home menu item both fetch home
 * data and, when it arrives, start HomeActivity with the menu, deal and deal-of-the-day lists.
 */
package com.oblavo.housefull.notification.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblavo.housefull.R;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.activity.HomeActivity;
import com.oblavo.housefull.home.menu.activity.DealsDetailsActivity;
import com.oblavo.housefull.home.menu.model.CheckDealsOfferValidityModel;
import com.oblavo.housefull.home.menu.model.DealsOfTheDayResponse;
import com.oblavo.housefull.home.menu.model.DealsResponse;
import com.oblavo.housefull.home.menu.model.MenuCategoryResponse;
import com.oblavo.housefull.home.model.HomeDataResult;
import com.oblavo.housefull.notification.model.NotificationResponseDealOfTheDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationDealsOfTheDayActivity extends AppCompatActivity implements InternetConnectionListener {

    TextView textViewDealHeading, textViewDealDesc;
    ImageView imageView;
    CardView cardView;
    Toolbar toolbar;
    /**
     * Filled from the deal response in getDealsOfTheDayByID and read later by checkOfferValidity;
     * user_id comes from the local user record instead. foodID holds the deal's id as the server
     * returns it, and that id is what the validity check and the details screen receive.
     */
    String urlOfImage, dealHeading, dealDesc, discount, price, foodID, user_id;
    String dealID;
    /**
     * Filled only by getHomeDataFromServer and passed on to HomeActivity; nothing else in this
     * activity reads these lists.
     */
    List<DealsOfTheDayResponse> listDealsOfTheDay;
    List<DealsResponse> listOfDeals;
    SqliteHandler sqLiteHandler;
    List<MenuCategoryResponse> listOfMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals_of_the_day_notificaton);
        setTitle("Deal of The Day");
        // Views and user_id must be set before the request below, because its callback writes into
        // these views.
        initViews();

        ((MyApp) getApplication()).setInternetConnectionListener(this);

        try {
            // The id arrives as the "article_id" extra; when the extra is absent, getStringExtra
            // yields null and that null goes to the request. The try only covers building and
            // enqueuing the call, not errors raised later in the asynchronous callback.
            dealID = getIntent().getStringExtra("article_id");
            getDealsOfTheDayByID();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initViews() {

        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("Deals Of The Day");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The toolbar arrow only finishes this screen, while the back key and the home menu item
        // also load home data.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // user_id comes from the local user record, stored there as "LoggedInUserID".
        sqLiteHandler = new SqliteHandler(getApplicationContext());
        HashMap<String, String> user = sqLiteHandler.getUserDetails();
        user_id = user.get("LoggedInUserID");

        cardView = findViewById(R.id.cardView_deals_of_the_day);
        textViewDealHeading = findViewById(R.id.tv_deal_heading);
        textViewDealDesc = findViewById(R.id.tv_deal_desc);
        imageView = findViewById(R.id.imageView_deal_poster);


    }


    /**
     * Fetches one deal by dealID; on Android, Retrofit runs onResponse on the main thread, so the
     * callback can set the views directly.
     */
    private void getDealsOfTheDayByID() {
        Call<NotificationResponseDealOfTheDay> call = ((MyApp) getApplication()).getApiService().getDealsByID(dealID);
        call.enqueue(new retrofit2.Callback<NotificationResponseDealOfTheDay>() {
            @Override
            public void onResponse(Call<NotificationResponseDealOfTheDay> call, Response<NotificationResponseDealOfTheDay> response) {
                // Non-2xx statuses and onFailure are ignored without feedback; only a body whose
                // error flag is false fills the screen, and error true shows a retry toast.
                if (response.isSuccessful()) {
                    try {
                        if (!response.body().getError()) {

                            urlOfImage = response.body().getUrlPoster();
                            dealHeading = response.body().getHead();
                            dealDesc = response.body().getBody();
                            price = response.body().getPrice();
                            discount = response.body().getDiscount();
                            foodID = response.body().getDealsId();

                            // A null heading or description throws here; the catch below logs it
                            // and the card never gets its click listener, so it stays inert.
                            textViewDealHeading.setText(!dealHeading.isEmpty() ? dealHeading : "");
                            textViewDealDesc.setText(!dealDesc.isEmpty() ? dealDesc : "");

                            // An empty poster name skips loading and leaves the image view as the
                            // layout defines it; otherwise the name is appended to a fixed
                            // deal-images base path. RESULT caching stores the transformed image
                            // on disk rather than the source.
                            if (urlOfImage.length() != 0) {
                                String url = "https://media.example/restaurants/food-app/public/uploaded-images/deals-images/" + urlOfImage;
                                Glide.with(NotificationDealsOfTheDayActivity.this)
                                        .load(url)
                                        .crossFade()
                                        .placeholder(R.drawable.ic_background_filler)
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .into(imageView);
                            }
                            // The listener is attached only after every field above has been
                            // assigned, which is what lets checkOfferValidity rely on foodID,
                            // price and the others.
                            cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkOfferValidity();
                                }
                            });
                        } else {
                            Toast.makeText(NotificationDealsOfTheDayActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<NotificationResponseDealOfTheDay> call, Throwable t) {
            }
        });

    }

    /**
     * Asks the server whether this user may take the deal today, sending user_id, foodID and
     * today's date.
     */
    private void checkOfferValidity() {
        // Formats the date as year-month-day with zero-padded month and day, in the device's
        // default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String todayDate = df.format(new Date());
        Call<CheckDealsOfferValidityModel> call = ((MyApp) getApplication()).getApiService().checkDealsValidity(user_id, foodID, todayDate);
        call.enqueue(new retrofit2.Callback<CheckDealsOfferValidityModel>() {
            @Override
            public void onResponse(Call<CheckDealsOfferValidityModel> call, Response<CheckDealsOfferValidityModel> response) {
                if (response.isSuccessful()) {
                    try {
                        // Branches on the error flag. False shows the server's errorMsg as a long
                        // toast. True opens DealsDetailsActivity with the stored deal fields and a
                        // dealsStatus of "1".
                        if (!response.body().getError()) {
                            Toast.makeText(getApplicationContext(), response.body().getErrorMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(NotificationDealsOfTheDayActivity.this, DealsDetailsActivity.class);
                            intent.putExtra("discount", discount);
                            intent.putExtra("heading", dealHeading);
                            intent.putExtra("description", dealDesc);
                            intent.putExtra("price", price);
                            intent.putExtra("urlOfImage", urlOfImage);
                            intent.putExtra("foodID", foodID);
                            intent.putExtra("dealsStatus", "1");
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckDealsOfferValidityModel> call, Throwable t) {
            }
        });
    }

    /**
     * Loads the home screen data. When it arrives with error false, this starts HomeActivity with
     * the three lists in a bundle and finishes this activity.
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
                            // These casts require the response lists to be ArrayLists of
                            // Parcelable items; any other list type throws ClassCastException, the
                            // catch logs it and no navigation happens.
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
                // Starts the asynchronous home-data load without finishing first, and still
                // returns whatever the superclass reports.
                getHomeDataFromServer();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the request is enqueued afterwards, and
        // its callback still starts HomeActivity if the data arrives.
        super.onBackPressed();
        getHomeDataFromServer();
    }

    @Override
    public void onInternetUnavailable() {
        Toast.makeText(getApplicationContext(), "Internet not available", Toast.LENGTH_LONG)
                .show();
    }

    @Override
    protected void onPause() {
        // Connectivity callbacks are registered only in onCreate, so after the first pause this
        // screen no longer receives them, even when it resumes.
        super.onPause();
        ((MyApp) getApplication()).removeInternetConnectionListener();
    }

    @Override
    public void onCacheUnavailable() {

    }
}
