/*
 * Runs a search for the text passed in the intent and lists the matching dishes; tapping one adds
 * it to a cart kept in SQLite. onCreate reads the intent extras, builds the views and the progress
 * dialog, registers with MyApp for connection callbacks and sends the search. The reply either
 * fills the list through MenuDishsAdapterNew or shows the no-data layout, and each reply or
 * failure closes the dialog. Taps come back through onDishesClick, which inserts the dish into the
 * cart and shows a success or error mark by comparing the dish's max with the quantity already in
 * the cart.
 */
package com.oblavo.housefull.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.adapter.MenuDishsAdapterNew;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.clickListener.DishClickListener;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.menu.activity.DishCartActivity;
import com.oblavo.housefull.home.menu.model.MenuAllResponseResult;
import com.oblavo.housefull.model.SearchingResponse;
import com.oblavo.housefull.utils.PrefernceSettings;

import java.util.List;

import net.steamcrafted.loadtoast.LoadToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives dish taps from the adapter and connection callbacks from MyApp.
 */
public class SearchActivity extends AppCompatActivity implements DishClickListener, InternetConnectionListener {

    private Context context;
    Toolbar toolbar;
    /**
     * Search results from the last reply; positions passed to onDishesClick index into this list.
     */
    private List<MenuAllResponseResult> dishes;
    private MenuDishsAdapterNew menuDishesAdapter;
    private RecyclerView recyclerView;
    private ProgressDialog pDialog;
    /**
     * The most recently tapped dish, overwritten on each tap.
     */
    MenuAllResponseResult dish;
    SqliteHandler sqlMenuHelper;
    private TextView txtCartCounter;
    String searchText;
    RelativeLayout relativeLayout,noInternetLayout,noDataFoundLayout;
    /**
     * filterType comes from the "DefaultAddress" preferences; an empty or missing value becomes
     * "both" before the request is sent.
     */
    String userId, filterType;
    /**
     * Quantity of the tapped dish already in the cart, read before the new insert.
     */
    int quantityInCart = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        toolbar=findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("Searching");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before getDataFromServer, which sends userId and searchText. initViews
        // must also come first: it creates pDialog and reads filterType.
        getDataFromIntent();
        initViews();

        ((MyApp) getApplication()).setInternetConnectionListener(this);

        // Retrofit delivers the reply on the main thread only after onCreate returns, so the
        // dialog shown below is already up when a callback calls hideDialog.
        getDataFromServer();

        pDialog.setMessage("Please, wait ...");
        showDialog();

        try {
            // Shows the current number of cart rows from the database; an exception is printed and
            // leaves the counter as laid out.
            txtCartCounter.setText(sqlMenuHelper.countRecord() + "");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDataFromIntent() {
//--------------------Get Intent Datas---------------//
        Intent intent = getIntent();
        // getStringExtra gives null for an absent extra, and both values are sent unchanged with
        // the search request.
        userId = intent.getStringExtra("strUserLoggedIn");
        searchText = intent.getStringExtra("searchText");
    }

    private void initViews() {

        pDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminate(false);
        // Not cancelable by the user, so only hideDialog closes it.
        pDialog.setCancelable(false);

        sqlMenuHelper = new SqliteHandler(getApplicationContext());
        recyclerView = findViewById(R.id.r_view_dishes);

        txtCartCounter = findViewById(R.id.tv_cart_counter);

        relativeLayout = findViewById(R.id.rl_header);
        LinearLayout cartButton = findViewById(R.id.button_layout);
        noInternetLayout = findViewById(R.id.rl_no_internet);
        noDataFoundLayout = findViewById(R.id.rl_no_data);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        SharedPreferences prefs = getSharedPreferences("DefaultAddress", MODE_PRIVATE);
        // An absent key yields "", which getDataFromServer replaces with "both".
        filterType = prefs.getString("filterType", "");

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cart rows, a toast is shown and DishCartActivity is not opened.
                if (sqlMenuHelper.countRecord() == 0) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Your cart is empty!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 40);
                    toast.show();
                } else {
                    Intent i = new Intent(context, DishCartActivity.class);
                    startActivity(i);
                }
            }
        });
