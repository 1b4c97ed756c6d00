/*
 * Drives the kitchen and delivery staff screens under Robolectric against canned server replies,
 * checking the order rows each screen lists, the status button on each row and what a tap on it
 * sends. Each test sets the replies for the order-list and confirm paths before it starts a
 * screen, because the screen asks for its list as soon as it is set up. rows then waits for the
 * list's adapter, forces a layout pass and checks the row count. Row views are looked up by child
 * index after a layout, so a test that expects the list to be rebuilt lays it out again before
 * reading a button. The tests pin these status labels: kitchen 0 is Accept, -1 is Preparing and 2
 * is Prepared (disabled); delivery 1 is Delivery and 2 is Confirmed (disabled).
 */
package com.oblavo.housefull.home.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblavo.housefull.R;
import com.oblavo.housefull.ServerTest;
import com.oblavo.housefull.helper.SessionManager;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.activity.SignInActivity;
import com.oblavo.housefull.home.deliveryBoy.activity.DeliveryBoyActivity;
import com.oblavo.housefull.home.kitchen.activity.KitchenActivity;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StaffScreensTest extends ServerTest {

    /**
     * Order template in the single-quoted JSON the replies use. The first %s is appended to the id
     * prefix and the second is the order_status, so String.format(KITCHEN, 1, "0") gives order 501
     * with status 0.
     */
    private static final String KITCHEN = "{'user_order_id':'50%s','food_items':'Tea,Toast,Egg',"
            + "'created_at':'2024-05-01 10:00','kitchen_instruction':'No onions','order_status':'%s'}";
    /**
     * Same scheme for delivery rows: String.format(DELIVERY, 1, "1") gives order 601 with status
     * 1, placed by user 11.
     */
    private static final String DELIVERY = "{'user_order_id':'60%s','user_id':'11','food_items':'Pizza,Coke',"
            + "'created_at':'2024-05-01 10:00','payment_mode':'Offline','user_order_address':'12 MG Road',"
            + "'total_prices':'450','order_status':'%s','user_phone_number':'9876500000'}";

    /** Starts the staff screen and returns its order list once the server's rows are laid out. */
    private RecyclerView rows(Class<? extends Activity> screen, int count) throws Exception {
        // setup() takes the screen through create, start and resume, which is when it requests its
        // orders, so the replies must be set before this call.
        return rows(Robolectric.buildActivity(screen).setup().get(), count);
    }

    private RecyclerView rows(Activity screen, int count) throws Exception {
        final RecyclerView list = screen.findViewById(R.id.order_card_grid);
        // The adapter is only attached once the server's list has arrived, so waiting on it ties
        // the test to the asynchronous reply.
        await(() -> list.getAdapter() != null);
        // Without a layout pass the list has no child views, and getChildCount would be 0 whatever
        // the adapter holds.
        layOut(list);
        // count is compared with laid-out children, which equals the number of orders only while
        // every row fits in the 4000-pixel height set by layOut.
        assertEquals(count, list.getChildCount());
        return list;
    }

    private static RecyclerView layOut(RecyclerView list) {
        // EXACTLY specs pin the list to 1000 by 4000 pixels, tall enough for the one or two rows
        // these tests load. Returning the list lets callers chain a fresh layout into a lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** What a pull on the screen's list does, once the list is there to be pulled. */
    private static void pull(Activity screen) throws Exception {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_layout);
        // The swipe layout must be visible, so a screen that hid it while showing no data fails
        // here instead of refreshing unseen.
        assertEquals(View.VISIBLE, swipe.getVisibility());
        // Reads the private mListener field of SwipeRefreshLayout to get the listener the screen
        // registered, then calls onRefresh on it, which is the same reload a pull gesture runs. If
        // the support library renames the field, this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static Button button(RecyclerView list, int row) {
        // Row indexes are child positions, not adapter positions, so they only match while all
        // rows are on screen from the top.
        return list.getChildAt(row).findViewById(R.id.btn_delivery);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Checks the label and the enabled state together, since some statuses differ only in whether
     * the button still reacts.
     */
    private void assertButton(Button button, String label, boolean enabled) {
        assertEquals(label, button.getText().toString());
        assertEquals(enabled, button.isEnabled());
    }

    @Test
    public void kitchenListsNewOrdersAndAcceptConfirmsOne() throws Exception {
        logIn("21", "3");
        answer("v1/Get_kitchen_order", "{'error':false,'result':[" + String.format(KITCHEN, 1, "0") + "]}");
        answer("v1/Order_confirm_by_kitchen", "{'error':false,'error_msg':'Order accepted'}");
        RecyclerView list = rows(KitchenActivity.class, 1);
        RecyclerView.Adapter<?> placed = list.getAdapter();
        // Set before the tap so that the reload the screen makes after accepting returns the same
        // order with status -1.
        answer("v1/Get_kitchen_order", "{'error':false,'result':[" + String.format(KITCHEN, 1, "-1") + "]}");
        // The comma-separated food_items come back one per line after a leading space, and the
        // count of three comes from the same split.
        assertEquals(" Tea\nToast\nEgg", text(list, 0, R.id.txt_item_name));
        assertEquals("3 Items Ordered", text(list, 0, R.id.number_of_items));
        assertEquals("Kitchen Instruction\nNo onions", text(list, 0, R.id.kitchen_instruction));
        assertButton(button(list, 0), "Accept", true);

        button(list, 0).performClick();
        // The tap posts the row's full id: the prefix 50 plus the template suffix 1.
        assertEquals("501", field(request("v1/Order_confirm_by_kitchen"), "user_order_id"));
        await(() -> "Order accepted".equals(ShadowToast.getTextOfLatestToast()));
        // The label changes to Preparing and the button stays enabled, so the same row can be
        // tapped again.
        assertButton(button(list, 0), "Preparing", true);

        // the list comes again with the order accepted, so a second tap marks it prepared
        await(() -> list.getAdapter() != placed);
        // The new adapter's rows need another layout pass before button can find them.
        button(layOut(list), 0).performClick();
        // Prepared is final: the button is disabled, so no further status can be sent from this
        // row.
        assertButton(button(list, 0), "Prepared", false);
    }

    @Test
    public void kitchenButtonFollowsTheOrderStatus() throws Exception {
        // Two rows with statuses -1 and 2 and ids 501 and 502. There is no login because only the
        // labels are checked.
        answer("v1/Get_kitchen_order", "{'error':false,'result':[" + String.format(KITCHEN, 1, "-1") + ","
                + String.format(KITCHEN, 2, "2") + "]}");
        RecyclerView list = rows(KitchenActivity.class, 2);
        assertButton(button(list, 0), "Preparing", true);
        assertButton(button(list, 1), "Prepared", false);
    }

    @Test
    public void staffWithoutOrdersSeeNoDataUntilAPullBringsSome() throws Exception {
        // Each entry pairs a screen's order-list path with the template for that screen's rows.
        String[][] screens = {{"v1/Get_kitchen_order", KITCHEN}, {"v1/Delivery_boy_orders", DELIVERY}};
        for (Class<? extends Activity> screen : new Class[]{KitchenActivity.class, DeliveryBoyActivity.class}) {
            // Index 0 serves the kitchen screen and index 1 the delivery screen, matching the
            // order of the class array.
            String[] orders = screens[screen == KitchenActivity.class ? 0 : 1];
            // An empty result list must bring up the no-data panel instead of an empty grid.
            answer(orders[0], "{'error':false,'result':[]}");
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            await(() -> activity.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
            // Replaced before the pull so that the refresh receives one order. The status is given
            // as 1 for both screens.
            answer(orders[0], "{'error':false,'result':[" + String.format(orders[1], 1, "1") + "]}");
            pull(activity);
            // Reuses rows on the running activity to wait for the new adapter and check for a
            // single row.
            rows(activity, 1);
            assertEquals(View.GONE, activity.findViewById(R.id.rl_no_data).getVisibility());
        }
    }

    @Test
    public void deliveryBoyListsHisOrdersAndConfirmsDelivery() throws Exception {
        logIn("31", "2");
        answer("v1/Delivery_boy_orders", "{'error':false,'result':[" + String.format(DELIVERY, 1, "1") + "]}");
        answer("v1/Order_confirm_by_del_boy", "{'error':false,'error_msg':'Customer notified'}");
        RecyclerView list = rows(DeliveryBoyActivity.class, 1);
        // The delivery_boy_id sent is the logged-in user's id, 31 here.
        assertEquals("31", field(request("v1/Delivery_boy_orders"), "delivery_boy_id"));
        assertEquals(" Pizza\nCoke", text(list, 0, R.id.txt_item_name));
        assertEquals("12 MG Road", text(list, 0, R.id.text_address));
        assertEquals("Offline", text(list, 0, R.id.text_payment_mode));
        // The price view shows total_prices after a backtick prefix, like the price views in the
        // other tests.
        assertEquals("`450", text(list, 0, R.id.btn_price));
        assertButton(button(list, 0), "Delivery", true);

        button(list, 0).performClick();
        // The button is disabled and relabelled Pending at once, before the server replies, so a
        // second tap cannot send the order again.
        assertButton(button(list, 0), "Pending", false);
        RecordedRequest confirm = request("v1/Order_confirm_by_del_boy");
        // The confirmation carries the customer's user_id from the row, 11, not the delivery boy's
        // id.
        assertEquals("11", field(confirm, "user_id"));
        assertEquals("601", field(confirm, "user_order_id"));
        // The server's error_msg text is shown as a toast even though error is false.
        await(() -> "Customer notified".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deliveryButtonFollowsTheOrderStatus() throws Exception {
        answer("v1/Delivery_boy_orders", "{'error':false,'result':[" + String.format(DELIVERY, 1, "2") + ","
                + String.format(DELIVERY, 2, "1") + "]}");
        RecyclerView list = rows(DeliveryBoyActivity.class, 2);
        // Status 2 turns the first row's button off, while the row with status 1 stays active.
        assertButton(button(list, 0), "Confirmed", false);
        assertButton(button(list, 1), "Delivery", true);
        // a row scrolled back into view may reuse the delivered row's views
        RecyclerView.ViewHolder recycled = list.getChildViewHolder(list.getChildAt(0));
        // Binding row 1's data into row 0's holder must re-enable the button and reset its label.
        // A bind that only ever disables would leave this Delivery row unusable.
        list.getAdapter().onBindViewHolder(recycled, 1);
        assertButton((Button) recycled.itemView.findViewById(R.id.btn_delivery), "Delivery", true);
    }

    @Test
    public void statusChangeLostOnTheNetworkShowsTheButtonAsLoaded() throws Exception {
        answer("v1/Get_kitchen_order", "{'error':false,'result':[" + String.format(KITCHEN, 1, "0") + "]}");
        answer("v1/Delivery_boy_orders", "{'error':false,'result':[" + String.format(DELIVERY, 1, "1") + "]}");
        RecyclerView kitchen = rows(KitchenActivity.class, 1);
        // The controller is kept so that the screen can be paused and resumed afterwards.
        ActivityController<DeliveryBoyActivity> screen = Robolectric.buildActivity(DeliveryBoyActivity.class).setup();
        RecyclerView delivery = rows(screen.get(), 1);
        // the delivery boy glances at another app and comes back
        screen.pause().resume();
        // Clearing the active network after both lists have loaded makes the next status change
        // fail on the device, before it reaches the server.
        shadowOf((ConnectivityManager) context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        button(kitchen, 0).performClick();
        // On failure the kitchen row falls back to Accept, the label it was loaded with. The list
        // is laid out again on each check because the rows may have been rebound.
        await(() -> "Accept".equals(button(layOut(kitchen), 0).getText().toString()));
        button(delivery, 0).performClick();
        // The delivery screen instead shows its no-internet panel.
        await(() -> screen.get().findViewById(R.id.rl_no_internet).getVisibility() == View.VISIBLE);
        // The delivery button, disabled by the tap, must come back enabled and labelled Delivery.
        await(() -> button(layOut(delivery), 0).isEnabled());
        assertButton(button(delivery, 0), "Delivery", true);
    }

    @Test
    public void deliveryOrderWithoutFoodItemsIsListed() throws Exception {
        // The row carries only an id and a status, and it must still be listed.
        answer("v1/Delivery_boy_orders", "{'error':false,'result':[{'user_order_id':'603','order_status':'1'}]}");
        // With no food_items, the name view keeps just its leading space.
        assertEquals(" ", text(rows(DeliveryBoyActivity.class, 1), 0, R.id.txt_item_name));
    }

    @Test
    public void staffLogoutReturnsToSignIn() throws Exception {
        for (Class<? extends Activity> screen : new Class[]{KitchenActivity.class, DeliveryBoyActivity.class}) {
            // Logs in again on each pass because the previous pass's logout cleared the session.
            logIn("21", "3");
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Logout must start sign-in, finish the screen, and clear both the session flag and
            // the stored user details.
            activity.findViewById(R.id.img_logout).performClick();
            assertEquals(SignInActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
            assertFalse(new SessionManager(context()).isLoggedIn());
            assertTrue(new SqliteHandler(context()).getUserDetails().isEmpty());
        }
    }
}
