/*
 * Receives Firebase Cloud Messaging tokens and messages, and turns data messages into system
 * notifications that open a screen chosen by the message title. A new token is saved to app
 * preferences. Incoming messages are handled only while the session is logged in. A notification
 * body is rebroadcast inside the app with a sound when the app is in the foreground. A data
 * message's "data" string is parsed as JSON, and one of two sendNotification overloads is chosen
 * depending on whether it carries an image URL. Each overload maps the title to a target activity,
 * wraps the launch intent in a PendingIntent, ensures the channel exists on Oreo and later, and
 * posts under notification id 0.
 */
package com.oblavo.housefull.oreoNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.oblavo.housefull.R;
import com.oblavo.housefull.helper.SessionManager;
import com.oblavo.housefull.home.deliveryBoy.activity.DeliveryBoyActivity;
import com.oblavo.housefull.home.kitchen.activity.KitchenActivity;
import com.oblavo.housefull.notification.activity.ConfirmOrderNotificationActivity;
import com.oblavo.housefull.notification.activity.MomentsDetailsActivity;
import com.oblavo.housefull.notification.activity.NotificationDealsDetailsActivity;
import com.oblavo.housefull.notification.activity.NotificationDealsOfTheDayActivity;
import com.oblavo.housefull.notification.activity.NotificationsDetailsActivity;
import com.oblavo.housefull.notification.activity.PromocodeActivity;
import com.oblavo.housefull.pushNotication.utils.NotificationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingServices extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgServices";

    @Override
    public void onNewToken(String token) {
        // The token is stored under "regId" in the private "Housefull" preferences.
        // apply() writes in the background, so a read right after may race the disk write but sees
        // the in-memory value.
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("Housefull", Context.MODE_PRIVATE).edit();
        editor.putString("regId", token);
        editor.apply();
        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // This login check gates both paths below, so while logged out every incoming message is
        // dropped without any notification.
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        if (sessionManager.isLoggedIn()) {
            // The notification part and the data part are checked independently, so a message
            // carrying both runs both handlers.
            if (remoteMessage.getNotification() != null) {
                handleNotification(remoteMessage.getNotification().getBody());
            }
            if (remoteMessage.getData().size() > 0) {
                try {
                    // The value under the "data" key must itself be JSON object text; it is
                    // re-wrapped under "data" because handleDataMessage reads it back with
                    // getJSONObject("data"). For example, {"data": "{\"title\":\"Order received\",
                    // ...}"} becomes {"data": {"title": "Order received", ...}}. Any parse failure
                    // is caught below, printed, and the message is dropped.
                    JSONObject json = new JSONObject().put("data", new JSONObject(remoteMessage.getData().get("data")));
                    handleDataMessage(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void sendRegistrationToServer(String token) {
    }

    private void handleNotification(String message) {
        // In the background this method does nothing at all.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // Receivers registered with LocalBroadcastManager for the "pushNotification" action in
            // this process get the body under the "message" extra.
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }

    private void handleDataMessage(JSONObject json) {
        try {
            // Each getX call throws JSONException if its key is missing or has the wrong type, so
            // all seven keys must be present, with "payload" as an object and "is_background" as a
            // boolean, or no notification is shown.
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("title");
            String message = data.getString("message");
            String id = data.getString("article_id");
            boolean isBackground = data.getBoolean("is_background");
            String imageUrl = data.getString("image");
            String timestamp = data.getString("timestamp");
            JSONObject payload = data.getJSONObject("payload");
            Intent resultIntent;

            // Titles are matched exactly and case-sensitively, so "order received" would fall
            // through to NotificationsDetailsActivity. The same title-to-screen mapping is
            // repeated in both sendNotification overloads, so a new title must be added in all
            // three places.
            if (title.equals("New Deal Posted")) {
                resultIntent = new Intent(getApplicationContext(), NotificationDealsDetailsActivity.class);
                resultIntent.putExtra("message", message);
            } else if (title.equals("New Deal of The Day")) {
                resultIntent = new Intent(getApplicationContext(), NotificationDealsOfTheDayActivity.class);
                resultIntent.putExtra("message", message);

            } else if (title.equals("Your Order has been dispatched")) {
                resultIntent = new Intent(getApplicationContext(), MomentsDetailsActivity.class);
                resultIntent.putExtra("message", message);
            } else if (title.equals("New Coupon Posted")) {
                resultIntent = new Intent(getApplicationContext(), PromocodeActivity.class);
                resultIntent.putExtra("message", message);
            } else if (title.equals("Order received")) {
                resultIntent = new Intent(getApplicationContext(), ConfirmOrderNotificationActivity.class);
                resultIntent.putExtra("message", message);
            } else if (title.equals("Order Delivery Notification")) {
                resultIntent = new Intent(getApplicationContext(), DeliveryBoyActivity.class);
                resultIntent.putExtra("message", message);
            } else if (title.equals("New Order Notification")) {
                resultIntent = new Intent(getApplicationContext(), KitchenActivity.class);
                resultIntent.putExtra("message", message);
            } else {
                resultIntent = new Intent(getApplicationContext(), NotificationsDetailsActivity.class);
                resultIntent.putExtra("message", message);
            }
            // TextUtils.isEmpty is true for both null and "", either of which picks the plain
            // overload. Any other value picks the overload that also passes the URL as the
            // "image_url" extra.
            if (TextUtils.isEmpty(imageUrl)) {

                showNotificationMessage(getApplicationContext(), title, message, timestamp, resultIntent, id);
            } else {

                showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl, id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the five-argument sendNotification, which uses the service itself as its
     * Context.
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent, String id) {
        sendNotification(title, message, timeStamp, intent, id);
    }

    /**
     * The six-argument overload differs only in adding the "image_url" extra to the launched
     * intent. Its notification has no image style, so the URL reaches only the opened screen.
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl, String id) {
        sendNotification(title, message, timeStamp, intent, imageUrl, id);
    }

    /**
     * Builds a launch intent for the screen mapped from the title, with extras "heading",
     * "article_content", "article_id" and "notification" set to true. It wraps the intent in a
     * PendingIntent and posts a notification that opens it when tapped.
     */
    private void sendNotification(String title, String messageBody, String timeStamp, Intent intent, String article_id) {
        Intent resultIntent;
        PendingIntent pendingIntent;
        if (title.equals("New Deal Posted")) {
            resultIntent = new Intent(getApplicationContext(), NotificationDealsDetailsActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            // FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of the target activity come
            // forward, finishing any activities above it, instead of stacking a new copy on top.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // All branches use request code 0. PendingIntent matching ignores extras, so two
            // notifications for the same screen share one PendingIntent; FLAG_UPDATE_CURRENT
            // gives it the newest extras. FLAG_ONE_SHOT then lets it fire only once.
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (title.equals("New Deal of The Day")) {
            resultIntent = new Intent(getApplicationContext(), NotificationDealsOfTheDayActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (title.equals("Your Order has been dispatched")) {
            resultIntent = new Intent(getApplicationContext(), MomentsDetailsActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (title.equals("New Coupon Posted")) {
            resultIntent = new Intent(getApplicationContext(), PromocodeActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (title.equals("Order received")) {
            resultIntent = new Intent(getApplicationContext(), ConfirmOrderNotificationActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (title.equals("Order Delivery Notification")) {
            resultIntent = new Intent(getApplicationContext(), DeliveryBoyActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (title.equals("New Order Notification")) {
            resultIntent = new Intent(getApplicationContext(), KitchenActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            resultIntent = new Intent(getApplicationContext(), NotificationsDetailsActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The builder and the channel created below share this resource id, so the notification is
        // posted to the channel that exists.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset its importance or sound,
            // so calling this on every notification keeps any changes the user made.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the one currently shown. For example,
        // "Order received" followed by "New Deal Posted" leaves only the deal notification.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Mirrors the five-argument overload, adding imageUrl as the "image_url" extra on every
     * branch. Each branch assigns pendingIntent before it is used, so the null initial value never
     * reaches the builder.
     */
    private void sendNotification(String title, String messageBody, String timeStamp, Intent intent, String imageUrl, String article_id) {
        PendingIntent pendingIntent = null;
        Intent resultIntent;
        if (title.equals("New Deal Posted")) {
            resultIntent = new Intent(getApplicationContext(), NotificationDealsDetailsActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("image_url", imageUrl);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // As in the other overload, request code 0 with FLAG_ONE_SHOT gives same-screen
            // notifications one shared PendingIntent, holding the newest extras, that can be used
            // once.
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (title.equals("New Deal of The Day")) {
            resultIntent = new Intent(getApplicationContext(), NotificationDealsOfTheDayActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("image_url", imageUrl);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (title.equals("Your Order has been dispatched")) {
            resultIntent = new Intent(getApplicationContext(), MomentsDetailsActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("image_url", imageUrl);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (title.equals("New Coupon Posted")) {
            resultIntent = new Intent(getApplicationContext(), PromocodeActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("image_url", imageUrl);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (title.equals("Order received")) {
            resultIntent = new Intent(getApplicationContext(), ConfirmOrderNotificationActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("image_url", imageUrl);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (title.equals("Order Delivery Notification")) {
            resultIntent = new Intent(getApplicationContext(), DeliveryBoyActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("image_url", imageUrl);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (title.equals("New Order Notification")) {
            resultIntent = new Intent(getApplicationContext(), KitchenActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("image_url", imageUrl);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            resultIntent = new Intent(getApplicationContext(), NotificationsDetailsActivity.class);
            resultIntent.putExtra("heading", title);
            resultIntent.putExtra("image_url", imageUrl);
            resultIntent.putExtra("article_content", messageBody);
            resultIntent.putExtra("article_id", article_id);
            resultIntent.putExtra("notification", true);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Channel setup matches the other overload, so notifications with and without an image
        // share one channel.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // This uses the same id 0 as the other overload, so a notification with an image and one
        // without also replace each other.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
