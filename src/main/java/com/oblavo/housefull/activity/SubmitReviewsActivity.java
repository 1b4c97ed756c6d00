/*
 * Takes a star rating and a text review and posts them, with the logged-in user's id and name from
 * the local SQLite store, to the review API. Moving the rating bar overwrites the text box with a
 * stock phrase for that rating. The submit click checks its inputs, stores them in fields,
 * enqueues the request and shows a blocking spinner. The callback either opens ReviewsActivity and
 * finishes, or swaps the form for the no-internet layout. The spinner is dismissed on response, on
 * failure and in onDestroy.
 */
package com.oblavo.housefull.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.model.ResponseBase;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen where the logged-in user rates and describes something and submits it as a review. It
 * registers as the app's internet listener in onCreate and onResume and unregisters in onPause.
 */
public class SubmitReviewsActivity extends AppCompatActivity implements InternetConnectionListener{
    private Context context;
    private String userId;
    private String userName;
    /**
     * Copied from the rating bar at submit time and sent as the rating; it stays 0 until a submit
     * click reads it.
     */
    double userRating=0;
    SqliteHandler handler;
    private EditText editDescription;
    /**
     * Snapshot of the text box taken at submit time; submitFeedback sends this value, not the live
     * text.
     */
    private String userReviewDesc;
    private RatingBar ratingBar;
    private Button buttonSubmit;
    private ProgressDialog pDialog;
    RelativeLayout noInternetLayout;
    RelativeLayout noDataFoundLayout;
    LinearLayout linearLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_reviews);
        this.context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("Submit Reviews");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();

        ((MyApp)getApplication()).setInternetConnectionListener(this);
        setListener();
    }

    private void initViews() {
        // The dialog is not cancelable, so the user cannot dismiss the spinner while a request is
        // in flight; only hideDialog removes it.
        pDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_LIGHT);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        handler=new SqliteHandler(getApplicationContext());

        // HashMap.get returns null for an absent key, so with no stored user both values are null
        // and are sent that way.
        HashMap<String, String> userDetails = handler.getUserDetails();
        userId = userDetails.get("LoggedInUserID");
        userName = userDetails.get("name");

        buttonSubmit = findViewById(R.id.submit_button);
        editDescription = findViewById(R.id.edit_description);
        ratingBar = findViewById(R.id.ratingBarReviews);
        linearLayout = findViewById(R.id.top_ll);
        noInternetLayout = findViewById(R.id.rl_no_internet);
        noDataFoundLayout = findViewById(R.id.rl_no_data);
    }

    @SuppressLint("SetTextI18n")
    private void setListener() {
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                editDescription.setText(String.valueOf(rating));
                // The cast drops any fraction, so 3.5 stars gives 3 and "Like it.", and 0.5 gives
                // 0, which falls to default and clears the text. Any text the user typed is
                // replaced on each rating change.
                int rateInteger = (int) ratingBar.getRating();
                switch (rateInteger) {
                    case 1:
                        editDescription.setText("I don't like it.");
                        break;
                    case 2:
                        editDescription.setText("It was ok.");
                        break;
                    case 3:
                        editDescription.setText("Like it.");
                        break;
                    case 4:
                        editDescription.setText("It was amazing.");
                        break;
                    case 5:
                        editDescription.setText("Awesome. I love it!");
                        break;
                    default:
                        editDescription.setText("");
                        break;
                }
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userReviewDesc = editDescription.getText().toString();
                userRating = ratingBar.getRating();
                // A zero rating is never sent. An empty description is not sent either; a toast
                // asks for it.
                if(userRating > 0){
                    // Only an exactly empty string is rejected; whitespace-only text such as "   "
                    // passes and is sent.
                    if(!editDescription.getText().toString().equalsIgnoreCase("")) {
                        // The request is only enqueued here and its callback runs later on the
                        // main thread, so showing the dialog after this call still happens before
                        // any dismissal.
                        submitFeedback();
                        pDialog.setMessage("Please, wait ...");
                        showDialog();
                    }else {
                        Toast.makeText(getApplicationContext(), "Write your review first!", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "Give rating first!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads userName, userId, userReviewDesc and userRating as fields, so the click handler must
     * assign them before calling this.
     */
    private void submitFeedback() {
        ((MyApp)getApplication())
                .getApiService()
                .submitReview(userName,userId,userReviewDesc,userRating)
                .enqueue(new Callback<ResponseBase>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<ResponseBase> call, Response<ResponseBase> response) {
                        // A non-2xx reply changes nothing on screen and shows no message; only the
                        // spinner is dismissed below.
                        if (response.isSuccessful()){
                            // A null body makes getError throw here; the catch swallows it, and
                            // hideDialog after the try still runs.
                            try {
                                if(!response.body().getError()){
                                    // On success the server's getErrorMsg text is shown as the
                                    // confirmation toast.
                                    Toast.makeText(getApplicationContext(), response.body().getErrorMsg(), Toast.LENGTH_LONG).show();
                                    Intent i = new Intent(SubmitReviewsActivity.this, ReviewsActivity.class);
                                    startActivity(i);
                                    finish();
                                }else {
                                    // When the server reports an error, the form is hidden and the
                                    // no-internet layout is shown, even though the server did
                                    // answer.
                                    linearLayout.setVisibility(View.GONE);
                                    noDataFoundLayout.setVisibility(View.GONE);
                                    noInternetLayout.setVisibility(View.VISIBLE);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        hideDialog();
                    }

                    @Override
                    public void onFailure(Call<ResponseBase> call, Throwable t) {
                        // Transport or conversion failure: the form stays as it was, so the user
                        // can tap submit again.
                        hideDialog();
                        Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onInternetUnavailable() {
        // The no-data layout is left as it is, and nothing in this class makes the form visible
        // again afterwards.
        linearLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCacheUnavailable() {
    }

    @Override
    protected void onPause() {
        // onResume registers again, so the resumed activity gets connectivity callbacks.
        super.onPause();
        ((MyApp)getApplication()).removeInternetConnectionListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp)getApplication()).setInternetConnectionListener(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from staying attached to a
        // destroyed activity.
        hideDialog();
        super.onDestroy();
    }

    /**
     * The guard makes repeated calls harmless; hideDialog uses the same check.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }


}
