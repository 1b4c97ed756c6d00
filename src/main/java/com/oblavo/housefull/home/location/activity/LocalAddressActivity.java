/*
 * Two server calls run one after the other and share one ListView. getLocalities fills it with
 * locality names; a tap stores the name in strLocality and starts getSubLocalities, which swaps in
 * the sub-locality names, retitles the screen and replaces the tap listener. returnResult then
 * packs strLocality with the chosen sub-locality, sets RESULT_OK and finishes. One ProgressDialog
 * is shown before each call and hidden in every callback and in onDestroy.
 */
package com.oblavo.housefull.home.location.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.home.location.model.ChangeLocationResponse;
import com.oblavo.housefull.home.location.model.LocalityResult;
import com.oblavo.housefull.home.location.model.SubLocalityResponse;
import com.oblavo.housefull.home.location.model.SubLocalityResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the customer pick a locality, then one of its sub-localities, and returns both names as
 * LOCALITY and SUBLOCALITY. A locality without sub-localities is returned with an empty
 * SUBLOCALITY.
 */
public class LocalAddressActivity extends AppCompatActivity implements InternetConnectionListener {

    /**
     * One spinner reused for both calls; showDialog and hideDialog check isShowing, so a repeated
     * call changes nothing.
     */
    private ProgressDialog pDialog;
    private TextView txtTitle;
    private ListView listView;
    /**
     * Kept from the first call so a tapped position maps back to its locality id; the adapter
     * holds only the names, in the same order.
     */
    private List<LocalityResult> listOfLocality;
    /**
     * Set on a locality tap and read later by the title and by returnResult, so it is filled
     * before getSubLocalities starts.
     */
    private String strLocality;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_address);
        ((MyApp) getApplication()).setInternetConnectionListener(this);

        pDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminate(false);
        // Not cancellable, so Back cannot dismiss the spinner while a call is running.
        pDialog.setCancelable(false);
        txtTitle = findViewById(R.id.txt_title);
        listView = findViewById(R.id.list_locality);

        // Starts the first step at once; the list stays empty until the server answers.
        getLocalities();
    }

    private void getLocalities() {
        pDialog.setMessage("Please, wait ...");
        showDialog();
        ((MyApp) getApplication()).getApiService().changeLocation().enqueue(new Callback<ChangeLocationResponse>() {
            @Override
            public void onResponse(Call<ChangeLocationResponse> call, Response<ChangeLocationResponse> response) {
                // Hidden before any check, so the spinner goes away on an error body or an
                // exception as well.
                hideDialog();
                if (response.isSuccessful()) {
                    try {
                        // On error true or an HTTP error nothing is bound, and the list stays
                        // empty with no message.
                        if (!response.body().getError()) {
                            listOfLocality = response.body().getResult();
                            List<String> names = new ArrayList<>();
                            // Names are added in list order, so adapter position n is entry n of
                            // listOfLocality.
                            for (LocalityResult locality : listOfLocality) {
                                names.add(locality.getLocality());
                            }
                            listView.setAdapter(new ArrayAdapter<>(LocalAddressActivity.this, android.R.layout.simple_list_item_1, names));
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    strLocality = listOfLocality.get(position).getLocality();
                                    // This listener is replaced once sub-localities arrive, so
                                    // later taps are read against the sub-locality list.
                                    getSubLocalities(listOfLocality.get(position).getLocalityId());
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ChangeLocationResponse> call, Throwable t) {
                // A failed call only hides the spinner; nothing is retried.
                hideDialog();
            }
        });
    }

    private void getSubLocalities(String localityId) {
        pDialog.setMessage("Please, wait ...");
        showDialog();
        ((MyApp) getApplication()).getApiService().getSubLocality(localityId).enqueue(new Callback<SubLocalityResult>() {
            @Override
            public void onResponse(Call<SubLocalityResult> call, Response<SubLocalityResult> response) {
                hideDialog();
                if (response.isSuccessful()) {
                    try {
                        // Read before the error check so one condition covers both. A null body
                        // throws, is caught, and leaves the locality list and its listener in
                        // place.
                        final List<SubLocalityResponse> listOfSubLocality = response.body().getResult();
                        // Error true, a null list and an empty list are all treated as no
                        // sub-localities, and the locality is returned at once with SUBLOCALITY
                        // "".
                        if (response.body().getError() || listOfSubLocality == null || listOfSubLocality.isEmpty()) {
                            returnResult("");
                            return;
                        }
                        List<String> names = new ArrayList<>();
                        for (SubLocalityResponse subLocality : listOfSubLocality) {
                            names.add(subLocality.getSubLocality());
                        }
                        // For example, a locality named "Central" gives the title "Central: select
                        // your area".
                        txtTitle.setText(strLocality + ": select your area");
                        listView.setAdapter(new ArrayAdapter<>(LocalAddressActivity.this, android.R.layout.simple_list_item_1, names));
                        // Replaces the locality listener, so from here a tap returns a result
                        // instead of fetching again.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // listOfSubLocality is final so the listener can read it; position
                                // indexes it in the same order the names were added.
                                returnResult(listOfSubLocality.get(position).getSubLocality());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SubLocalityResult> call, Throwable t) {
                // On failure the locality list stays showing, so the customer can tap a locality
                // again.
                hideDialog();
            }
        });
    }

    /**
     * Every return uses RESULT_OK, including one with an empty subLocality. Leaving with Back
     * gives the caller RESULT_CANCELED and no data.
     */
    private void returnResult(String subLocality) {
        Intent intent = new Intent();
        intent.putExtra("LOCALITY", strLocality);
        intent.putExtra("SUBLOCALITY", subLocality);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        // Registration happens only in onCreate, so after a resume this screen gets no internet
        // callbacks.
        super.onPause();
        ((MyApp) getApplication()).removeInternetConnectionListener();
    }

    @Override
    public void onInternetUnavailable() {
        // Called by MyApp while this screen is the registered listener.
        Toast.makeText(getApplicationContext(), "Internet not available!", Toast.LENGTH_LONG).show();
    }

    /**
     * Left empty: a missing cache changes nothing here.
     */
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
        // Dismissed before the activity goes so a showing dialog does not outlive its window.
        hideDialog();
        super.onDestroy();
    }
}
