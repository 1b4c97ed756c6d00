/*
 * Covers two failure paths: with no scripted reply, the about and search screens must each close
 * their latest dialog once their request has been made. It also checks that tapping add on a dish
 * whose dish_id is not a number leaves the cart counter at 0. search() builds the search screen
 * with a logged-in user extra and a search text, which is enough to make it send its product
 * search.
 */
package com.oblavo.housefull.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblavo.housefull.R;
import com.oblavo.housefull.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchAndAboutTest extends ServerTest {

    private SearchActivity search() {
        Intent intent = new Intent(context(), SearchActivity.class).putExtra("strUserLoggedIn", "7").putExtra("searchText", "soup");
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void serverErrorAnswersTakeTheSpinnerAway() throws Exception {
        // Nothing is answered, so the fake server gives 404.
        Robolectric.buildActivity(AboutusActivity.class).setup();
        // The request is taken before the wait, so the dialog check happens after the call was
        // made rather than before it.
        request("v1/About");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        search();
        request("v1/Productsearch");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dishWithAnIdThatIsNoNumberIsNotAdded() throws Exception {
        answer("v1/Productsearch", "{'error':false,'product':[{'dish_id':'soup-1','dish_name':'Tomato soup','dish_price':'90','dish_type':'Veg'}]}");
        SearchActivity activity = search();
        RecyclerView rv = activity.findViewById(R.id.r_view_dishes);
        await(() -> rv.getAdapter() != null);
        // Giving the list an exact 1000 by 1000 size and laying it out is what creates the row
        // that the add button is clicked on.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        rv.getChildAt(0).findViewById(R.id.add_btn).performClick();
        // The id "soup-1" cannot be read as a number, so the counter stays at "0" instead of
        // becoming "1".
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_cart_counter)).getText().toString());
    }
}
