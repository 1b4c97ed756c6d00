/*
 * Checks how a customer's location reaches the home screen: either from the device's last known
 * GPS position through CurrentLocationActivity, or by picking a locality and then a sub-locality
 * on LocalAddressActivity. Each screen is run by Robolectric, and the tests read started
 * activities and results from its shadows. A result is passed back to the screen that asked for it
 * with receiveResult. FixedGeocoder replaces Geocoder in the test that asks for it, giving Home a
 * fixed place name and fixed coordinates for the restaurant's address.
 */
package com.oblavo.housefull.home.location.activity;

import static com.oblavo.housefull.home.activity.SignInActivityTest.assertLists;
import static com.oblavo.housefull.home.activity.SignInActivityTest.withLists;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavo.housefull.R;
import com.oblavo.housefull.ServerTest;
import com.oblavo.housefull.home.activity.HomeActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends ServerTest {

    /** A geocoder that knows one place: the customer's area, and the restaurant 4 km east of it. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setLocality("Indiranagar");
            address.setSubLocality("HAL 2nd Stage");
            return Collections.singletonList(address);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address address = new Address(Locale.US);
            address.setLatitude(12.97);
            address.setLongitude(77.64);
            // Only the exact name sent in the App_setting reply resolves, to 12.97, 77.64. Any
            // other name gets null, not an empty list.
            return "MG Road".equals(name) ? Collections.singletonList(address) : null;
        }
    }

    private Intent next(Activity activity) throws Exception {
        // The next activity may only start after an asynchronous reply, so the test waits for it
        // to appear before taking it off the shadow's queue.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The location screen of a signed-in customer whose device knows its position. */
    private Intent homeFromStoredPosition(String answer) throws Exception {
        logIn("7", "1");
        answer("v1/User_location/", answer);
        // The permission grant and the last known GPS fix are set before setup so that the screen
        // finds them when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.6);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // withLists supplies the extras that assertLists then expects on the Home intent, so the
        // location screen must pass them through.
        Intent home = next(Robolectric.buildActivity(CurrentLocationActivity.class, withLists()).setup().get());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertLists(home);
        return home;
    }

    @Test
    @Config(shadows = FixedGeocoder.class)
    public void storedPositionIsSentAndShownOnHome() throws Exception {
        answer("v1/App_setting", "{'error':false,'address':'MG Road','delivery_distance':'5'}");
        // The location upload is accepted with error false. App_setting gives the restaurant
        // address and a delivery distance of 5.
        Intent intent = homeFromStoredPosition("{'error':false}");
        RecordedRequest sent = request("v1/User_location/");
        assertEquals("7", field(sent, "user_id"));
        // The longitude is sent under the key lognitude, as spelled. Both values are the fix set
        // in homeFromStoredPosition.
        assertEquals("12.97 77.6", field(sent, "latitude") + " " + field(sent, "lognitude"));
        // The position is also kept as strings in the DefaultLatLong preferences.
        SharedPreferences stored = context().getSharedPreferences("DefaultLatLong", Context.MODE_PRIVATE);
        assertEquals("12.97 77.6", stored.getString("latitude", null) + " " + stored.getString("longitude", null));

        // Home names the stored position and, once the restaurant's address is geocoded, finds it in range
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        TextView available = home.findViewById(R.id.tv_available);
        // Awaited because the label depends on geocoding and on the App_setting reply. The address
        // line joins locality and sub-locality with a newline.
        await(() -> "Available".equals(available.getText().toString()));
        assertEquals("Indiranagar\nHAL 2nd Stage", ((TextView) home.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void positionOutsideTheDeliveryAreaShowsTheServerMessage() throws Exception {
        // Even with error true, the screen still moves on to Home, which homeFromStoredPosition
        // asserts, and it shows error_msg as a toast.
        homeFromStoredPosition("{'error':true,'error_msg':'We do not deliver here yet'}");
        assertEquals("We do not deliver here yet", ShadowToast.getTextOfLatestToast());
    }

    private ListView pickFirstLocality(LocalAddressActivity screen) throws Exception {
        ListView list = screen.findViewById(R.id.list_locality);
        // Waits for exactly one locality from the search reply, then clicks position 0 without a
        // view.
        await(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        return list;
    }

    @Test
    public void pickedLocalityShowsOnHome() throws Exception {
        answer("v1/Search_locality", "{'error':false,'result':[{'locality_id':'4','locality':'Indiranagar'}]}");
        answer("v1/Search_sub_locality", "{'error':false,'result':[{'locality_id':'4','sub_locality':'HAL 2nd Stage'}]}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        TextView address = home.findViewById(R.id.tv_address);
        // An empty Intent leaves Home without a stored place, so the address line offers Change.
        await(() -> "Change".equals(address.getText().toString()));
        address.performClick();
        // Home opens the picker for a result. The same intent is used both to build the picker and
        // to route its result back.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;

        LocalAddressActivity screen = Robolectric.buildActivity(LocalAddressActivity.class, pick).setup().get();
        ListView list = pickFirstLocality(screen);
        // Picking the locality replaces the list with its sub-localities, which are searched by
        // the picked locality_id 4.
        await(() -> "HAL 2nd Stage".equals(list.getItemAtPosition(0)));
        assertEquals("4", field(request("v1/Search_sub_locality"), "locality_id"));
        list.performItemClick(null, 0, 0);

        ShadowActivity picked = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        // The picker's result code and intent are handed to Home with receiveResult, which runs
        // Home's result handling.
        shadowOf(home).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
        assertEquals("Indiranagar\nHAL 2nd Stage", address.getText().toString());
        assertEquals("Available", ((TextView) home.findViewById(R.id.tv_available)).getText().toString());
    }

    @Test
    public void localityWithoutAreasIsReturnedAlone() throws Exception {
        answer("v1/Search_locality", "{'error':false,'result':[{'locality_id':'5','locality':'Domlur'}]}");
        answer("v1/Search_sub_locality", "{'error':false,'result':[]}");
        LocalAddressActivity screen = Robolectric.buildActivity(LocalAddressActivity.class).setup().get();
        pickFirstLocality(screen);
        // With no sub-localities, the screen finishes by itself once the locality is picked.
        await(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        // A missing extra would print null, so the bare trailing bar shows that SUBLOCALITY is an
        // empty string.
        assertEquals("Domlur|", result.getStringExtra("LOCALITY") + "|" + result.getStringExtra("SUBLOCALITY"));
    }
}
