/*
 * Drives the orders screen and its two adapters against ServerTest's fake server. open logs in
 * user 7 and answers Track_order with orders in progress and User_order_history with past orders.
 * It then waits until each list has an adapter or shows its empty text. Rows are laid out by hand
 * and read through their text, visibility and the resource behind each background. Other tests
 * reach the screen from the home drawer and from the delivery-confirmation screen, or bind
 * adapters directly.
 */
package com.oblavo.housefull.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.gson.Gson;
import com.oblavo.housefull.R;
import com.oblavo.housefull.ServerTest;
import com.oblavo.housefull.adapter.PastOrdersAdapter;
import com.oblavo.housefull.adapter.ProcessOrderAdapter;
import com.oblavo.housefull.home.activity.HomeActivity;
import com.oblavo.housefull.model.OrderHistoryResponse;
import com.oblavo.housefull.model.OrderTrackModel;
import com.oblavo.housefull.notification.activity.ConfirmOrderNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest extends ServerTest {

    /** An order as the server sends it: items, status, take-away flag, payment, discount %, GST %, delivery charge. */
    private static String order(String items, String status, String takeAway, String pay, String disc, String gst, String charge) {
        // price and total_prices are the same for every order, 200 and 219, so the discount and
        // GST lines derive from 200 and the percentages passed in.
        return "{'food_items':'" + items + "','created_at':'2019-03-05 10:00','order_status':'" + status
                + "','take_away_status':'" + takeAway + "','payment_mode':'" + pay + "','discount':'" + disc
                + "','gst':'" + gst + "','delivery_charge':'" + charge + "','price':'200','total_prices':'219'}";
    }

    private static String list(String... orders) {
        // Wraps the orders in an error-free result list; list() with no orders gives an empty
        // result array.
        return "{'error':false,'result':[" + String.join(",", orders) + "]}";
    }

    private Activity open(String track, String history) throws Exception {
        logIn("7", "1");
        answer("v1/Track_order", track);
        answer("v1/User_order_history", history);
        final Activity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // Track_order is a form POST that carries the logged-in id as user_id.
        assertEquals("7", field(request("v1/Track_order"), "user_id"));
        View screen = activity.getWindow().getDecorView();
        // Each list counts as loaded once it has an adapter or its empty text is visible, so open
        // works for both empty and filled answers.
        await(() -> loaded(screen, R.id.rv_process_orders, R.id.txt_no_process_orders)
                && loaded(screen, R.id.rv_past_orders, R.id.txt_no_past_orders));
        return activity;
    }

    private static boolean loaded(View screen, int list, int empty) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter() != null || shown(screen, empty);
    }

    /** Lays the list out (all rows, as in the scroll view) and returns row i. */
    private static View row(Activity activity, int list, int i) {
        RecyclerView rv = activity.findViewById(list);
        // A height spec of 0 is UNSPECIFIED mode, so the list measures tall enough for every row,
        // as inside the scroll view, and any position can be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 1000, rv.getMeasuredHeight());
        return rv.getLayoutManager().findViewByPosition(i);
    }

    /** Lays the list out 60px high and scrolls to row i, so that row reuses a holder of an earlier one. */
    private static View recycled(Activity activity, int list, int i) {
        RecyclerView rv = activity.findViewById(list);
        // The list is only 60 px tall, so after scrolling to the end the later rows are bound into
        // holders recycled from earlier rows, and each bind must set every view itself.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 60);
        rv.scrollBy(0, 100000);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int bg(View row, int id) {
        // Returns the drawable resource the background was created from, as reported by
        // Robolectric's shadow.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void drawerOrdersItemOpensOrders() {
        logIn("7", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_orders, 0);
        assertEquals(OrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmingDeliveryOpensOrders() throws Exception {
        answer("v1/Delivery_confirmation", "{'error':false,'result':'Thanks for confirming'}");
        // article_id carries the order id, and accepting posts it as user_order_id.
        Intent intent = new Intent(context(), ConfirmOrderNotificationActivity.class).putExtra("article_id", "55");
        final Activity activity = Robolectric.buildActivity(ConfirmOrderNotificationActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_accept).performClick();
        assertEquals("55", field(request("v1/Delivery_confirmation"), "user_order_id"));
        await(activity::isFinishing);
        assertEquals(OrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderInProgressShowsItemsPricesAndTrack() throws Exception {
        Activity activity = open(list(order("Soup,Rice", "1", "0", "Offline", "10", "5", "30")), list());
        View row = row(activity, R.id.rv_process_orders, 0);
        assertEquals("2 Items Ordered", text(row, R.id.number_of_items));
        ExpansionLayout panel = row.findViewById(R.id.expansionLayout);
        // The details panel starts collapsed and opens when the row holding the date is clicked.
        assertTrue(!panel.getChildAt(0).isShown());
        ((View) row.findViewById(R.id.date).getParent()).performClick();
        assertTrue(panel.isExpanded() && panel.getChildAt(0).isShown());
        // Items are listed one per line, with a leading space before the first.
        assertEquals(" Soup\nRice", text(row, R.id.txt_item_name));
        // From price 200, a 10% discount is 20.00, and 5% GST is taken on the discounted 180,
        // giving 9.00. The charge is 30, the payable amount 219, and Offline reads "Cash on
        // Delivery".
        assertEquals("`200 Discount(10%) -`20.00 GST(5%) `9.00 `30 `219 Cash on Delivery",
                String.join(" ", text(row, R.id.txt_bottom_price), text(row, R.id.txt_discount), text(row, R.id.txt_discount_value),
                        text(row, R.id.txt_gst), text(row, R.id.txt_gst_value), text(row, R.id.txt_delivery_charge_value),
                        text(row, R.id.txt_payable_amount), text(row, R.id.txt_delivery_type)));
        // take_away_status 0 shows the delivery track, and status 1 lights preparing and
        // dispatched but not delivered.
        assertTrue(shown(row, R.id.ll_delivery) && !shown(row, R.id.ll_take_away));
        assertEquals(R.drawable.circle_track_highlighted, bg(row, R.id.img_preparing));
        assertEquals(R.drawable.circle_track_highlighted, bg(row, R.id.img_dispatched));
        assertEquals(R.drawable.circle_track, bg(row, R.id.img_delivered));
    }

    @Test
    public void pastOrdersShowDeliveredAndCancelled() throws Exception {
        Activity activity = open(list(), list(order("Tea", "2", "0", "Online", "0", "0", "0"),
                order("Soup,Rice,Tea", "3", "1", "Offline", "0", "0", "0")));
        assertTrue(shown(activity.getWindow().getDecorView(), R.id.txt_no_process_orders));
        View delivered = row(activity, R.id.rv_past_orders, 0);
        // A single item reads in the singular; status 2 shows the normal track and status 3 the
        // cancelled one.
        assertEquals("1 Item Ordered", text(delivered, R.id.number_of_items));
        assertTrue(shown(delivered, R.id.tracking_layout) && !shown(delivered, R.id.tracking_layout_cancel));
        View cancelled = row(activity, R.id.rv_past_orders, 1);
        assertEquals("3 Items Ordered", text(cancelled, R.id.number_of_items));
        assertTrue(shown(cancelled, R.id.tracking_layout_cancel) && !shown(cancelled, R.id.tracking_layout));
    }

    @Test
    public void recycledRowsShowTheirOwnTrackAndChargeEvenWithoutItems() throws Exception {
        String dispatched = order("Soup,Rice", "1", "0", "Offline", "0", "0", "30"), free = order("Soup,Rice", "2", "0", "Online", "0", "0", "0");
        // Five dispatched orders are followed by a status -1 order whose food_items is JSON null.
        // The past list likewise ends with a cancelled order that has null items and a 30 charge.
        Activity activity = open(list(dispatched, dispatched, dispatched, dispatched, dispatched, order("X", "-1", "0", "Offline", "0", "0", "30").replace("'X'", "null")),
                list(free, free, free, free, free, order("X", "3", "0", "Offline", "0", "0", "30").replace("'X'", "null")));
        View preparing = recycled(activity, R.id.rv_process_orders, 5);
        // Status -1 lights only preparing, so the dispatched highlight from the earlier row bound
        // to this holder must be cleared.
        assertEquals(R.drawable.circle_track_highlighted, bg(preparing, R.id.img_preparing));
        assertEquals(R.drawable.circle_track, bg(preparing, R.id.img_dispatched));
        View charged = recycled(activity, R.id.rv_past_orders, 5);
        // Null items must not keep the charge line or the cancelled track from being shown.
        assertTrue(shown(charged, R.id.frame_delivery_charge) && shown(charged, R.id.tracking_layout_cancel));
        assertEquals("`30", text(charged, R.id.txt_delivery_charge_value));
    }

    @Test
    public void customerWithoutOrdersSeesEmptyState() throws Exception {
        // An error flag from the history endpoint is shown the same way as an empty list.
        View screen = open(list(), "{'error':true}").getWindow().getDecorView();
        assertTrue(shown(screen, R.id.txt_no_process_orders) && shown(screen, R.id.txt_no_past_orders));
        assertTrue(!shown(screen, R.id.rv_process_orders) && !shown(screen, R.id.rv_past_orders));
    }

    /** A fresh row of each adapter bound to the given order. */
    private View[] bind(String order) {
        FrameLayout parent = new FrameLayout(context());
        // Each adapter gets its own parse of the same one-order list and its own item layout; the
        // quotes are swapped because this JSON bypasses answer.
        RecyclerView.Adapter[] adapters = {
                new ProcessOrderAdapter(new Gson().fromJson(list(order).replace('\'', '"'), OrderTrackModel.class).getResult(), R.layout.item_process_order, context()),
                new PastOrdersAdapter(new Gson().fromJson(list(order).replace('\'', '"'), OrderHistoryResponse.class).getResult(), R.layout.item_past_order, context())};
        View[] rows = new View[2];
        for (int i = 0; i < 2; i++) {
            // Each adapter gets a fresh holder of view type 0, so no earlier bind leaves state
            // behind.
            RecyclerView.ViewHolder holder = adapters[i].onCreateViewHolder(parent, 0);
            adapters[i].onBindViewHolder(holder, 0);
            rows[i] = holder.itemView;
        }
        return rows;
    }

    @Test
    public void priceLinesAndPaymentLabelInBothAdapters() {
        for (View row : bind(order("Tea", "2", "0", "Online", "0", "5", "0"))) {
            // A zero discount and a zero charge hide their lines, 5% GST on 200 is 10.00, and
            // Online reads "Online Payment".
            assertTrue(!shown(row, R.id.frame_discount) && !shown(row, R.id.frame_delivery_charge));
            assertEquals("GST(5%) `10.00 Online Payment", text(row, R.id.txt_gst) + " " + text(row, R.id.txt_gst_value) + " " + text(row, R.id.txt_delivery_type));
        }
        for (View row : bind(order("Tea", "2", "1", "Offline", "10", "0", "30"))) {
            // Zero GST hides its line, a 30 charge shows its line, and 10% of 200 shows as 20.00
            // with a minus sign.
            assertTrue(!shown(row, R.id.frame_gst) && shown(row, R.id.frame_delivery_charge));
            assertEquals("-`20.00 Cash on Delivery", text(row, R.id.txt_discount_value) + " " + text(row, R.id.txt_delivery_type));
        }
    }

    @Test
    public void trackFollowsTakeAwayFlagAndStatus() {
        // Status -1 in the in-progress adapter lights preparing only.
        View row = bind(order("Tea", "-1", "0", "Offline", "0", "0", "0"))[0];
        assertEquals(R.drawable.circle_track_highlighted, bg(row, R.id.img_preparing));
        assertEquals(R.drawable.circle_track, bg(row, R.id.img_dispatched));
        row = bind(order("Tea", "2", "1", "Offline", "0", "0", "0"))[0];
        // take_away_status 1 switches to the take-away track, and status 2 lights its preparing
        // and delivered steps.
        assertTrue(shown(row, R.id.ll_take_away) && !shown(row, R.id.ll_delivery));
        assertEquals(R.drawable.circle_track_highlighted, bg(row, R.id.img_preparings));
        assertEquals(R.drawable.circle_track_highlighted, bg(row, R.id.img_delivereds));
    }
}
