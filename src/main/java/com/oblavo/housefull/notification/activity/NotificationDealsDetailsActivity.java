/*
 * Shows one deal opened from a notification and lets the user claim it. onCreate reads the deal id
 * from the "article_id" extra and fetches that deal. The reply fills the heading, description and
 * poster, and it caches the price, the discount and the deal id in fields. Tapping the card checks
 * the offer's validity for the logged-in user on today's date, and that check can forward the
 * cached fields to DealsDetailsActivity. Leaving through back or the home item fetches the home
 * data and starts HomeActivity with its three lists.
 */
package com.oblavo.housefull.notification.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationDealsDetailsActivity extends AppCompatActivity implements InternetConnectionListener {

    CardView cardView;
    ImageView imageView;
    TextView textViewDealHeading, textViewDealDesc;
    Toolbar toolbar;
    SqliteHandler sqLiteHandler;

    /**
     * getDealsByID fills these, and checkOfferValidity reads them later, so they only hold values
     * once the deal reply has arrived; foodID holds the value of getDealsId from that reply.
     */
    String urlOfImage, dealHeading, dealDesc, price, discount, dealID, foodID, user_id;
    /**
     * Only getHomeDataFromServer sets these, and it forwards them to HomeActivity.
     */
    List<MenuCategoryResponse> listOfMenu;
    List<DealsResponse> listOfDeals;
    List<DealsOfTheDayResponse> listDealsOfTheDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals_details);

        setTitle("Deal");

        sqLiteHandler = new SqliteHandler(getApplicationContext());

        HashMap<String, String> user = sqLiteHandler.getUserDetails();
        // The logged-in user's id, passed unchanged to the validity check.
        user_id = user.get("LoggedInUserID");

        initViews();

        ((MyApp) getApplication()).setInternetConnectionListener(this);

        // If reading the extra or starting the request throws, the try keeps onCreate from
        // crashing, and the screen keeps its layout defaults.
        try {
            dealID = getIntent().getStringExtra("article_id");
            getDealsByID();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("Deals");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // Toolbar navigation goes through onBackPressed, so it takes the same route back to home
        // as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        this.cardView = findViewById(R.id.cardView_deals_of_the_day);
        this.textViewDealHeading = findViewById(R.id.tv_deal_heading);
        this.textViewDealDesc = findViewById(R.id.tv_deal_desc);
        this.imageView = findViewById(R.id.imageView_deal_poster);
    }

    private void getDealsByID() {
        Call<NotificationResponseDealOfTheDay> call = ((MyApp) getApplication()).getApiService().getDealsByID(dealID);
        call.enqueue(new Callback<NotificationResponseDealOfTheDay>() {
            @Override
            public void onResponse(Call<NotificationResponseDealOfTheDay> call, Response<NotificationResponseDealOfTheDay> response) {
                if (response.isSuccessful()) {
                    // A false error flag fills the views. A true flag shows "Try Again" and leaves
                    // the card without a click handler, so the validity check cannot run.
                    if (!response.body().getError()) {

                        urlOfImage = response.body().getUrlPoster();
                        dealHeading = response.body().getHead();
                        dealDesc = response.body().getBody();
                        price = response.body().getPrice();
                        discount = response.body().getDiscount();
                        foodID = response.body().getDealsId();

                        // TextUtils.isEmpty treats null and "" alike, so either one becomes an
                        // empty string before setText.
                        textViewDealHeading.setText(TextUtils.isEmpty(dealHeading) ? "" : dealHeading);
                        textViewDealDesc.setText(TextUtils.isEmpty(dealDesc) ? "" : dealDesc);

                        // An empty or missing file name skips loading, so the layout's default
                        // image stays. The name is appended to a fixed upload path.
                        if (!TextUtils.isEmpty(urlOfImage))
                            Glide.with(NotificationDealsDetailsActivity.this).load("https://www.restaurant-host.example/restaurants/food-app/public/uploaded-images/deals-images/" + urlOfImage).crossFade()
                                    .placeholder(R.drawable.ic_background_filler)
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .into(imageView);

                        // The handler is attached only here, after the fields are set, so a tap
                        // before the deal loads does nothing and checkOfferValidity sees the
                        // values from this reply.
                        cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkOfferValidity();
                            }
                        });
                    } else {
                        Toast.makeText(NotificationDealsDetailsActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<NotificationResponseDealOfTheDay> call, Throwable t) {

            }
        });
    }

    private void checkOfferValidity() {

        // The date is formatted as a four-digit year with two-digit month and day in the device's
        // default locale, and it is sent as the day to check the offer against.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = sdf.format(new Date());

        Call<CheckDealsOfferValidityModel> call = ((MyApp) getApplication()).getApiService().checkDealsValidity(user_id, foodID, currentDate);
        call.enqueue(new Callback<CheckDealsOfferValidityModel>() {
            @Override
            public void onResponse(Call<CheckDealsOfferValidityModel> call, Response<CheckDealsOfferValidityModel> response) {

                if (response.isSuccessful()) {
                    try {
                        // A false error flag shows the server's error_msg as a toast. A true flag
                        // opens DealsDetailsActivity with the cached deal fields and dealsStatus
                        // "1". An unsuccessful HTTP status does nothing.
                        if (!response.body().getError()) {
                            Toast.makeText(getApplicationContext(), response.body().getErrorMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            // The extras pass the strings cached from the deal reply unchanged, so
                            // any of them may be null.
                            Intent i = new Intent(NotificationDealsDetailsActivity.this, DealsDetailsActivity.class);

                            i.putExtra("discount", discount);
                            i.putExtra("heading", dealHeading);
                            i.putExtra("description", dealDesc);
                            i.putExtra("price", price);
                            i.putExtra("urlOfImage", urlOfImage);
                            i.putExtra("foodID", foodID);
                            i.putExtra("dealsStatus", "1");

                            startActivity(i);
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
     * Fetches the home lists. On a reply with a false error flag, it passes them to HomeActivity
     * in a Bundle under "menuList", "dealsList" and "dealOfTheDayList", then finishes.
     */
    private void getHomeDataFromServer() {
        Call<HomeDataResult> call = ((MyApp) getApplication()).getApiService().getHomeData();
        call.enqueue(new Callback<HomeDataResult>() {
            @Override
            public void onResponse(Call<HomeDataResult> call, Response<HomeDataResult> response) {
                if (response.isSuccessful()) {
                    try {
                        if (!response.body().getError()) {

                            listDealsOfTheDay = new ArrayList<>();
                            listOfDeals = new ArrayList<>();
                            listOfMenu = new ArrayList<>();

                            // The casts below need ArrayList instances whose elements are
                            // Parcelable. Gson builds a List field as an ArrayList, and a failed
                            // cast is caught and printed by the surrounding try.
                            listDealsOfTheDay = response.body().getDealOfTheDay();
                            listOfDeals = response.body().getDealList();
                            listOfMenu = response.body().getMenuList();
                            Intent i = new Intent(getApplicationContext(), HomeActivity.class);

                            Bundle b = new Bundle();
                            b.putParcelableArrayList("menuList", (ArrayList<? extends Parcelable>) listOfMenu);
                            b.putParcelableArrayList("dealsList", (ArrayList<? extends Parcelable>) listOfDeals);
                            b.putParcelableArrayList("dealOfTheDayList", (ArrayList<? extends Parcelable>) listDealsOfTheDay);
                            i.putExtras(b);

                            startActivity(i);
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
        // Only the home item is handled, but the super call still runs afterwards for every item,
        // and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                getHomeDataFromServer();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. The home request is enqueued after
        // that, and its callback starts HomeActivity once the reply arrives.
        super.onBackPressed();
        getHomeDataFromServer();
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
        // The listener is removed while the activity is paused and set again in onResume, so on
        // first start it is set twice, once in onCreate and once in onResume.
        super.onPause();
        ((MyApp) getApplication()).removeInternetConnectionListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
    }
}
