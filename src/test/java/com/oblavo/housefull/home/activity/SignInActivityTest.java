/*
 * Tests the sign-in screen in four cases. An unknown number is asked for a name and registered
 * before the OTP screen, a known number goes straight there, a blank number is refused without any
 * request, and a stored session is routed by its access type. withLists and assertLists are shared
 * with the OTP test, so the three home lists can be followed from sign-in through the next
 * screens. start() fills the mobile field before any tap, and next() waits because the following
 * screen starts only after the server answers.
 */
package com.oblavo.housefull.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.oblavo.housefull.R;
import com.oblavo.housefull.ServerTest;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.deliveryBoy.activity.DeliveryBoyActivity;
import com.oblavo.housefull.home.kitchen.activity.KitchenActivity;
import com.oblavo.housefull.home.location.activity.CurrentLocationActivity;
import com.oblavo.housefull.home.menu.model.DealsOfTheDayResponse;
import com.oblavo.housefull.home.menu.model.DealsResponse;
import com.oblavo.housefull.home.menu.model.MenuCategoryResponse;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest extends ServerTest {

    /** An intent holding one item in each of the three home lists. */
    public static Intent withLists() {
        // Images and other fields may be null here; assertLists needs only the ids and headings.
        return new Intent()
                .putParcelableArrayListExtra("menuList", new ArrayList<>(Collections.singletonList(new MenuCategoryResponse("1", "Soups", null))))
                .putParcelableArrayListExtra("dealsList", new ArrayList<>(Collections.singletonList(new DealsResponse("2", "Combo", null, null, null, null, null, null))))
                .putParcelableArrayListExtra("dealOfTheDayList", new ArrayList<>(Collections.singletonList(new DealsOfTheDayResponse("Today", null, null, "3", null, null, null, null, null, "Available"))));
    }

    /**
     * Reads back the first item of each list as its model and compares it with the heading set in
     * withLists.
     */
    public static void assertLists(Intent intent) {
        assertEquals("Soups", ((MenuCategoryResponse) intent.getParcelableArrayListExtra("menuList").get(0)).getMenuName());
        assertEquals("Combo", ((DealsResponse) intent.getParcelableArrayListExtra("dealsList").get(0)).getHead());
        assertEquals("Today", ((DealsOfTheDayResponse) intent.getParcelableArrayListExtra("dealOfTheDayList").get(0)).getHead());
    }

    private SignInActivity start(Intent intent, String mobile) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edt_mobile)).setText(mobile);
        return activity;
    }

    private Intent next(Activity activity) throws Exception {
        // peek leaves the intent queued, so the get below returns that same intent.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOtpScreen(Intent intent) {
        assertEquals(VerifyOtpActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("9876543210", intent.getStringExtra("mobile"));
        assertLists(intent);
    }

    @Test
    public void newNumberIsAskedForTheNameAndRegistered() throws Exception {
        // A stored regId is expected to go out as the registration token field.
        context().getSharedPreferences("Housefull", 0).edit().putString("regId", "tok").commit();
        // A login error marks the number as unknown, which makes the screen show the name field.
        answer("v1/Login/", "{'error':true}");
        answer("v1/Usersreg", "{'error':false}");
        // A new user's lists come from Gethomedata with the same headings withLists uses, so
        // assertOtpScreen holds for both sign-in routes.
        answer("v1/Gethomedata", "{'error':false,'menu_list':[{'menu_name':'Soups'}],'deal_list':[{'head':'Combo'}],"
                + "'deal_of_the_day':[{'head':'Today'}]}");
        SignInActivity activity = start(new Intent(), "9876543210");
        EditText name = activity.findViewById(R.id.edt_name);
        activity.findViewById(R.id.btn_sign_in).performClick();
        // The name field appears only after the login answer; the second tap then sends the
        // registration.
        await(() -> name.getVisibility() == View.VISIBLE);
        name.setText("Asha");
        activity.findViewById(R.id.btn_sign_in).performClick();

        assertOtpScreen(next(activity));
        assertEquals("9876543210", field(request("v1/Login/"), "mobile"));
        RecordedRequest register = request("v1/Usersreg");
        assertEquals("Asha", field(register, "name"));
        assertEquals("9876543210", field(register, "mobile"));
        assertEquals("tok", field(register, "registation_token"));
    }

    @Test
    public void knownNumberSignsInWithTheListsItWasGiven() throws Exception {
        answer("v1/Login/", "{'error':false}");
        // Spaces around the number must be trimmed, since login is expected to send the bare
        // digits.
        SignInActivity activity = start(withLists(), " 9876543210 ");
        activity.findViewById(R.id.btn_sign_in).performClick();

        assertOtpScreen(next(activity));
        assertEquals("9876543210", field(request("v1/Login/"), "mobile"));
        // Exactly one request: the lists came with the intent, so no home data is fetched.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void emptyNumberIsRefused() {
        // A number made only of spaces counts as empty: a toast, no next screen and no request.
        SignInActivity activity = start(new Intent(), "  ");
        activity.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void loggedInSessionGoesOnByItsAccessType() throws Exception {
        answer("v1/Gethomedata", "{'error':false}");
        String[][] routes = {{"2", DeliveryBoyActivity.class.getName()}, {"3", KitchenActivity.class.getName()},
                {"1", CurrentLocationActivity.class.getName()}};
        for (String[] route : routes) {
            // Users are cleared each pass, so only the user logged in just now is stored.
            new SqliteHandler(context()).deleteUsers();
            logIn("7", route[0]);
            // The number is left empty because a stored session moves on during setup without any
            // tap.
            SignInActivity activity = start(new Intent(), "");
            assertEquals(route[1], next(activity).getComponent().getClassName());
            // Sign-in finishes itself after routing, so going back does not return to it.
            assertEquals(true, activity.isFinishing());
        }
    }
}
