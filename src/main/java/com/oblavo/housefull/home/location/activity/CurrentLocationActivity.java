/*
 * Runs once the location permission question is settled: sendCurrentLocation tries GPS, then the
 * network provider, and every path it takes ends in startHome, which replaces the task with
 * HomeActivity. A found position is written to prefs before the availability call, so Home has it
 * whatever the server answers or if the call fails. The screen registers itself with MyApp as the
 * internet listener in onCreate and unregisters in onPause.
 */
package com.oblavo.housefull.home.location.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.activity.HomeActivity;
import com.oblavo.housefull.home.location.model.LocationAvailabilityResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * After login: stores the device's last known position in "DefaultLatLong", tells the server, and
 * goes on to HomeActivity with the lists it was given. Without a position it goes on at once, and
 * Home asks for the locality instead.
 */
public class CurrentLocationActivity extends AppCompatActivity implements InternetConnectionListener {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; the two
     * places only need to agree.
     */
    private static final int REQUEST_LOCATION = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_location);
        ((MyApp) getApplication()).setInternetConnectionListener(this);

        // The prompt appears only when both permissions are missing. Holding either one goes
        // straight on, and a provider the held permission does not cover throws inside
        // lastKnownLocation and counts as no position.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        } else {
            sendCurrentLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted or not, go on: without the permission no position is found.
        if (requestCode == REQUEST_LOCATION) {
            sendCurrentLocation();
        }
    }

    private void sendCurrentLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first; the network provider is asked only when GPS gives null.
        Location location = lastKnownLocation(locationManager, LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = lastKnownLocation(locationManager, LocationManager.NETWORK_PROVIDER);
        }
        // Returns before the prefs write, so any DefaultLatLong values stored on an earlier run
        // stay as they were.
        if (location == null) {
            startHome();
            return;
        }

        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        // HomeActivity reads both back as Strings from these keys.
        SharedPreferences.Editor editor = getSharedPreferences("DefaultLatLong", Context.MODE_PRIVATE).edit();
        editor.putString("latitude", latitude);
        editor.putString("longitude", longitude);
        // apply updates the in-memory prefs at once and writes to disk in the background, so Home
        // can read the values straight away.
        editor.apply();

        // The logged-in user id is read from the local SqliteHandler store under LoggedInUserID
        // and sent with the two coordinate Strings.
        String userId = new SqliteHandler(getApplicationContext()).getUserDetails().get("LoggedInUserID");
        ((MyApp) getApplication()).getApiService().getLocationAvailability(userId, latitude, longitude)
                .enqueue(new Callback<LocationAvailabilityResponse>() {
                    @Override
                    public void onResponse(Call<LocationAvailabilityResponse> call, Response<LocationAvailabilityResponse> response) {
                        // An HTTP error goes on to Home with no message. A null body or null error
                        // flag throws inside the try, is caught, and still reaches startHome.
                        if (response.isSuccessful()) {
                            try {
                                // error true: the position is outside the delivery area
                                if (response.body().getError()) {
                                    Toast.makeText(getApplicationContext(), response.body().getErrorMsg(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached whatever the check showed, so a position outside the area still
                        // opens Home, after the toast.
                        startHome();
                    }

                    @Override
                    public void onFailure(Call<LocationAvailabilityResponse> call, Throwable t) {
                        // A failed call also goes on to Home; the position written above stays
                        // stored.
                        startHome();
                    }
                });
    }

    /**
     * Null when the provider is missing, off, or the permission was refused.
     */
    private Location lastKnownLocation(LocationManager locationManager, String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void startHome() {
        // The three lists this screen was given go on to Home as they are.
        Intent intent = new Intent(CurrentLocationActivity.this, HomeActivity.class).putExtras(getIntent());
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from Home does not
        // return to this screen or anything before it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        // Registration happens only in onCreate, so after a pause and resume this screen gets no
        // more internet callbacks.
        super.onPause();
        ((MyApp) getApplication()).removeInternetConnectionListener();
    }

    @Override
    public void onInternetUnavailable() {
        // Called by MyApp while this screen is the registered listener.
        Toast.makeText(getApplicationContext(), "Internet not available!", Toast.LENGTH_LONG).show();
    }

    /**
     * Left empty: a missing cache changes nothing on this screen.
     */
    @Override
    public void onCacheUnavailable() {
    }
}
