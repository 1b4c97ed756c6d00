/*
 * Lets the user confirm the one-time code sent to their mobile number, then signs them in and
 * opens a screen chosen by their access type. onCreate reads three lists from the intent, builds
 * the views, adds the six-character watcher and starts the Play services SMS retriever. When the
 * retriever starts, a five-minute countdown runs on the resend link and a broadcast receiver fills
 * in the code it reads from the SMS. The code is checked with the server, the user is stored and
 * the next screen receives the same three lists. A resend asks the server for a new code and
 * restarts the retriever, and a progress dialog covers each network call until its callback hides
 * it.
 */
package com.oblavo.housefull.home.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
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
import com.oblavo.housefull.home.model.OTPVerifyResponse;
import com.oblavo.housefull.home.model.ResendOTPResponse;
import com.oblavo.housefull.receiver.MySMSBroadcastReceiver;
import com.oblavo.housefull.utils.PinEntryEditText;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the verify button and the resend link, and gets network notices from the
 * application object while it is in the foreground.
 */
public class VerifyOtpActivity extends AppCompatActivity implements View.OnClickListener, InternetConnectionListener {

    private ProgressDialog pDialog;
    private PinEntryEditText otpEditText;
    private Context context;
    Button btnVerify;
    TextView txtResendOTP;

    Handler handlerLooper;
    /**
     * code holds the last code taken from the SMS receiver or from a full six-character entry; it
     * stays null until one of those happens and is sent to the server as it is.
     */
    String regId, mobile, code;
    private SessionManager sessionManager;
    private SqliteHandler handler;
    /**
     * These lists are only read from the incoming extras and handed on unchanged to whichever
     * screen follows a successful check.
     */
    List<MenuCategoryResponse> listOfMenu;
    List<DealsResponse> listOfDeals;
    List<DealsOfTheDayResponse> listDealsOfTheDay;
    TextView resendtext;

