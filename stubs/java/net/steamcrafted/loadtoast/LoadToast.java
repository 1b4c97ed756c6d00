// A plain stand-in for LoadToast (net.steamcrafted.loadtoast), an outside library that no
// registry serves. It keeps the calls SearchActivity makes.
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress message laid over the activity's content: a spinner while loading, then
 * a success or error mark that hides itself after a second.
 */
public class LoadToast {

    private static final long HIDE_DELAY_MS = 1000;

    private final Activity activity;
    private final LinearLayout view;
    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadToast(Context context) {
        activity = (Activity) context;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(Color.WHITE);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        view.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setVisibility(View.GONE);
        view.addView(textView);
    }

    /**
     * The distance, in pixels, from the top of the content.
     */
    public LoadToast setTranslationY(int pixels) {
        view.setTranslationY(pixels);
        return this;
    }

    public LoadToast setBackgroundColor(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    public LoadToast setProgressColor(int color) {
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return this;
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        content.addView(view, params);
    }

    public void success() {
        finish("\u2713 Done", Color.rgb(0x2E, 0x7D, 0x32));
    }

    public void error() {
        finish("\u2717 Error", Color.rgb(0xC6, 0x28, 0x28));
    }

    private void finish(String text, int color) {
        progressBar.setVisibility(View.GONE);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        }, HIDE_DELAY_MS);
    }
}
