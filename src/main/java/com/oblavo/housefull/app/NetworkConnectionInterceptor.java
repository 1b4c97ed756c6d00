package com.oblavo.housefull.app;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails a request at once when there is no network, after telling the subclass on the main
 * thread (the screens show toasts and change views), instead of letting OkHttp time out.
 */
public abstract class NetworkConnectionInterceptor implements Interceptor {

    public abstract boolean isInternetAvailable();

    public abstract void onInternetUnavailable();

    public abstract void onCacheUnavailable();

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!isInternetAvailable()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onInternetUnavailable();
                }
            });
            throw new IOException("No internet connection");
        }
        return chain.proceed(chain.request());
    }
}