    Handler timerHandler;
    /**
     * Null until the retriever has started and the posted runnable has built the timer, which is
     * why the watcher and onStop check it before cancelling.
     */
    CountDownTimer countDownTimer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_verify_layout);
        context = this;
        sessionManager = new SessionManager(getApplicationContext());
        handler = new SqliteHandler(getApplicationContext());
        ((MyApp) getApplication()).setInternetConnectionListener(this);


        // If the intent has no extras, the lookup throws, the exception is caught and the three
        // lists stay null, so the screen still opens.
        try {
            Bundle bundle = getIntent().getExtras();
            listOfMenu = bundle.getParcelableArrayList("menuList");
            listOfDeals = bundle.getParcelableArrayList("dealsList");
            listDealsOfTheDay = bundle.getParcelableArrayList("dealOfTheDayList");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // initViews must run first, because the watcher needs otpEditText and the retriever
        // callback needs the views and the receiver.
        initViews();
        setListener();
        retrivedOTPFromDevice();


    }

    private void initViews() {
        // The receiver is built here but registered only after the retriever starts successfully.
        smsBroadcastReceiver = new MySMSBroadcastReceiver();
        // Bound to the main looper so that the toast in onInternetUnavailable always runs on the
        // UI thread, whichever thread calls that method.
        handlerLooper = new Handler(getMainLooper());
        pDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        // regId is null if it was never stored.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Housefull", Context.MODE_PRIVATE);
        regId = sharedPreferences.getString("regId", null);
        // The number from the previous screen; both the verify request and the resend request send
        // it.
        mobile = getIntent().getStringExtra("mobile");

        otpEditText = findViewById(R.id.edit_otp);
        btnVerify = findViewById(R.id.otp_verify_button);
        txtResendOTP = findViewById(R.id.txt_resend);
        resendtext = findViewById(R.id.resend);

        txtResendOTP.setOnClickListener(this);
        btnVerify.setOnClickListener(this);

    }

    private MySMSBroadcastReceiver smsBroadcastReceiver;
    private boolean receiverRegistered;

    /**
     * Called from onCreate and again after each successful resend; every successful start begins a
     * new countdown and puts in a new listener.
     */
    private void retrivedOTPFromDevice() {

        SmsRetrieverClient client = SmsRetriever.getClient(this);
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {

                resendtext.setVisibility(View.GONE);
                disablingResendButton();
                MySMSBroadcastReceiver.OTPListener otpListener = new MySMSBroadcastReceiver.OTPListener() {
                    @Override
                    public void onOTPReceived(String otp) {
                        // setText also fires the text watcher, so a six-character code from the
                        // SMS runs the same path as typing one.
                        Toast.makeText(VerifyOtpActivity.this, otp, Toast.LENGTH_LONG).show();
                        otpEditText.setText(otp);
                        btnVerify.setVisibility(View.VISIBLE);
                        countDownTimer.cancel();
                        resendtext.setVisibility(View.GONE);
                        txtResendOTP.setVisibility(View.GONE);
                        code = otp;

                    }

                    @Override
                    public void onOTPTimeOut() {

                        // When the retriever gives up, the resend link is enabled at once, without
                        // waiting for the countdown to end.
                        countDownTimer.cancel();
                        resendtext.setVisibility(View.VISIBLE);
                        txtResendOTP.setVisibility(View.VISIBLE);
                        txtResendOTP.setText(getResources().getString(R.string.otp_resend));
                        txtResendOTP.setEnabled(true);

                    }
                };
                // The listener is attached before registering so that no broadcast arrives at a
                // receiver without one. A restart after a resend keeps the one registration.
                smsBroadcastReceiver.initOTPListener(otpListener);
                // The flag stops a second registration on restart and tells onDestroy whether
                // there is anything to unregister.
                if (!receiverRegistered) {
                    registerReceiver(smsBroadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
                    receiverRegistered = true;
                }
            }
        });

        // A failed start is ignored, so no countdown runs and no receiver is registered; the user
        // must then type the code.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }

    private void setListener() {
        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts when the text is exactly six characters long, e.g. on the sixth typed
                // digit: it hides the keyboard, stores the code, stops the timer and shows the
                // verify button.
                if (s.toString().length() == 6) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(otpEditText.getWindowToken(), 0);
                    code = otpEditText.getText().toString();
                    // the timer only exists once the SMS retriever has started
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    resendtext.setVisibility(View.GONE);
                    txtResendOTP.setVisibility(View.GONE);
                    btnVerify.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch sends its request first and then shows the non-cancellable dialog; only the
        // request callbacks hide it again.
        switch (v.getId()) {
            case R.id.otp_verify_button: {
                verifyOTPMethod(code);
                pDialog.setMessage("Please, wait ...");
                showDialog();
                break;
            }

            case R.id.txt_resend: {
                resendOTPMethod();
                pDialog.setMessage("Please, wait ...");
                showDialog();
                break;
            }
        }

    }

    private void resendOTPMethod() {
        // Asks the server to send a fresh code to the same number.
        Call<ResendOTPResponse> otpCall = ((MyApp) getApplication()).getApiService().resendOTP(mobile);
        otpCall.enqueue(new Callback<ResendOTPResponse>() {
            @Override
            public void onResponse(Call<ResendOTPResponse> call, Response<ResendOTPResponse> response) {
                if (response.isSuccessful()) {

                    // Restarting the retriever starts a new countdown, and the receiver that is
                    // already registered gets the new listener.
                    retrivedOTPFromDevice();

                    // The server's message field is shown even though the call succeeded.
                    Toast.makeText(context, response.body().getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
                hideDialog();
            }

            @Override
            public void onFailure(Call<ResendOTPResponse> call, Throwable t) {
                hideDialog();
            }
        });

    }

    private void verifyOTPMethod(String otp) {
        retrofit2.Call<OTPVerifyResponse> verifyResponseCall = ((MyApp) getApplication()).getApiService().otpVerifyMethod(mobile, otp);
        verifyResponseCall.enqueue(new Callback<OTPVerifyResponse>() {
            @Override
            public void onResponse(Call<OTPVerifyResponse> call, Response<OTPVerifyResponse> response) {
                if (response.isSuccessful()) {
                    try {

                        // A false error flag means the code matched; anything else shows the
                        // server's message and leaves the user on this screen.
                        if (!response.body().getError()) {
                            Toast.makeText(context, response.body().getErrorMsg(), Toast.LENGTH_SHORT).show();
                            // The login flag and the local user row are written before the next
                            // screen starts.
                            sessionManager.setLogin(true);
                            String userId = response.body().getUserId();
                            String phoneNumber = response.body().getPhoneNumber();
                            String userFirstName = response.body().getName();
                            String userAccessType = response.body().getUserAccessType();

                            handler.addUser(phoneNumber, userId, userAccessType, userFirstName);

                            Intent intent;
                            Bundle bundle = new Bundle();
                            // "2" opens DeliveryBoyActivity, "3" opens KitchenActivity, and any
                            // other value opens CurrentLocationActivity; a null access type throws
                            // here, is caught below, and the login flag set above stays set.
                            if (userAccessType.equals("2")) {
                                intent = new Intent(VerifyOtpActivity.this, DeliveryBoyActivity.class);

                            } else if (userAccessType.equals("3")) {
                                intent = new Intent(VerifyOtpActivity.this, KitchenActivity.class);

                            } else {
                                intent = new Intent(VerifyOtpActivity.this, CurrentLocationActivity.class);
                            }

                            // Clearing the task, together with finish, means Back cannot return to
                            // this screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The casts hold because getParcelableArrayList returns ArrayLists; a
                            // list that was never read goes in as null.
                            bundle.putParcelableArrayList("menuList", (ArrayList<? extends Parcelable>) listOfMenu);
                            bundle.putParcelableArrayList("dealsList", (ArrayList<? extends Parcelable>) listOfDeals);
                            bundle.putParcelableArrayList("dealOfTheDayList", (ArrayList<? extends Parcelable>) listDealsOfTheDay);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();

                        } else {
                            Toast.makeText(context, response.body().getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every HTTP reply, including unsuccessful ones where nothing else
                // happens and no message is shown.
                hideDialog();
            }

            @Override
            public void onFailure(Call<OTPVerifyResponse> call, Throwable t) {
                hideDialog();
            }
        });
    }

    @Override
    public void onInternetUnavailable() {
        // Network notices are passed to the main-thread handler before any UI is touched.
        handlerLooper.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "Internet not available!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onCacheUnavailable() {

    }

    /**
     * new Handler() binds to the looper of the calling thread; the Task success callback that
     * calls this runs on the main thread, so the timer is built there.
     */
    public void disablingResendButton() {


        timerHandler = new Handler();


        timerHandler.post(new Runnable() {
            public void run() {

                txtResendOTP.setEnabled(false);
                txtResendOTP.setVisibility(View.VISIBLE);
                // 300000 ms is five minutes, with one tick each 1000 ms.
                countDownTimer = new CountDownTimer(300000, 1000) {
                    public void onTick(long millisUntilFinished) {


                        if (Long.toString(millisUntilFinished / 1000).length() == 1) {
                            // The cast applies to millisUntilFinished before dividing; it is at most
                            // 300000, so it fits in an int. For 125000 ms left this gives 125 % 60
                            // = 5 seconds.
                            int seconds = (int) millisUntilFinished / 1000 % 60;
                            int minutes = (int) (millisUntilFinished / (1000 * 60) % 60);
                            // There is no zero padding, so 65000 ms left shows as "TIMER: 1:5"
                            // (65000 / 60000 = 1 minute, 65 % 60 = 5 seconds).
                            txtResendOTP.setText(String.format("TIMER: %d:%d", minutes, seconds));

                        } else {
                            int seconds = (int) millisUntilFinished / 1000 % 60;
                            int minutes = (int) (millisUntilFinished / (1000 * 60) % 60);
                            txtResendOTP.setText(String.format("TIMER: %d:%d", minutes, seconds));
                        }
                    }

                    // When the countdown ends, the resend label and link come back and the link
                    // can be clicked again.
                    public void onFinish() {
                        resendtext.setVisibility(View.VISIBLE);
                        txtResendOTP.setVisibility(View.VISIBLE);
                        txtResendOTP.setEnabled(true);
                        txtResendOTP.setText(getResources().getString(R.string.otp_resend));
                    }
                }.start();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The timer is not restarted in onResume, so after a stop the link keeps its last text
        // until the retriever times out or a code arrives.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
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


    private void showDialog() {
        // The check keeps a second click from showing the same dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Callbacks can arrive when the dialog is already gone, so it is dismissed only if it is
        // showing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first so that it is not left attached to a destroyed activity.
        hideDialog();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the flag guards the call.
        if (receiverRegistered) {
            unregisterReceiver(smsBroadcastReceiver);
        }
        super.onDestroy();

    }
}
