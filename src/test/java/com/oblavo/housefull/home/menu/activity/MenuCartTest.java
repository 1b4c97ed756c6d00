/*
 * Robolectric tests follow an order from the home screen's category strip, through the menu tabs
 * and the dish cart, to checkout and the confirm screen. A test server answers the menu request,
 * and the SQLite cart is filled either through the menu's add buttons or directly. PaymentTest
 * reuses the static helpers: settings stores the pricing preferences and a deliverable default
 * address that the cart and confirm screens read, row forces a layout pass so a RecyclerView row
 * can be found and clicked, and text reads a TextView. Every asserted amount follows from the dish
 * prices, the quantities and the GST and delivery values passed to settings.
 */
package com.oblavo.housefull.home.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblavo.housefull.R;
import com.oblavo.housefull.ServerTest;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.activity.HomeActivity;
import com.oblavo.housefull.home.menu.model.MenuAllDishesResponse;
import com.oblavo.housefull.home.menu.model.MenuCategoryResponse;
import com.oblavo.housefull.utils.PrefernceSettings;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuCartTest extends ServerTest {

    /**
     * Two categories: tab 0 holds one dish at 150 and tab 1 holds two, so a tap on the second
     * category should open a list of two. Single quotes keep the literal readable; the Gson use
     * below swaps them for double quotes before parsing.
     */
    private static final String MENU = "{'error':false,'results':["
            + "{'category_id':'1','category_name':'Starters','all_dishes':[{'dish_id':'11','dish_name':'Paneer Tikka','dish_price':'150','dish_type':'Veg'}]},"
            + "{'category_id':'2','category_name':'Mains','all_dishes':[{'dish_id':'21','dish_name':'Butter Chicken','dish_price':'250','dish_type':'Non-veg'},"
            + "{'dish_id':'22','dish_name':'Dal Makhani','dish_price':'180','dish_type':'Veg'}]}]}";

    /** The settings HomeActivity stores from App_setting, the restaurant open, and a deliverable address. */
    static void settings(Context c, String gst, String delivery, String minOrder, String firstOrderStatus, String firstDiscount) {
        // Arguments arrive as strings in the order GST percent, delivery charge, minimum order,
        // first-order status and first-order discount; across the tests only the GST and the
        // minimum order vary.
        PrefernceSettings.openDataBase(c);
        PrefernceSettings.setTimingStatus("1");
        PrefernceSettings.setTakeAwayOnOff("1");
        PrefernceSettings.setGST(gst);
        PrefernceSettings.setDeliveryCharge(delivery);
        PrefernceSettings.setMinOrder(minOrder);
        PrefernceSettings.setFirstTimeOrderStatus(firstOrderStatus);
        PrefernceSettings.setFirstTimeDiscount(firstDiscount);
        // The default address lives in its own preferences file; the payment tests expect its loc
        // text to be put in front of the address the customer types.
        c.getSharedPreferences("DefaultAddress", Context.MODE_PRIVATE).edit()
                .putString("loc", "MG Road").putString("checkAvailability", "Available").apply();
    }

    /** The row at this position of a RecyclerView, after a layout pass. */
    static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        // A list that is not attached to a window gets no layout pass in a test, so it is measured
        // and laid out at a fixed 2000 by 2000 pixels to bind holders for the rows that fit; a
        // position beyond that area would give a null holder and a NullPointerException on
        // itemView. Callers ask for the row again after each click rather than keeping the view,
        // because a click can rebind or remove rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 2000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private RecyclerView dishes(MenuActivity menu, int tab) {
        // The pager is laid out first so the fragment for the tab has created its view; rv_dishes
        // is then looked up inside that fragment's view.
        ViewPager pager = menu.findViewById(R.id.viewpager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 2000);
        return ((MenuActivity.MyAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rv_dishes);
    }

    @Test
    public void categoryTapOnHomeOpensMenuOnItsTabAsSoonAsItArrives() throws Exception {
        // The category strip comes from the menuList extra; the MENU answer serves the dish
        // request that the tap on position 1 ("Mains") is expected to send with dish_type=both.
        logIn("7", "1");
        settings(context(), "5", "30", "0", "1", "0");
        answer("core-api/menu-dishes/menu_get.php", MENU);
        ArrayList<MenuCategoryResponse> categories = new ArrayList<>();
        categories.add(new MenuCategoryResponse("1", "Starters", ""));
        categories.add(new MenuCategoryResponse("2", "Mains", ""));
        Intent intent = new Intent(context(), HomeActivity.class).putParcelableArrayListExtra("menuList", categories);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        row(home.findViewById(R.id.horizontal_recycler_view), 1).performClick();
        // Uptime is read right after the tap, and idleFor below moves the main looper's clock on
        // in 100 ms steps, so the later check keeps the looper time before the menu starts under 6
        // seconds.
        long tapped = SystemClock.uptimeMillis();
        assertEquals("both", request("core-api/menu-dishes/menu_get.php").getRequestUrl().queryParameter("dish_type"));
        final Intent[] next = new Intent[1];
        // Each pass runs posted work for 100 ms of looper time and then takes the next started
        // activity if there is one; getNextStartedActivity removes it from the queue, so it is
        // kept in next[0].
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = shadowOf(home).getNextStartedActivity()) != null;
        });
        assertTrue(SystemClock.uptimeMillis() - tapped < 6000);
        assertEquals(MenuActivity.class.getName(), next[0].getComponent().getClassName());

        // The started intent is replayed into a real MenuActivity to check that it lands on tab 1
        // with the Mains dishes, Dal Makhani second at 180.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next[0]).setup().get();
        TabLayout tabs = menu.findViewById(R.id.tabs);
        assertEquals("Mains", tabs.getTabAt(1).getText().toString());
        assertEquals(1, ((ViewPager) menu.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView rv = dishes(menu, 1);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Dal Makhani", text(row(rv, 1), R.id.item_name));
        assertEquals("`180", text(row(rv, 1), R.id.price));
    }

    @Test
    public void addRaisesTheCartCounterAndTheCartButtonOpensTheCart() throws Exception {
        // The menu screen reads its dishes from SQLite, so the MENU results are stored there
        // before it opens.
        new SqliteHandler(context()).addMenu(new Gson().fromJson(MENU.replace('\'', '"'), MenuAllDishesResponse.class).getResults());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // With nothing added, the cart button is expected only to show a toast and start nothing.
        menu.findViewById(R.id.button_layout).performClick();
        assertEquals("Your cart is empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        RecyclerView rv = dishes(menu, 0);
        // Two taps on the add button of the only Starters dish, at 150 each, give a counter of 2
        // and a stored total of 2 × 150 = 300.
        row(rv, 0).findViewById(R.id.add_btn).performClick();
        row(rv, 0).findViewById(R.id.add_btn).performClick();
        assertEquals("2", text(menu, R.id.tv_cart_counter));
        assertEquals(300, new SqliteHandler(context()).gettotalprice());
        menu.findViewById(R.id.button_layout).performClick();
        assertEquals(DishCartActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Puts two lines in the SQLite cart, 1 × 150 and 2 × 20 for a subtotal of 190, and opens the
     * cart screen over them.
     */
    private DishCartActivity cart() {
        SqliteHandler sql = new SqliteHandler(context());
        sql.inserRecord(11, "Paneer Tikka", "", 1, "150", "3");
        sql.inserRecord(12, "Naan", "", 2, "20", "10");
        return Robolectric.buildActivity(DishCartActivity.class).setup().get();
    }

    private void tap(Activity cart, int position, int button) {
        // The row is looked up afresh on each call, so the click goes to the current binding of
        // that position.
        row(cart.findViewById(R.id.rv_cart), position).findViewById(button).performClick();
    }

    @Test
    public void cartChangesQuantitiesWithinLimitsAndRemovesRows() throws Exception {
        settings(context(), "5", "30", "0", "1", "0");
        DishCartActivity cart = cart();
        View first = row(cart.findViewById(R.id.rv_cart), 0);
        assertEquals("Paneer Tikka", text(first, R.id.txt_cart_name));
        assertEquals("1", text(first, R.id.txt_cart_qty));
        assertEquals("`190", text(cart, R.id.txt_cart_total));

        // Three taps from quantity 1 are expected to leave 3, not 4; 3 is also the last
        // inserRecord argument for this line in cart().
        for (int i = 0; i < 3; i++) {
            tap(cart, 0, R.id.btn_plus);
        }
        assertEquals("3", text(row(cart.findViewById(R.id.rv_cart), 0), R.id.txt_cart_qty));
        // Two taps from 2 are expected to stop at 1 rather than reach 0 and drop the line; the
        // total becomes 3 × 150 + 1 × 20 = 470.
        tap(cart, 1, R.id.btn_minus);
        tap(cart, 1, R.id.btn_minus);
        assertEquals("1", text(row(cart.findViewById(R.id.rv_cart), 1), R.id.txt_cart_qty));
        assertEquals("`470", text(cart, R.id.txt_cart_total));

        // Removing row 0 leaves only Naan, which moves up to position 0; removing it as well
        // empties the cart, which should show the empty view and hide checkout.
        tap(cart, 0, R.id.btn_remove);
        assertEquals("`20", text(cart, R.id.txt_cart_total));
        assertEquals("Naan", text(row(cart.findViewById(R.id.rv_cart), 0), R.id.txt_cart_name));
        tap(cart, 0, R.id.btn_remove);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.ll_checkout).getVisibility());
    }

    @Test
    public void plusChangesOnlyItsLineWhenADishHasLinesUnderTwoNames() throws Exception {
        // Both lines share dish id 11 and differ only in name and price; the test expects a tap to
        // change only the line it was made on.
        SqliteHandler sql = new SqliteHandler(context());
        sql.inserRecord(11, "Paneer Tikka", "", 2, "150", "10");
        // The same dish again after the restaurant renamed it.
        sql.inserRecord(11, "Paneer Tikka Masala", "", 1, "170", "10");
        DishCartActivity cart = Robolectric.buildActivity(DishCartActivity.class).setup().get();
        // Each pass taps plus on row 1 and expects row 0 to stay at 2 while row 1 climbs to 2 and
        // then 3; the final total is 2 × 150 + 3 × 170 = 810.
        for (String expected : new String[]{"2 2", "2 3"}) {
            tap(cart, 1, R.id.btn_plus);
            RecyclerView rv = cart.findViewById(R.id.rv_cart);
            assertEquals(expected, text(row(rv, 0), R.id.txt_cart_qty) + " " + text(row(rv, 1), R.id.txt_cart_qty));
        }
        assertEquals("`810", text(cart, R.id.txt_cart_total));
    }

    @Test
    public void checkoutRefusesBelowMinimumOrderThenOpensConfirmWithTheTotals() throws Exception {
        logIn("7", "1");
        // A minimum order of 200 against the cart() subtotal of 190 makes the first checkout
        // refuse with a toast.
        settings(context(), "5", "30", "200", "1", "0");
        DishCartActivity cart = cart();
        cart.findViewById(R.id.btn_checkout).performClick();
        assertEquals("Minimum order is Rs. 200", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        // One more Naan makes 150 + 3 × 20 = 210, above the minimum; the extras carry that
        // subtotal, each line as id*quantity joined by commas, and the ids alone.
        tap(cart, 1, R.id.btn_plus);
        cart.findViewById(R.id.btn_checkout).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals("0", next.getStringExtra("dealsStatus"));
        assertEquals("210", next.getStringExtra("amount"));
        assertEquals("11*1,12*3", next.getStringExtra("dishID"));
        assertEquals("11,12", next.getStringExtra("foodID"));

        // GST 5% of 210 is 10.50 and delivery is 30, so the total is 210 + 10.50 + 30 = 250.50,
        // shown with two decimals.
        ConfirmAddressActivity confirm = Robolectric.buildActivity(ConfirmAddressActivity.class, next).setup().get();
        assertEquals("`210.00", text(confirm, R.id.subtotal));
        assertEquals("GST(5%)", text(confirm, R.id.delivery_gst));
        assertEquals("`10.50", text(confirm, R.id.delivery_gst_amount));
        assertEquals("`30.00", text(confirm, R.id.delivery_charge));
        assertEquals("`250.50", text(confirm, R.id.total));
    }
}
