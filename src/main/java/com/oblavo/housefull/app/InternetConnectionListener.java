package com.oblavo.housefull.app;

/**
 * Callbacks from MyApp's network interceptor. They may arrive off the main thread.
 */
public interface InternetConnectionListener {

    void onInternetUnavailable();

    void onCacheUnavailable();
}
