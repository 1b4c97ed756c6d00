/*
 * Robolectric tests feed data messages to the messaging service and read what it posts to the
 * notification manager. receive wraps a JSON object under the "data" key of a RemoteMessage
 * bundle, adds any further keys, and delivers it through a newly created service. The title
 * chooses the screen that the notification's tap opens, and the tap intent must carry the heading,
 * the text, the article id and the image address.
 */
package com.oblavo.housefull.oreoNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.oblavo.housefull.ServerTest;
import com.oblavo.housefull.home.deliveryBoy.activity.DeliveryBoyActivity;
import com.oblavo.housefull.home.kitchen.activity.KitchenActivity;
import com.oblavo.housefull.notification.activity.ConfirmOrderNotificationActivity;
import com.oblavo.housefull.notification.activity.MomentsDetailsActivity;
import com.oblavo.housefull.notification.activity.NotificationDealsDetailsActivity;
import com.oblavo.housefull.notification.activity.NotificationDealsOfTheDayActivity;
import com.oblavo.housefull.notification.activity.NotificationsDetailsActivity;
import com.oblavo.housefull.notification.activity.PromocodeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest extends ServerTest {

    /**
     * Every message shares the same text and payload, and only the title, article id and image
     * vary; the list returned holds every notification currently posted, not just the one from
     * this call.
     */
    private List<Notification> receive(String title, String id, String image, String... more) throws Exception {
        JSONObject data = new JSONObject().put("title", title).put("message", "Hello there")
                .put("article_id", id).put("is_background", false).put("image", image)
                .put("timestamp", "2024-05-01 10:00:00").put("payload", new JSONObject());
        Bundle bundle = new Bundle();
        bundle.putString("data", data.toString());
        for (int i = 0; i < more.length; i += 2) {
            bundle.putString(more[i], more[i + 1]);
        }
        // Each call builds and creates a new service instance before delivering the message to it.
        Robolectric.buildService(MyFirebaseMessagingServices.class).create().get()
                .onMessageReceived(new RemoteMessage(bundle));
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void tapOpensTheScreenTheTitleNames() throws Exception {
        logIn("11", "1");
        // Each title is paired with the activity its tap must open; the last title names no
        // specific screen and is expected to open the general details screen.
        Object[][] cases = {
                {"New Deal Posted", NotificationDealsDetailsActivity.class},
                {"New Deal of The Day", NotificationDealsOfTheDayActivity.class},
                {"New Coupon Posted", PromocodeActivity.class},
                {"Order received", ConfirmOrderNotificationActivity.class},
                {"Your Order has been dispatched", MomentsDetailsActivity.class},
                {"New Order Notification", KitchenActivity.class},
                {"Order Delivery Notification", DeliveryBoyActivity.class},
                {"Happy Diwali", NotificationsDetailsActivity.class}};
        for (int i = 0; i < cases.length; i++) {
            // every other message carries an image
            String title = (String) cases[i][0], image = i % 2 == 0 ? "" : "http://img/x.png";
            List<Notification> posted = receive(title, "4" + i, image);
            // Exactly one notification is expected after each of the eight messages, so each new
            // one must take the place of the previous one.
            assertEquals(1, posted.size());
            Notification n = posted.get(0);
            assertEquals(title, shadowOf(n).getContentTitle().toString());
            assertEquals("Hello there", shadowOf(n).getContentText().toString());
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(((Class<?>) cases[i][1]).getName(), tap.getComponent().getClassName());
            assertEquals(title, tap.getStringExtra("heading"));
            assertEquals("Hello there", tap.getStringExtra("article_content"));
            assertEquals("4" + i, tap.getStringExtra("article_id"));
            // An empty image must give no image_url extra at all, rather than an empty one.
            assertEquals(image.isEmpty() ? null : image, tap.getStringExtra("image_url"));
        }
    }

    @Test
    public void nothingIsPostedWhenLoggedOut() throws Exception {
        // Without logIn, no notification is expected.
        assertTrue(receive("New Deal Posted", "41", "").isEmpty());
    }

    @Test
    public void newerMessageForTheSameScreenOpensItsOwnArticle() throws Exception {
        logIn("11", "1");
        receive("New Deal Posted", "41", "");
        // A second key beside "data" whose text has commas.
        List<Notification> posted = receive("New Deal Posted", "42", "", "body", "Two pizzas, one price, tonight");
        // The later message, id 42, must win, so the tap does not reopen article 41.
        assertEquals("42", shadowOf(posted.get(0).contentIntent).getSavedIntent().getStringExtra("article_id"));
    }
}
