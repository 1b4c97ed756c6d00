/*
 * Picks the app's first screen and handles sign-in by mobile number. onCreate restores any home
 * lists passed in the intent; for a session already logged in, it routes by the stored access
 * type. A tap calls loginUser, or registerUser once the name field has been revealed. Success in
 * either goes through withHomeData, which fetches the menu, deals and deal-of-the-day lists only
 * when none were passed in. startNext then forwards all three lists to the next activity. One
 * non-cancelable progress dialog covers every request.
 */
package com.oblavo.housefull.home.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.helper.SessionManager;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.deliveryBoy.activity.DeliveryBoyActivity;
import com.oblavo.housefull.home.kitchen.activity.KitchenActivity;
import com.oblavo.housefull.home.location.activity.CurrentLocationActivity;
import com.oblavo.housefull.home.menu.model.DealsOfTheDayResponse;
import com.oblavo.housefull.home.menu.model.DealsResponse;
import com.oblavo.housefull.home.menu.model.MenuCategoryResponse;
import com.oblavo.housefull.home.model.HomeDataResult;
import com.oblavo.housefull.home.model.LoginResponse;
import com.oblavo.housefull.home.model.SignupResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. A logged-in session goes straight on by its access type; otherwise it signs the
 * mobile number in (or registers it with a name when the server does not know it) and opens the
 * OTP screen with the three home lists.
 */
public class SignInActivity extends AppCompatActivity implements View.OnClickListener, InternetConnectionListener {

    private Context context;
    private ProgressDialog pDialog;
    private EditText edtMobile, edtName;
    /**
     * regId comes from shared preferences and is sent with login and registration even when null.
     * mobile is the trimmed number of the last tap, later passed to the OTP screen.
     */
    private String regId, mobile;
    /**
     * All three stay null unless the intent hands them in or a successful home-data response fills
     * them.
     */
    List<MenuCategoryResponse> listOfMenu;
    List<DealsResponse> listOfDeals;
    List<DealsOfTheDayResponse> listDealsOfTheDay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        context = this;
        ((MyApp) getApplication()).setInternetConnectionListener(this);

        // Logout hands the lists on; at first start there are no extras and the lists stay null.
        try {
            Bundle bundle = getIntent().getExtras();
            listOfMenu = bundle.getParcelableArrayList("menuList");
            listOfDeals = bundle.getParcelableArrayList("dealsList");
            listDealsOfTheDay = bundle.getParcelableArrayList("dealOfTheDayList");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built before the session check below, because withHomeData may show it straight away.
        pDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        // The push service stores the token under "regId"; it is null until it has done so.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Housefull", Context.MODE_PRIVATE);
        regId = sharedPreferences.getString("regId", null);

        edtMobile = findViewById(R.id.edt_mobile);
        edtName = findViewById(R.id.edt_name);
        Button btnSignIn = findViewById(R.id.btn_sign_in);
        btnSignIn.setOnClickListener(this);

        if (new SessionManager(getApplicationContext()).isLoggedIn()) {
            // Routed as VerifyOtpActivity routes a fresh login.
            String accessType = new SqliteHandler(getApplicationContext()).getUserDetails().get("accessType");
            // Access type "2" opens the delivery screen and "3" the kitchen screen, both without
            // fetching home data. Any other value, or none, fetches the lists for
            // CurrentLocationActivity.
            if ("2".equals(accessType)) {
                startNext(DeliveryBoyActivity.class);
            } else if ("3".equals(accessType)) {
                startNext(KitchenActivity.class);
            } else {
                withHomeData(CurrentLocationActivity.class);
            }
        }
    }

    @Override
    public void onClick(View v) {
        mobile = edtMobile.getText().toString().trim();
        // Only an empty number is refused here; its format is left for the server to judge.
        if (mobile.isEmpty()) {
            Toast.makeText(context, "Please enter your mobile number", Toast.LENGTH_LONG).show();
            return;
        }
        pDialog.setMessage("Please, wait ...");
        // Shown before either request; each callback hides it on a reply or a failure.
        showDialog();
        // The name field shows only after the server refused the number as unknown.
        if (edtName.getVisibility() == View.VISIBLE) {
            // An empty name is sent as is; registerUser shows the server's error message if one
            // comes back.
            registerUser(edtName.getText().toString().trim());
        } else {
            loginUser();
        }
    }

