/*
 * Opens the welcome screen with an order id and time, checks that it shows them, and waits for the
 * home data answer to fill its lists. It then taps home and checks that the home screen starts in
 * a new, cleared task carrying the three lists from that answer. It also checks that the order id
 * was stored as a string in the CurrentOrderID preferences.
 */
package com.oblavo.housefull.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.oblavo.housefull.R;
import com.oblavo.housefull.ServerTest;
import com.oblavo.housefull.home.activity.HomeActivity;
import com.oblavo.housefull.home.menu.model.DealsOfTheDayResponse;
import com.oblavo.housefull.home.menu.model.DealsResponse;
import com.oblavo.housefull.home.menu.model.MenuCategoryResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends ServerTest {

    @Test
    public void showsOrderAndGoesHomeWithFreshLists() throws Exception {
        answer("v1/Gethomedata/", "{'error':false,'menu_list':[{'menu_id':'1','menu_name':'Soups','menu_image':'s.png'}],"
                + "'deal_list':[{'deals_id':'2','head':'Family feast'}],'deal_of_the_day':[{'deals_id':'3','head':'Biryani day'}]}");
        // OrderId goes in as an int, while the text view and the stored preference are expected to
        // hold the string "1234".
        Intent intent = new Intent().putExtra("OrderId", 1234).putExtra("date", "2024-05-01 12:30");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        assertEquals("1234", ((TextView) welcome.findViewById(R.id.txt_order)).getText().toString());
        assertEquals("2024-05-01 12:30", ((TextView) welcome.findViewById(R.id.txt_time)).getText().toString());
        // Home is tapped only after listOfMenu is set, so the intent it starts can be checked
        // against the server's answer.
        await(() -> welcome.listOfMenu != null);

        welcome.findViewById(R.id.txt_home).performClick();
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Both flags together start home in a new task with the earlier screens cleared, so going
        // back from home does not return here.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        // Each list is read back as its own model type, and its first item must carry the name or
        // heading from the matching part of the reply.
        assertEquals("Soups", home.<MenuCategoryResponse>getParcelableArrayListExtra("menuList").get(0).getMenuName());
        assertEquals("Family feast", home.<DealsResponse>getParcelableArrayListExtra("dealsList").get(0).getHead());
        assertEquals("Biryani day", home.<DealsOfTheDayResponse>getParcelableArrayListExtra("dealOfTheDayList").get(0).getHead());
        assertEquals("1234", welcome.getSharedPreferences("CurrentOrderID", 0).getString("OrderId", null));
    }
}
