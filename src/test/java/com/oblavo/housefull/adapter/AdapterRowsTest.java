/*
 * Checks that a reused deal-of-the-day row shows only its own deal. Five deals whose status moves
 * through expired, available soon and available are handed to home. The list is made one row high
 * and scrolled to the end, and the last row must then read the available deal's heading together
 * with "Order now".
 */
package com.oblavo.housefull.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblavo.housefull.R;
import com.oblavo.housefull.ServerTest;
import com.oblavo.housefull.home.activity.HomeActivity;
import com.oblavo.housefull.home.menu.model.DealsOfTheDayResponse;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rows of the lists that the screens reuse while scrolling show only their own item. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRowsTest extends ServerTest {

    @Test
    public void dealOfTheDayAfterExpiredOnesReadsOrderNow() throws Exception {
        ArrayList<DealsOfTheDayResponse> deals = new ArrayList<>();
        // Each heading is built from its status, so a row's text tells which deal was bound to it;
        // the only available deal comes last, after rows with other statuses.
        for (String status : new String[]{"Expired", "Available soon", "Expired", "Available soon", "Available"}) {
            deals.add(new DealsOfTheDayResponse(status + " deal", "Any biryani", "b.png", "3", "10", "199", "1", "1", "2030-01-01", status));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context(), HomeActivity.class).putParcelableArrayListExtra("dealOfTheDayList", deals)).setup().get();
        final RecyclerView list = home.findViewById(R.id.deals_of_the_day);
        await(() -> list.getAdapter() != null);
        // One row high, so scrolling to the end shows the last deal in a row that held another.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);
        // Scrolls far past the end; the list stops at its last item, so position 4 is on screen in
        // a view that held an earlier deal.
        list.scrollBy(0, 100000);
        // The view bound to position 4 is the fifth deal's row, so its heading and order label
        // must both come from that deal.
        View last = list.getLayoutManager().findViewByPosition(4);
        assertEquals("Available deal Order now", ((TextView) last.findViewById(R.id.deals_of_the_day_heading)).getText()
                + " " + ((TextView) last.findViewById(R.id.tv_order_now)).getText());
    }
}
