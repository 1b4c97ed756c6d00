/*
 * Drives the refine screen's veg, non-veg and both radio group and checks three things: the chosen
 * filter reaches the menu request as its dish_type query parameter, a freshly opened refine screen
 * shows it checked again, and the search screen sends the same value. The helpers each open a new
 * activity, so every assertion sees the filter the earlier screens left stored. The order of calls
 * inside a test therefore matters.
 */
package com.oblavo.housefull.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.oblavo.housefull.R;
import com.oblavo.housefull.ServerTest;
import com.oblavo.housefull.home.menu.activity.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RefineActivityTest extends ServerTest {

    /**
     * Menu endpoint path, used both to script its reply and to fetch the request that was recorded
     * for it.
     */
    private static final String MENU = "core-api/menu-dishes/menu_get.php";

    private RefineActivity open() {
        return Robolectric.buildActivity(RefineActivity.class).setup().get();
    }

    private static boolean checked(RefineActivity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    /** Checks a filter, applies it and returns the dish_type the menu was asked for. */
    private String apply(int id) throws Exception {
        // Each call opens a fresh screen, so the radio it clicks starts from whatever filter was
        // stored last.
        RefineActivity activity = open();
        activity.findViewById(id).performClick();
        activity.findViewById(R.id.apply_filter).performClick();
        // On the menu request the filter is read from the URL query, while search reads it through
        // field() from its request.
        return request(MENU).getRequestUrl().queryParameter("dish_type");
    }

    /** The dish_type a search sends. */
    private String searched() throws Exception {
        Intent intent = new Intent(context(), SearchActivity.class).putExtra("strUserLoggedIn", "7").putExtra("searchText", "soup");
        // Only setup is needed, because opening the search screen with a logged-in user and a
        // search text is what makes it send the product search.
        Robolectric.buildActivity(SearchActivity.class, intent).setup();
        return field(request("v1/Productsearch"), "dish_type");
    }

    @Test
    public void appliedFilterIsCheckedAgainAndSentBySearch() throws Exception {
        answer(MENU, "{'error':false,'results':[{'category_id':'1','category_name':'Soups','all_dishes':"
                + "[{'dish_id':'3','dish_name':'Tomato soup','dish_price':'90','dish_type':'Veg'}]}]}");
        RefineActivity activity = open();
        assertTrue(checked(activity, R.id.radio_both));
        activity.findViewById(R.id.radio_veg).performClick();
        activity.findViewById(R.id.apply_filter).performClick();
        assertEquals("veg", request(MENU).getRequestUrl().queryParameter("dish_type"));
        // The screen finishes only after the menu answer arrives, so this waits for that before
        // reading which activity was started.
        await(activity::isFinishing);
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A brand-new refine screen with radio_veg checked shows that the choice outlived the
        // screen it was made on.
        assertTrue(checked(open(), R.id.radio_veg));
        assertEquals("veg", searched());
    }

    @Test
    public void filterValuesComeBackAndResetMeansBoth() throws Exception {
        // Before any filter is applied, search sends "both", matching the radio_both default that
        // the first test sees checked on open.
        assertEquals("both", searched());
        assertEquals("non-veg", apply(R.id.radio_non_veg));
        RefineActivity activity = open();
        assertTrue(checked(activity, R.id.radio_non_veg));
        assertEquals("non-veg", searched());
        // Reset returns both the on-screen choice and the stored one to both, as the checks on
        // this screen and on a new one show.
        activity.findViewById(R.id.txt_reset).performClick();
        assertTrue(checked(activity, R.id.radio_both));
        assertTrue(checked(open(), R.id.radio_both));
        assertEquals("both", searched());
        assertEquals("both", apply(R.id.radio_both));
        assertTrue(checked(open(), R.id.radio_both));
    }

    @Test
    public void serverErrorOnApplyTakesTheSpinnerAway() throws Exception {
        // No menu reply is scripted here, so the request still carries veg but gets an error
        // answer; the wait below needs the progress dialog to close anyway.
        assertEquals("veg", apply(R.id.radio_veg));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
