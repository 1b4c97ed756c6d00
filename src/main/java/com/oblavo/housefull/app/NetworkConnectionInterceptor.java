package com.oblavo.housefull.app;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails a request at once when there is no network, after telling the subclass, instead of
 * letting OkHttp time out.
 */
public abstract class NetworkConnectionInterceptor implements Interceptor {

    public abstract boolean isInternetAvailable();

    public abstract void onInternetUnavailable();

    public abstract void onCacheUnavailable();

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!isInternetAvailable()) {
            onInternetUnavailable();
            throw new IOException("No internet connection");
        }
        return chain.proceed(chain.request());
    }
}
