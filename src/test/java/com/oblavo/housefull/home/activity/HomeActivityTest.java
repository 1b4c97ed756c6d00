package com.oblavo.housefull.home.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.oblavo.housefull.R;
import com.oblavo.housefull.ServerTest;
import com.oblavo.housefull.activity.AboutusActivity;
import com.oblavo.housefull.activity.GalleryActivityNew;
import com.oblavo.housefull.activity.ReviewsActivity;
import com.oblavo.housefull.activity.SearchActivity;
import com.oblavo.housefull.activity.WebViewActivity;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.menu.activity.MenuActivity;
import com.oblavo.housefull.home.menu.model.DealsOfTheDayResponse;
import com.oblavo.housefull.home.menu.model.DealsResponse;
import com.oblavo.housefull.home.menu.model.MenuCategoryResponse;
import com.oblavo.housefull.utils.PrefernceSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home and the screens it opens: its lists, the settings, the drawer, search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeActivityTest.Places.class)
public class HomeActivityTest extends ServerTest {

    /** Stands in for the platform geocoder, which has no backend here: the user is in Indiranagar,
     *  HAL (12.97, 77.64) and the restaurant's address lies about 1.5 km away. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Any reverse lookup, whatever coordinates are asked for, returns the user's place.
            return place(12.97, 77.64);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Any lookup by name returns a point 0.01° north and 0.01° east of the user. That is
            // about 1.1 km on each axis at this latitude, hence roughly 1.5 km in a straight line.
            return place(12.98, 77.65);
        }

        /**
         * A one-item list, so code that takes the first result gets this address.
         */
        private static List<Address> place(double latitude, double longitude) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Indiranagar");
            address.setSubLocality("HAL");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Arrays.asList(address);
        }
    }

    /** Home started with one item in each list and this settings answer (",'key':'value'..."). */
    private HomeActivity home(String settings) {
        // The settings text is spliced in right after 'error':false, so "" gives a plain success
        // answer and each extra key must begin with a comma.
        answer("v1/App_setting", "{'error':false" + settings + "}");
        Intent intent = new Intent(context(), HomeActivity.class)
                .putParcelableArrayListExtra("menuList", list(new MenuCategoryResponse("1", "Starters", "s.png")))
                .putParcelableArrayListExtra("dealsList", list(new DealsResponse("2", "Family feast", "Four mains", "f.png", "20", "999", "2030-01-01", "Available")))
                .putParcelableArrayListExtra("dealOfTheDayList", list(new DealsOfTheDayResponse("Biryani day", "Any biryani", "b.png", "3", "10", "199", "1", "1", "2030-01-01", "Available")));
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static ArrayList<Parcelable> list(Parcelable item) {
        // Copies the single item into an ArrayList, the type putParcelableArrayListExtra requires.
        return new ArrayList<>(Arrays.asList(item));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the lifecycle through resume, so any request the screen makes on opening is
        // already under way when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a drawer item and returns what it started. */
    private static Intent drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // getNextStartedActivity also removes the intent from the queue, so two drawer taps on one
        // home each return their own intent.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The list once its adapter is set, laid out so that its rows exist. */
    private RecyclerView rows(Activity activity, int id) throws Exception {
        final RecyclerView list = activity.findViewById(id);
        // The adapter is set only after the data arrives, so this waits first; the 1000 by 2000
        // layout then gives the list room to create its rows.
        await(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Lookup starts at the window's decor view, the same root the dialog helper below uses.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String dialogText(int id) {
        // Reads the most recent dialog only, so a check sees whichever dialog was opened last.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    private void search(HomeActivity home, String words) {
        ((EditText) home.findViewById(R.id.edt_search)).setText(words);
        home.findViewById(R.id.img_search).performClick();
    }

    private HomeActivity homeNearRestaurant(String range) throws Exception {
        // The user's position is committed to DefaultLatLong before home is built, so it is
        // already stored when the screen starts.
        context().getSharedPreferences("DefaultLatLong", 0).edit()
                .putString("latitude", "12.97").putString("longitude", "77.64").commit();
        // delivery_distance is the range. With the two points about 1.5 km apart, "5" gives
        // Available and "0" gives Not Available, as the two tests below expect.
        HomeActivity home = home(",'address':'12 MG Road','delivery_distance':'" + range + "'");
        // endsWith matches both "Available" and "Not Available", so this waits for the check to
        // finish, whatever its outcome.
        await(() -> text(home, R.id.tv_available).endsWith("Available"));
        return home;
    }

    @Test
    public void homeShowsItsListsAndSettingsSetAvailability() throws Exception {
        // logIn takes the user id and the access type, and the settings request must carry user id
        // 42.
        logIn("42", "1");
        HomeActivity home = homeNearRestaurant("5");
        assertEquals("Available", text(home, R.id.tv_available));
        // When available, the address shows locality and sub-locality on two lines; the
        // out-of-range test expects the locality alone.
        assertEquals("Indiranagar\nHAL", text(home, R.id.tv_address));
        assertEquals("42", field(request("v1/App_setting"), "user_id"));
        assertEquals("Starters", text(rows(home, R.id.horizontal_recycler_view).getChildAt(0), R.id.txt_menu_name));
        assertEquals("Family feast", text(rows(home, R.id.discount_recycle_grid).getChildAt(0), R.id.deals_heading));
        assertEquals("Biryani day", text(rows(home, R.id.deals_of_the_day).getChildAt(0), R.id.deals_of_the_day_heading));
    }

    @Test
    public void restaurantFartherThanDeliveryRangeIsNotAvailable() throws Exception {
        HomeActivity home = homeNearRestaurant("0");
        assertEquals("Not Available", text(home, R.id.tv_available));
        assertEquals("Indiranagar", text(home, R.id.tv_address));
    }

    @Test
    public void drawerOpensAboutWithServerTextAndConfirmations() throws Exception {
        answer("v1/About", "{'error':false,'about_restaurants':'Family dining since 1990','address':'12 MG Road',"
                + "'mobile':'5550100','email':'hello@housefull.example'}");
        // The About reply is scripted before home is built because the about screen asks for it as
        // soon as it opens from the drawer's intent.
        AboutusActivity about = open(AboutusActivity.class, drawer(home(""), R.id.nav_about));
        // Waiting on the server text means the answer has been shown, so its other fields can be
        // read straight after without waiting.
        await(() -> text(about, R.id.txt_about_res).equals("Family dining since 1990"));
        assertEquals("12 MG Road", text(about, R.id.txt_address));
        about.findViewById(R.id.tv_about_us_phone_number).performClick();
        assertEquals("Do you want to call the restaurant?", dialogText(R.id.dialog_message));
        about.findViewById(R.id.tv_about_us_email_id).performClick();
        assertEquals("Do you want to send an e-mail to the restaurant?", dialogText(R.id.dialog_message));
        // The positive button confirms the latest dialog, the e-mail one, so the intent started
        // next is the mail intent with the server's address.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertArrayEquals(new String[]{"hello@housefull.example"},
                shadowOf(about).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void drawerOpensGalleryWithServerPhotos() throws Exception {
        answer("v1/gallery", "{'error':false,'results':[{'image_name':'a.jpg'},{'image_name':'b.jpg'}]}");
        GalleryActivityNew gallery = open(GalleryActivityNew.class, drawer(home(""), R.id.nav_gallery));
        // Two image names in the reply must give two rows once the list is laid out.
        assertEquals(2, rows(gallery, R.id.recycler_view).getChildCount());
    }

    @Test
    public void drawerOpensReviewsPageOne() throws Exception {
        logIn("42", "1");
        answer("core-api/reviews/get_user_reviews.php", "{'error':false,'review_status':false,'total_pages':2,'total_results':3,"
                + "'results':[{'rating':4.5,'review_heading':'Great','review_desc':'Tasty biryani','created_at':'2024-01-02','user_name':'Ravi'}]}");
        ReviewsActivity reviews = open(ReviewsActivity.class, drawer(home(""), R.id.nav_reviews));
        // Reviews are requested for page 1 with the logged-in user's id as query parameters.
        assertEquals("/core-api/reviews/get_user_reviews.php?page=1&user_id=42", request("core-api/reviews").getPath());
        View row = rows(reviews, R.id.recyclerViewReviews).getChildAt(0);
        assertEquals("Tasty biryani", text(row, R.id.tv_review_body));
        assertEquals("Ravi", text(row, R.id.tv_review_user_name));
    }

    private static String page(HomeActivity home, int item) {
        WebViewActivity web = open(WebViewActivity.class, drawer(home, item));
        // Joins the toolbar title and the URL last loaded into the web view, so one string shows
        // what each page is called and where it points.
        return ((Toolbar) web.findViewById(R.id.toolbar)).getTitle() + " "
                + shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void drawerOpensPrivacyAndTermsPages() {
        HomeActivity home = home("");
        assertEquals("Privacy Policy https://www.restaurant-app.example/webview/privacy", page(home, R.id.nav_privacy));
        assertEquals("Terms & Conditions https://www.restaurant-app.example/webview/term-condition", page(home, R.id.nav_terms));
    }

    @Test
    public void drawerSharesAndRatesTheApp() {
        HomeActivity home = home("");
        // Share is wrapped in a chooser; the shared text sits in the chooser's inner intent under
        // EXTRA_INTENT.
        Intent share = drawer(home, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.oblavo.housefull",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Rate carries its market URI as the intent's data, not as an extra.
        assertEquals("market://details?id=com.oblavo.housefull", drawer(home, R.id.nav_rate).getDataString());
    }

    @Test
    public void searchFromHomeShowsResultsAndAddPutsDishInCart() throws Exception {
        logIn("42", "1");
        HomeActivity home = home(",'restaurant_timing_status':'1'");
        // Search depends on the stored timing status, so this waits until the settings answer has
        // saved "1".
        await(() -> PrefernceSettings.getTimingStatus().equals("1"));
        // An empty search only shows a toast and starts nothing.
        search(home, "");
        assertEquals("write something!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        answer("v1/Productsearch", "{'error':false,'product':[{'dish_id':'7','dish_name':'Paneer Tikka',"
                + "'dish_price':'180','dish_image':'p.png','dish_type':'Veg'}]}");
        search(home, "paneer");
        // The results screen is opened from the intent home started, so it searches with home's
        // words and the logged-in user.
        SearchActivity results = open(SearchActivity.class, shadowOf(home).getNextStartedActivity());
        RecordedRequest sent = request("v1/Productsearch");
        assertEquals("paneer", field(sent, "dish_name"));
        assertEquals("42", field(sent, "user_id"));
        View row = rows(results, R.id.r_view_dishes).getChildAt(0);
        assertEquals("Paneer Tikka", text(row, R.id.item_name));
        row.findViewById(R.id.add_btn).performClick();
        // The tap stores one row in the local cart table, and the counter on the screen must show
        // the same count.
        assertEquals(1, new SqliteHandler(context()).countRecord());
        assertEquals("1", text(results, R.id.tv_cart_counter));
    }

    @Test
    public void closedRestaurantShowsServerMessageInsteadOfSearch() throws Exception {
        // Timing status "0" with a message: a search shows that message in a dialog instead of
        // starting the results screen.
        HomeActivity home = home(",'restaurant_timing_status':'0','message':'We open at 11 am'");
        await(() -> PrefernceSettings.getTimingStatus().equals("0"));
        search(home, "paneer");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("We open at 11 am", dialogText(R.id.text_message));
    }

    @Test
    public void categoryTapOpensTheMenuAsSoonAsItArrivesAndNeverAnOldOne() throws Exception {
        answer("core-api/menu-dishes/menu_get.php", "{'error':false,'results':[{'category_id':'1','category_name':'Starters','all_dishes':[]}]}");
        HomeActivity home = home(",'restaurant_timing_status':'1'");
        await(() -> PrefernceSettings.getTimingStatus().equals("1"));
        View category = rows(home, R.id.horizontal_recycler_view).getChildAt(0);
        // First tap, with a success reply: the menu screen is started once the answer arrives,
        // which is why the check below waits for it.
        category.performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(MenuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Second tap, with an error reply: after the dialog closes nothing may be queued, and the
        // first intent was already removed, so an earlier menu is not opened again.
        answer("core-api/menu-dishes/menu_get.php", "{'error':true}");
        category.performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pickedLocalityWithoutAreasIsStoredAsAvailable() throws Exception {
        HomeActivity home = home("");
        TextView address = home.findViewById(R.id.tv_address);
        // With empty settings the address field settles on "Change", and only then does tapping it
        // start the picker for a result.
        await(() -> "Change".equals(address.getText().toString()));
        address.performClick();
        // The picker's result is fed back by hand: locality Domlur with an empty sub-locality, so
        // the address shows the locality alone.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("LOCALITY", "Domlur").putExtra("SUBLOCALITY", ""));
        assertEquals("Domlur Available", address.getText() + " " + text(home, R.id.tv_available));
        // The availability of the picked place is also saved under DefaultAddress, where later
        // screens can read it.
        assertEquals("Available", context().getSharedPreferences("DefaultAddress", 0).getString("checkAvailability", null));
    }

    @Test
    public void withoutNetworkTheInterceptorTellsTheScreen() throws Exception {
        // Clearing the active network makes every request in this test fail before reaching the
        // fake server.
        shadowOf((ConnectivityManager) context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AboutusActivity about = open(AboutusActivity.class, new Intent());
        // The about screen reports the failure in its layout, showing the no-internet view and
        // hiding the scroll view.
        await(() -> about.findViewById(R.id.rl_no_internet).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, about.findViewById(R.id.scroll_view).getVisibility());
        // Home's settings request fails the same way, but home reports it with a toast instead.
        home("");
        await(() -> "Internet not available!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
