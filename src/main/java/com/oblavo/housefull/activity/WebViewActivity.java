/*
 * Shows a web page in a WebView. The intent extras "heading" and "webUrl" give the toolbar title
 * and the address, and the page is loaded only when the device is online and the URL is non-empty.
 * Links open inside the same WebView, and a progress bar stays visible until the page finishes.
 * The back key steps through the WebView history before it leaves the screen.
 */
package com.oblavo.housefull.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.oblavo.housefull.R;
import com.oblavo.housefull.utils.NetworkUtils;

public class WebViewActivity extends AppCompatActivity {
    private Context context;
    WebView web;
    ProgressBar progressBar;
    String heading;
    String webUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        context = this;
        // init and getData must run first, because the toolbar title and the load below read the
        // heading and webUrl fields.
        init();
        getData();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle(heading);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        web.setWebViewClient(new MyWebClient());
        web.getSettings().setJavaScriptEnabled(true);

            // When offline, or when no URL was passed, nothing is loaded and no message is shown;
            // the view stays blank.
            try {
                if(NetworkUtils.isOnline(context)) {
                    if(webUrl != null && !webUrl.isEmpty()) {
                        web.loadUrl(webUrl);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    private void getData(){
        heading = getIntent().getStringExtra("heading");
        webUrl = getIntent().getStringExtra("webUrl");
    }

    private void init(){
        web = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar1);
    }

    // To handle "Back" key press event for WebView to go back to previous screen.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the history is empty, canGoBack is false and the default handling finishes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class MyWebClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Shown on each link followed inside the page; onPageFinished hides it again.
            progressBar.setVisibility(View.VISIBLE);
            // Loading the URL in this view and returning true keeps every link inside this
            // WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }
}