//----------------Back Button------------------------------//
        Button backButton = findViewById(R.id.backbutton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    private void getDataFromServer() {
        if (filterType == null || filterType.isEmpty()){
            filterType = "both";
        }

        ((MyApp) getApplication()).getApiService().searchingMethod(userId, filterType, searchText).enqueue(new Callback<SearchingResponse>() {
            @Override public void onResponse(Call<SearchingResponse>call, Response<SearchingResponse>response) {
                if (response.isSuccessful()) {
                    try{
                        Boolean error = response.body().getError();

                        // Only a reply without the error flag and with at least one dish fills the
                        // list. An error flag, a null or empty list, or an exception while reading
                        // the body, such as a null body, shows the no-data layout.
                        if (!error) {
                            dishes = response.body().getProduct();

                            if (dishes != null && !dishes.isEmpty()){
                                menuDishesAdapter = new MenuDishsAdapterNew(dishes, context);
                                recyclerView.setAdapter(menuDishesAdapter);
                                // Taps on a result come back to onDishesClick with a position in
                                // dishes.
                                menuDishesAdapter.setClickListener(SearchActivity.this);
                            }else {
                                relativeLayout.setVisibility(View.GONE);
                                noInternetLayout.setVisibility(View.GONE);
                                noDataFoundLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            relativeLayout.setVisibility(View.GONE);
                            noInternetLayout.setVisibility(View.GONE);
                            noDataFoundLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        relativeLayout.setVisibility(View.GONE);
                        noInternetLayout.setVisibility(View.GONE);
                        noDataFoundLayout.setVisibility(View.VISIBLE);
                    }
                    hideDialog();
                } else {
                    // An unsuccessful HTTP status only closes the dialog and leaves the layout
                    // unchanged.
                    hideDialog();
                }
            }
            @Override public void onFailure(Call<SearchingResponse>call, Throwable t) {
                hideDialog();
            }
        });
    }

    @Override public void onInternetUnavailable() {
        relativeLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    @Override public void onCacheUnavailable() {}

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters from MyApp while paused and refreshes the counter from the database.
        try {
            ((MyApp) getApplication()).removeInternetConnectionListener();
            txtCartCounter.setText(sqlMenuHelper.countRecord() + "");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Registers with MyApp again so onInternetUnavailable can switch layouts while the
        // activity is visible.
        super.onResume();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
//-----------------Set Cart Value, Cart value show when all activity open------------------//

        try {
            txtCartCounter.setText(sqlMenuHelper.countRecord() + "");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
//-----------------Set Cart Value, Cart value show when all activity open------------------//
        try {
            // Refreshes the counter on each start, so returning from DishCartActivity shows the
            // current row count.
            txtCartCounter.setText(sqlMenuHelper.countRecord() + "");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDishesClick(View view, int position) {

        // Progress toast shown while the tap is handled; every path ends it with lt.success or
        // lt.error.
        final LoadToast lt = new LoadToast(context).setTranslationY(1500).setBackgroundColor(Color.LTGRAY).setProgressColor(Color.GREEN);
        lt.show();

        // The position indexes dishes, the list the adapter was built from.
        dish = dishes.get(position);
        // Stamps the dish with the max from PrefernceSettings before it is stored with the cart
        // row and compared below.
        dish.setmax(PrefernceSettings.getMax());
        // Reset so a failed count leaves 0 rather than the previous dish's count. A non-numeric
        // dish ID can't key a cart row: the tap ends in the error mark and adds nothing.
        quantityInCart = 0;
        try {
            quantityInCart = sqlMenuHelper.countRecordbynid(Long.parseLong(dish.getDishID()));                                               //  Quantity of this dish in the cart
        } catch (NumberFormatException e) {
            lt.error();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Inserts the dish with the quantity from PrefernceSettings and the dish's max. The insert
        // runs before the comparison below, which only picks the toast's mark.
        sqlMenuHelper.inserRecord(Long.parseLong(dish.getDishID()), dish.getDishName(), dish.getDishImage(), Integer.valueOf(PrefernceSettings.getQuantity()), dish.getDishPrice(), dish.getmax());                          //   Inserting Record
        txtCartCounter.setText(sqlMenuHelper.countRecord() + "");

        int max = Integer.parseInt(dish.getmax());
        // Compares the limit with the quantity taken before this insert. With max 3, a quantity of
        // 2 gives success and 3 gives error.
        if (max > quantityInCart) {
            // Both outcomes are posted with the same 200 ms delay on a Handler created on the main
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lt.success();
                }
            }, 200);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lt.error();
                }
            }, 200);
        }
    }

    private void showDialog() {
        // The isShowing checks in showDialog and hideDialog make a repeated call do nothing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
