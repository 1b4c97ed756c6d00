/*
 * Shows the restaurant's description, address, phone number and email address, fetched from the
 * server, and lets the user call or email them after confirming in a dialog. onCreate sets up the
 * views and click handlers, registers with the application as its internet listener, starts the
 * request and then shows a spinner that the callback dismisses. A successful reply fills the text
 * views and stores the phone number and email in fields that the call and email handlers read
 * later. If the server flags an error, a no-data layout replaces the scroll view. The listener is
 * removed in onPause and set again in onResume.
 */
package com.oblavo.housefull.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblavo.housefull.R;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.dialog.AwesomeInfoDialog;
import com.oblavo.housefull.dialog.Closure;
import com.oblavo.housefull.model.AboutUsModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutusActivity extends AppCompatActivity implements InternetConnectionListener {

    /**
     * Set only by a successful server reply; callMethod appends it to "tel:" to build the number
     * it dials.
     */
    String strMobile;

    /**
     * Set only by a successful server reply; emailMethod puts it in EXTRA_EMAIL as the only
     * recipient.
     */
    String strEmail;

    /**
     * Request code sent with the CALL_PHONE permission request so the result can be matched to it.
     */
    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;

    private TextView textViewEmailID;

    private TextView textViewPhoneNumber;

    private TextView txtAboutRes;

    private TextView txtAddress;

    RelativeLayout noInternetLayout;

    RelativeLayout noDataFoundLayout;

    ScrollView scrollView;

    Context context;

    /**
     * Spinner shown from onCreate until the server callback runs; every branch of that callback
     * hides it.
     */
    private ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        context  = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("About Us");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before setListener and before pDialog is used below, because the views and the
        // dialog stay null until initViews assigns them.
        initViews();
        setListener();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
        // The request runs in the background. Retrofit delivers the callback on the main thread,
        // so it cannot run before onCreate returns and the spinner shown below is already up.
        getDataFromServer();
        pDialog.setMessage("Please, wait ...");
        showDialog();
    }

    private void initViews() {

        pDialog = new ProgressDialog(this,AlertDialog.THEME_HOLO_LIGHT);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminate(false);
        // Not cancelable, so the back key cannot close the spinner; only hideDialog removes it.
        pDialog.setCancelable(false);

        textViewEmailID = findViewById(R.id.tv_about_us_email_id);
        textViewPhoneNumber = findViewById(R.id.tv_about_us_phone_number);
        txtAboutRes = findViewById(R.id.txt_about_res);
        txtAddress = findViewById(R.id.txt_address);
        noInternetLayout = findViewById(R.id.rl_no_internet);
        scrollView = findViewById(R.id.scroll_view);
        noDataFoundLayout = findViewById(R.id.rl_no_data);
    }

    private void setListener() {

        textViewEmailID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation before leaving the app. The positive button runs
                // emailMethod, and the negative closure does nothing.
                new AwesomeInfoDialog(AboutusActivity.this)
                        .setTitle(R.string.confirmation)
                        .setMessage(R.string.send_email_msg)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_email_black_24dp, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.send_email))
                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setNegativeButtonText(getString(R.string.cancel))
                        .setNegativeButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                        .setNegativeButtonTextColor(R.color.white)
                        .setPositiveButtonClick(new Closure() {
                            @Override
                            public void exec() {
                                emailMethod();
                            }
                        })
                        .setNegativeButtonClick(new Closure() {
                            @Override
                            public void exec() {

                            }
                        })
                        .show();

            }
        });

        // Same confirmation pattern as the email dialog, but the positive button runs callMethod.
        textViewPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AwesomeInfoDialog(AboutusActivity.this)
                        .setTitle(R.string.confirmation)
                        .setMessage(R.string.call_msg)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_call_black_24dp, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.call_now))
                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setNegativeButtonText(getString(R.string.cancel))
                        .setNegativeButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                        .setNegativeButtonTextColor(R.color.white)
                        .setPositiveButtonClick(new Closure() {
                            @Override
                            public void exec() {
                                callMethod();
                            }
                        })
                        .setNegativeButtonClick(new Closure() {
                            @Override
                            public void exec() {

                            }
                        })
                        .show();
            }
        });

    }

    private void callMethod() {

        try {
            // ACTION_CALL places the call directly instead of opening the dialer, which is why the
            // CALL_PHONE check below is needed.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + strMobile));

            // Without the permission, the user is asked and the method returns without calling;
            // nothing here retries, so the user has to tap the number again after granting it.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
                return;
            } else {
                startActivity(callIntent);
            }

        } catch (ActivityNotFoundException ex) {
            // Thrown when no installed app can handle ACTION_CALL; it is only logged.
            ex.printStackTrace();
        }

    }

    private void emailMethod() {
        try {

            // The first query uses text/plain, so it matches every app that accepts plain shared
            // text.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            PackageManager pm = getPackageManager();
            List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
            ResolveInfo best = null;
            for (final ResolveInfo info : matches) {
                // Keeps an activity whose package ends in ".gm" or whose class name contains
                // "gmail". If several match, the last one in the list wins.
                if (info.activityInfo.packageName.endsWith(".gm") ||
                        info.activityInfo.name.toLowerCase().contains("gmail"))
                    best = info;
            }

            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{strEmail});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");

            // After the lookup, the type is switched to message/rfc822 so that only email clients
            // handle the intent when no preferred activity was found.
            emailIntent.setType("message/rfc822");
            // A match makes the intent explicit and skips the system chooser; otherwise the system
            // resolves it.
            if (best != null)
                emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
            startActivity(emailIntent);

        } catch (Exception exception) {
            // Catches every failure, including ActivityNotFoundException when no app handles
            // message/rfc822; it is only logged.
            exception.printStackTrace();
        }
    }

    private void getDataFromServer() {
        ((MyApp) getApplication()).getApiService().aboutRes().enqueue(new Callback<AboutUsModel>() {
            @Override
            public void onResponse(Call<AboutUsModel> call, Response<AboutUsModel> response) {
                // A non-2xx reply only hides the spinner, so the text views keep their layout
                // defaults.
                if (response.isSuccessful()) {
                    try {
                        // A null body throws here and ends up in the catch below, which hides the
                        // spinner.
                        if (!response.body().getError()) {
                            hideDialog();
                            final String strAboutUs = response.body().getAboutRestaurants();
                            final String strAddress = response.body().getAddress();
                            strMobile = response.body().getMobile();
                            strEmail = response.body().getEmail();

                            txtAboutRes.setText(strAboutUs);
                            txtAddress.setText(strAddress);
                            textViewPhoneNumber.setText(strMobile);
                            textViewEmailID.setText(strEmail);

                        } else {
                            hideDialog();
                            noDataFoundLayout.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                            // Also hidden in case an earlier connectivity callback had shown it.
                            noInternetLayout.setVisibility(View.GONE);
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                        hideDialog();
                    }
                } else {
                    hideDialog();
                }
            }

            @Override
            public void onFailure(Call<AboutUsModel> call, Throwable t) {
                hideDialog();
            }
        });
    }

    @Override
    public void onInternetUnavailable() {
        // Swaps the content for the no-internet layout when the application reports that the
        // connection is lost.
        scrollView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCacheUnavailable() {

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
     * The isShowing guard makes repeated calls harmless; hideDialog uses the same guard.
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
