/*
 * Robolectric tests open the screens a push notification leads to, each built from string extras,
 * and check what they fetch from the test server and what they show. The screens covered are the
 * deal screens, the coupon list, order-receipt confirmation and the plain message screens. The two
 * deal screens run over one deal body, and each gets Check_deals answered first with a refusal and
 * then with a pass. Answers are set before the action that needs them, and await polls until the
 * asynchronous result appears.
 */
package com.oblavo.housefull.notification.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblavo.housefull.R;
import com.oblavo.housefull.ServerTest;
import com.oblavo.housefull.activity.OrderActivity;
import com.oblavo.housefull.home.menu.activity.DealsDetailsActivity;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationScreensTest extends ServerTest {

    /**
     * Extras come as key, value pairs; an odd count would throw on the missing value.
     */
    private <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(context(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void dealScreensLoadTheDealAndCheckItForTheUser() throws Exception {
        logIn("11", "1");
        // One deal body serves both screens, which read the same path.
        answer("core-api/deals/deals_by_id_get.php", "{'error':false,'deals_id':'7','head':'Two pizzas',"
                + "'body':'Tonight only','url_poster':'','discount':'10','price':'300'}");
        for (Class<? extends Activity> screen : new Class[]{NotificationDealsDetailsActivity.class,
                NotificationDealsOfTheDayActivity.class}) {
            final Activity activity = open(screen, "article_id", "7");
            // The heading is filled only after the fetch returns, so the test waits for it rather
            // than reading straight after setup.
            await(() -> text(activity.getWindow().getDecorView(), R.id.tv_deal_heading).equals("Two pizzas"));
            assertEquals("Tonight only", text(activity.getWindow().getDecorView(), R.id.tv_deal_desc));
            // The deal id from the article_id extra is expected in the query string.
            assertTrue(request("core-api/deals/deals_by_id_get.php").getPath().endsWith("deal_id=7"));

            // Check_deals answers error false when the offer may NOT be used: its message shows, nothing opens
            answer("v1/Check_deals", "{'error':false,'error_msg':'Offer already used'}");
            activity.findViewById(R.id.cardView_deals_of_the_day).performClick();
            // The check must have been sent before its toast is awaited.
            request("v1/Check_deals");
            await(() -> "Offer already used".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(activity).getNextStartedActivity());

            // error true lets the tap start the deal details screen, with the deal's id as foodID
            // and its price.
            answer("v1/Check_deals", "{'error':true,'error_msg':''}");
            activity.findViewById(R.id.cardView_deals_of_the_day).performClick();
            RecordedRequest check = request("v1/Check_deals");
            assertEquals("11", field(check, "user_id"));
            assertEquals("7", field(check, "deal_id"));
            Intent[] started = new Intent[1];
            await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(DealsDetailsActivity.class.getName(), started[0].getComponent().getClassName());
            assertEquals("7", started[0].getStringExtra("foodID"));
            assertEquals("300", started[0].getStringExtra("price"));
        }
    }

    @Test
    public void dealWithoutHeadingOrPosterStillShowsAndOpens() throws Exception {
        // Heading, poster and discount are absent from this body; the screen must still show the
        // body text, and the tap must still send a Check_deals request, which has no answer set.
        answer("core-api/deals/deals_by_id_get.php", "{'error':false,'deals_id':'7','body':'Tonight only','price':'300'}");
        final Activity activity = open(NotificationDealsDetailsActivity.class, "article_id", "7");
        await(() -> text(activity.getWindow().getDecorView(), R.id.tv_deal_desc).equals("Tonight only"));
        activity.findViewById(R.id.cardView_deals_of_the_day).performClick();
        request("v1/Check_deals");
    }

    @Test
    public void couponScreenListsTheCoupons() throws Exception {
        answer("v1/AllCoupon", "{'error':false,'message':'','results':[{'coupon':'SAVE15','discount':'15'},"
                + "{'coupon':'HOT10','discount':'10'}]}");
        final RecyclerView list = open(PromocodeActivity.class).findViewById(R.id.rv_promocode);
        // The adapter is expected only once the coupon reply has been read, so its presence marks
        // the data as arrived.
        await(() -> list.getAdapter() != null);
        // A forced 1000 by 2000 layout binds both rows so they can be read in server order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getChildCount());
        assertEquals("SAVE15", text(list.getChildAt(0), R.id.txt_coupon_code));
        assertEquals("HOT10", text(list.getChildAt(1), R.id.txt_coupon_code));
    }

    @Test
    public void noCouponsShowsTheServerMessage() throws Exception {
        answer("v1/AllCoupon", "{'error':false,'message':'No coupons today','results':[]}");
        RecyclerView list = open(PromocodeActivity.class).findViewById(R.id.rv_promocode);
        // An empty results list is expected to show the server message and leave the list without
        // an adapter.
        await(() -> "No coupons today".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(list.getAdapter());
    }

    @Test
    public void confirmingReceiptSendsDeliveryConfirmation() throws Exception {
        answer("v1/Delivery_confirmation", "{'error':false,'result':'Thanks for confirming'}");
        // The article_id extra is expected back as user_order_id; afterwards the screen finishes,
        // shows the server's result text and starts the order list.
        Activity activity = open(ConfirmOrderNotificationActivity.class, "article_id", "55");
        activity.findViewById(R.id.btn_accept).performClick();
        assertEquals("55", field(request("v1/Delivery_confirmation"), "user_order_id"));
        await(activity::isFinishing);
        assertEquals("Thanks for confirming", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageScreensShowHeadingAndText() throws Exception {
        for (Class<? extends Activity> screen : new Class[]{MomentsDetailsActivity.class,
                NotificationsDetailsActivity.class}) {
            Activity activity = open(screen, "heading", "Your Order has been dispatched",
                    "article_content", "Arriving in 20 minutes");
            View root = activity.getWindow().getDecorView();
            assertEquals("Your Order has been dispatched", text(root, R.id.txt_heading));
            assertEquals("Arriving in 20 minutes", text(root, R.id.txt_content));
            // No image_url extra is given, so the image view is expected to be hidden.
            assertEquals(View.GONE, activity.findViewById(R.id.img_notification).getVisibility());
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // The toolbar's navigation button is an ImageButton child; clicking it is expected to
            // finish the screen.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            assertTrue(activity.isFinishing());
        }
    }
}
