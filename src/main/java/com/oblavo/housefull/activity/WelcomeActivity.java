/*
 * Order confirmation screen: it shows the order id and date from the intent and saves the id to
 * the "CurrentOrderID" preferences. In the background it fetches the home data lists (menu, deals,
 * deal of the day). Tapping txt_home or pressing back starts HomeActivity as a fresh task and
 * passes those lists as parcelable extras. If the fetch has not finished, or failed, the lists are
 * still null and null extras are sent.
 */
package com.oblavo.housefull.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.home.activity.HomeActivity;
import com.oblavo.housefull.home.menu.model.DealsOfTheDayResponse;
import com.oblavo.housefull.home.menu.model.DealsResponse;
import com.oblavo.housefull.home.menu.model.MenuCategoryResponse;
import com.oblavo.housefull.home.model.HomeDataResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeActivity extends AppCompatActivity implements InternetConnectionListener{
    TextView txt_order,txt_time,txt_home;
    String date;
    /**
     * Defaults to 0 when the intent carries no "OrderId" extra.
     */
    int OrderId;
    Context context;
    List<MenuCategoryResponse> listOfMenu;
    List<DealsResponse> listOfDeals;
    List<DealsOfTheDayResponse> listDealsOfTheDay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        context = this;
        getData();
        // Runs after getData because it displays the date and OrderId that getData reads.
        init();
        ((MyApp)getApplication()).setInternetConnectionListener(this);
        setListener();
        // Fired once at creation; its result lands in the list fields later, so a quick tap on
        // home can send them before they are filled.
        getHomeDataFromServer();
    }

    public void getData(){
        date = getIntent().getStringExtra("date");
        OrderId = getIntent().getIntExtra("OrderId",0);
        SharedPreferences prefs = getSharedPreferences("CurrentOrderID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored as text, so order 42 is saved as "42", and a missing extra is saved as "0". apply
        // writes in the background.
        editor.putString("OrderId", String.valueOf(OrderId));
        editor.apply();
    }

    public void init(){
        txt_order = findViewById(R.id.txt_order);
        txt_time = findViewById(R.id.txt_time);
        txt_home = findViewById(R.id.txt_home);
        // Concatenating with "" turns the int into text; passing an int straight to setText would
        // treat it as a string resource id.
        txt_order.setText(OrderId+"");
        txt_time.setText(date);
    }

    private void getHomeDataFromServer() {
        ((MyApp)getApplication())
                .getApiService()
                .getHomeData()
                .enqueue(new Callback<HomeDataResult>() {
                    @Override
                    public void onResponse(Call<HomeDataResult> call, Response<HomeDataResult> response) {
                        if(response.isSuccessful()) {
                            try {
                                // Only a reply with error false updates the lists; any other
                                // reply, or a null body caught below, leaves them as they were.
                                if (!response.body().getError()) {
                                    listDealsOfTheDay = new ArrayList<>();
                                    listOfDeals = new ArrayList<>();
                                    listOfMenu = new ArrayList<>();
                                    listDealsOfTheDay = response.body().getDealOfTheDay();
                                    listOfDeals = response.body().getDealList();
                                    listOfMenu = response.body().getMenuList();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Failures are ignored, so the lists stay null and HomeActivity receives null
                    // extras.
                    @Override
                    public void onFailure(Call<HomeDataResult> call, Throwable t) {
                    }
                });
    }

    @Override
    public void onInternetUnavailable() {
        // Only a toast; the screen stays usable, since it needs no network to show the order.
        Toast.makeText(getApplicationContext(), "Internet not available!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCacheUnavailable() {
    }

    public void setListener(){
        txt_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, HomeActivity.class);
                Bundle bundle = new Bundle();
                // CLEAR_TASK with NEW_TASK clears the back stack so HomeActivity becomes the new
                // root and this screen cannot be returned to.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The casts need the lists to be ArrayList instances of Parcelable elements, or
                // null; any other List type would fail the cast.
                bundle.putParcelableArrayList("menuList", (ArrayList<? extends Parcelable>) listOfMenu);
                bundle.putParcelableArrayList("dealsList", (ArrayList<? extends Parcelable>) listOfDeals);
                bundle.putParcelableArrayList("dealOfTheDayList", (ArrayList<? extends Parcelable>) listDealsOfTheDay);
                i.putExtras(bundle);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen; it always goes to HomeActivity with the same
        // extras as the home tap.
        super.onBackPressed();
        Intent i = new Intent(context, HomeActivity.class);
        Bundle bundle = new Bundle();
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        bundle.putParcelableArrayList("menuList", (ArrayList<? extends Parcelable>) listOfMenu);
        bundle.putParcelableArrayList("dealsList", (ArrayList<? extends Parcelable>) listOfDeals);
        bundle.putParcelableArrayList("dealOfTheDayList", (ArrayList<? extends Parcelable>) listDealsOfTheDay);
        i.putExtras(bundle);
        startActivity(i);
        finish();
    }
}
