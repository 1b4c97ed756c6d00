/*
 * Application subclass that starts Crashlytics and logs the app's signature hashes at launch. It
 * also lazily builds one Retrofit-backed ApiInterface for the whole app. That client's interceptor
 * calls back into this class: its connectivity check reads ConnectivityManager, and its failure
 * callbacks are forwarded to whichever InternetConnectionListener is currently registered, if any.
 */
package com.oblavo.housefull.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.oblavo.housefull.api.ApiInterface;
import com.oblavo.housefull.utils.AppSignatureHelper;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApp extends Application {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    public static final int DISK_CACHE_SIZE = 10 * 1024 * 1024; // 10 MB
    private ApiInterface apiInterface;
    private InternetConnectionListener mInternetConnectionListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Crashlytics is started before the signature logging, so crashes later in start-up can be
        // reported.
        Fabric.with(this, new Crashlytics());

        // To get the app signature hash
        for (String signature : AppSignatureHelper.getAppSignatures(this)) {
            // Each signature is logged at debug level under the SmsRetrieverDebug tag, wrapped in
            // quotes so stray whitespace stays visible.
            Log.d("SmsRetrieverDebug", "App signature: \"" + signature + "\"");
        }
    }

    /**
     * Only one listener is held, and a new one replaces the old. The interceptor reads this field
     * at each callback, so the change applies to any report made afterwards.
     */
    public void setInternetConnectionListener(InternetConnectionListener listener) {
        mInternetConnectionListener = listener;
    }

    /**
     * After this call, failure callbacks are silently dropped until a listener is set again.
     */
    public void removeInternetConnectionListener() {
        mInternetConnectionListener = null;
    }

    /**
     * Built once and cached. The base URL is the api.url system property if set, otherwise
     * ApiInterface.URL, and it is read only on this first call.
     */
    public ApiInterface getApiService() {
        if (apiInterface == null) {
            apiInterface = provideRetrofit(System.getProperty("api.url", ApiInterface.URL)).create(ApiInterface.class);
        }
        return apiInterface;
    }


    /**
     * Returns false when there is no active network and otherwise reports whether that network is
     * connected; getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
     */
    private boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null
                && activeNetwork.isConnected();
    }

    /**
     * Each call builds a fresh Retrofit and OkHttp client; getApiService calls it only once.
     */
    private Retrofit provideRetrofit(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(provideOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
    }

    private OkHttpClient provideOkHttpClient() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        // The anonymous interceptor's connectivity check delegates to this app, and both callbacks
        // forward to the current listener, doing nothing when none is set.
        httpClient.addInterceptor(new NetworkConnectionInterceptor() {

            @Override
            public boolean isInternetAvailable() {
                return MyApp.this.isInternetAvailable();
            }

            @Override
            public void onInternetUnavailable() {
                if (mInternetConnectionListener != null) {
                    mInternetConnectionListener.onInternetUnavailable();
                }
            }

            @Override
            public void onCacheUnavailable() {
                if (mInternetConnectionListener != null) {
                    mInternetConnectionListener.onCacheUnavailable();
                }
            }
        });
        return httpClient.build();

    }


}
