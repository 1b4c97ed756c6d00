/*
 * Lets the user choose a food-type filter, stores it under "filterType" in the "DefaultAddress"
 * preferences, and reloads the menu with it. On start, the saved value checks the matching radio
 * button, with both as the default. Apply saves the checked button's text, requests all dishes for
 * that filter, replaces the local SQLite menu with the results, then opens MenuActivity and closes
 * this screen. Reset only checks "both" and saves it, without a request. An empty result shows the
 * no-data layout. Listener registration follows the same onResume and onPause pattern as the other
 * screens.
 */
package com.oblavo.housefull.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavo.housefull.R;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.menu.activity.MenuActivity;
import com.oblavo.housefull.home.menu.model.AllDishesResult;
import com.oblavo.housefull.home.menu.model.MenuAllDishesResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefineActivity extends AppCompatActivity implements InternetConnectionListener {


    private RadioGroup radioButtonGroup;

    private AppCompatRadioButton radioButtonBoth, radioButtonVeg, radioButtonNonVeg;

    Context context;

    RelativeLayout noInternetLayout, noDataFoundLayout, relativeLayout;

    private TextView applyFilter;

    private TextView resetButton;

    List<AllDishesResult> lisOfMenuCategory;

    private ProgressDialog pDialog;

    /**
     * Handle to the "DefaultAddress" preferences file; loadFilterSettings opens the same file
     * again by name.
     */
    SharedPreferences prefs;

    /**
     * Holds the current filter value; it is sent to getAllMenu and written under "filterType".
     */
    String filterType;

    private SqliteHandler sqliteHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refine_layout);
        context = this;

        sqliteHandler = new SqliteHandler(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("Filter");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
        // Must follow initViews, since it checks the radio buttons that initViews looks up.
        loadFilterSettings();
        setListener();
    }

    private void initViews() {

        prefs = getSharedPreferences("DefaultAddress", MODE_PRIVATE);

        pDialog = new ProgressDialog(this,AlertDialog.THEME_HOLO_LIGHT);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);

        radioButtonGroup = findViewById(R.id.radio_types_of_food);
        radioButtonBoth = findViewById(R.id.radio_both);
        radioButtonVeg = findViewById(R.id.radio_veg);
        radioButtonNonVeg = findViewById(R.id.radio_non_veg);
        applyFilter = findViewById(R.id.apply_filter);
        resetButton = findViewById(R.id.txt_reset);
        relativeLayout = findViewById(R.id.rl_header);
        noInternetLayout = findViewById(R.id.rl_no_internet);
        noDataFoundLayout = findViewById(R.id.rl_no_data);
    }

    private void loadFilterSettings() {
        final SharedPreferences settings = getSharedPreferences("DefaultAddress", MODE_PRIVATE);

        // Returns an empty string when nothing has been saved, and that case lands in the final
        // else branch, which checks Both.
        filterType = settings.getString("filterType", "");
        // Values saved by saveFilterSettings are radio button labels, so a label must equal one of
        // these strings exactly to be restored; for example, a saved "Veg" matches none of them
        // and shows Both.
        if (filterType.equals("both")) {
            radioButtonBoth.setChecked(true);
        } else if (filterType.equals("veg")) {
            radioButtonVeg.setChecked(true);
        } else if (filterType.equals("non-veg")) {
            radioButtonNonVeg.setChecked(true);
        } else {
            radioButtonBoth.setChecked(true);
        }
    }

    private void setListener() {
        applyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFilterSettings();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only changes the selection and the stored value. It sends no request and
                // keeps the screen open.
                radioButtonBoth.setChecked(true);
                final SharedPreferences.Editor editor = prefs.edit();
                filterType = "both";
                editor.putString("filterType", filterType);
                editor.apply();
            }
        });
    }

    private void saveFilterSettings() {

        // loadFilterSettings always checks one button first, and the group cannot be unchecked by
        // the user, so a valid id is always returned here.
        int radioId = radioButtonGroup.getCheckedRadioButtonId();
        final AppCompatRadioButton radioButton = findViewById(radioId);

        final SharedPreferences.Editor editor = prefs.edit();
        // The button's visible text becomes both the stored value and the filter sent to the
        // server.
        filterType = radioButton.getText().toString();
        editor.putString("filterType", filterType);
        editor.apply();

        // The request is async and its callback runs on the main thread after this method returns,
        // so showing the spinner afterwards is still in time.
        updateMenuList();

        pDialog.setMessage("Please, wait ...");
        showDialog();

    }

    private void updateMenuList() {
        ((MyApp) getApplication()).getApiService().getAllMenu(filterType).enqueue(new Callback<MenuAllDishesResponse>() {
            @Override
            public void onResponse(Call<MenuAllDishesResponse> call, Response<MenuAllDishesResponse> response) {
                if (response.isSuccessful()) {
                    try {
                        // A reply that flags an error changes nothing on screen; the spinner is
                        // hidden after the try block.
                        if (!response.body().getError()) {
                            lisOfMenuCategory = response.body().getResults();
                            if (lisOfMenuCategory != null && !lisOfMenuCategory.isEmpty()) {

                                //Storage forreloading purpose
                                sqliteHandler.deleteMenu();
                                // The delete just above runs first, so the local menu holds only
                                // the dishes for this filter when MenuActivity reads it.
                                sqliteHandler.addMenu(lisOfMenuCategory);

                                final Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                                intent.putExtra("menuCategoryID", 0);
                                startActivity(intent);
                                // Closes the filter screen so that back from the menu does not
                                // return to it.
                                finish();

                            } else {
                                relativeLayout.setVisibility(View.GONE);
                                noInternetLayout.setVisibility(View.GONE);
                                // Only an empty or null result list reaches this branch;
                                // relativeLayout is hidden as well.
                                noDataFoundLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    // Placed after the try/catch, so the spinner is hidden on every 2xx path,
                    // including when an exception was caught.
                    hideDialog();
                } else {
                    hideDialog();
                }
            }

            @Override
            public void onFailure(Call<MenuAllDishesResponse> call, Throwable t) {
                hideDialog();
            }
        });
    }

    @Override
    public void onInternetUnavailable() {
        // Hides the header layout and shows the no-internet layout when the application reports
        // that the connection is lost.
        relativeLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCacheUnavailable() {

    }

    @Override
    public void onBackPressed() {
        // Only delegates, so back behaves as it does by default and closes the screen.
        super.onBackPressed();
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

    /**
     * The isShowing guards make repeated show or hide calls harmless.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
