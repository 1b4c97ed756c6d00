/*
 * Displays a notification's heading, text and optional image from its launching intent, with a
 * toolbar arrow that just closes the screen.
 */
package com.oblavo.housefull.notification.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblavo.housefull.R;

/**
 * Shows a notification opened from the tray: the "heading", "article_content" and "image_url"
 * extras put by MyFirebaseMessagingServices. A message without an image has no "image_url", and
 * the image view is then hidden.
 */
public class NotificationsDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("Notification");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView txtHeading = findViewById(R.id.txt_heading);
        TextView txtContent = findViewById(R.id.txt_content);
        ImageView imageView = findViewById(R.id.img_notification);

        // A missing extra gives null, which setText shows as an empty view.
        txtHeading.setText(getIntent().getStringExtra("heading"));
        txtContent.setText(getIntent().getStringExtra("article_content"));

        String imageUrl = getIntent().getStringExtra("image_url");
        // isEmpty treats both null and "" as having no image, so an empty URL also hides the view
        // instead of starting a load.
        if (!TextUtils.isEmpty(imageUrl)) {
            // The URL is loaded exactly as given, with no base path prefixed; RESULT caching keeps
            // the transformed image on disk.
            Glide.with(this).load(imageUrl).crossFade()
                    .placeholder(R.drawable.ic_background_filler)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
