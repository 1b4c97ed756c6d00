package com.oblavo.housefull.app;

/**
 * Callbacks from MyApp's network interceptor. onInternetUnavailable arrives on the main thread.
 */
public interface InternetConnectionListener {

    void onInternetUnavailable();

    void onCacheUnavailable();
}