    private void loginUser() {
        ((MyApp) getApplication()).getApiService().loginMethod(mobile, regId).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Hidden first, because withHomeData may show it again for the home-data request.
                hideDialog();
                // A non-2xx reply only drops the dialog and leaves the form ready for another tap.
                if (response.isSuccessful()) {
                    try {
                        if (!response.body().getError()) {
                            withHomeData(VerifyOtpActivity.class);
                        } else {
                            // unknown number: ask for the name, the next tap registers it
                            edtName.setVisibility(View.VISIBLE);
                            edtName.requestFocus();
                            Toast.makeText(context, "New number: please enter your name", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                hideDialog();
            }
        });
    }

    private void registerUser(String name) {
        ((MyApp) getApplication()).getApiService().registerUser(name, mobile, regId).enqueue(new Callback<SignupResponse>() {
            @Override
            public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                hideDialog();
                if (response.isSuccessful()) {
                    try {
                        if (!response.body().getError()) {
                            withHomeData(VerifyOtpActivity.class);
                        } else {
                            // The server's text is shown as is; the name field stays visible, so
                            // the next tap tries registration again.
                            Toast.makeText(context, response.body().getErrorMsg(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SignupResponse> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Starts the next screen with the lists this screen was given, or fetches them first. A failed
     * fetch still goes on, with null lists.
     */
    private void withHomeData(final Class<?> next) {
        // A non-null menu list is taken to mean that all three lists arrived together.
        if (listOfMenu != null) {
            startNext(next);
            return;
        }
        pDialog.setMessage("Please, wait ...");
        showDialog();
        ((MyApp) getApplication()).getApiService().getHomeData().enqueue(new Callback<HomeDataResult>() {
            @Override
            public void onResponse(Call<HomeDataResult> call, Response<HomeDataResult> response) {
                if (response.isSuccessful()) {
                    try {
                        // An error flag leaves the lists as they were, which on this path is null.
                        if (!response.body().getError()) {
                            listDealsOfTheDay = response.body().getDealOfTheDay();
                            listOfDeals = response.body().getDealList();
                            listOfMenu = response.body().getMenuList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hideDialog();
                // Goes on in every case, so sign-in never stops at the home data.
                startNext(next);
            }

            @Override
            public void onFailure(Call<HomeDataResult> call, Throwable t) {
                hideDialog();
                startNext(next);
            }
        });
    }

    /**
     * Builds the intent for the next screen with all three lists, null ones included.
     */
    private void startNext(Class<?> next) {
        Intent intent = new Intent(context, next);
        Bundle bundle = new Bundle();
        // The casts need each list to be an ArrayList of Parcelable items. Gson fills List fields
        // with ArrayList, and a null list passes the cast.
        bundle.putParcelableArrayList("menuList", (ArrayList<? extends Parcelable>) listOfMenu);
        bundle.putParcelableArrayList("dealsList", (ArrayList<? extends Parcelable>) listOfDeals);
        bundle.putParcelableArrayList("dealOfTheDayList", (ArrayList<? extends Parcelable>) listDealsOfTheDay);
        intent.putExtras(bundle);
        // Only the OTP screen keeps this one on the back stack. Every other target clears the task
        // and this activity finishes, so back from it does not return here.
        if (next == VerifyOtpActivity.class) {
            // Back from the OTP screen returns here.
            intent.putExtra("mobile", mobile);
            startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Stops connection events coming here once the screen is no longer in front.
        super.onPause();
        ((MyApp) getApplication()).removeInternetConnectionListener();
    }

    @Override
    public void onInternetUnavailable() {
        // Uses the application context, so the toast is not tied to this screen's lifetime.
        Toast.makeText(getApplicationContext(), "Internet not available!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCacheUnavailable() {
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction, so a still-open dialog does not outlive its window and
        // leak it.
        hideDialog();
        super.onDestroy();
    }
}
