/*
 * Runs the app's home screen. It fills three recycler lists from parcelable lists passed in the
 * launch intent, shows the saved position as a locality label, and sends drawer, search and tile
 * taps to other screens. onCreate reads the intent, preferences and the SQLite user, builds the
 * views, then posts updateUI to the main thread and requests the app settings. The settings answer
 * is stored in PrefernceSettings and the restaurant address is geocoded; GeocoderHandler passes
 * the resulting coordinates to getDistanceMethod, which checks them against the delivery range.
 * Category taps fetch every dish, store it in SQLite and open MenuActivity through a posted
 * runnable, while deal taps first ask the server whether the offer is valid.
 */
package com.oblavo.housefull.home.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.activity.AboutusActivity;
import com.oblavo.housefull.activity.GalleryActivityNew;
import com.oblavo.housefull.activity.OrderActivity;
import com.oblavo.housefull.activity.ReviewsActivity;
import com.oblavo.housefull.activity.SearchActivity;
import com.oblavo.housefull.activity.WebViewActivity;
import com.oblavo.housefull.adapter.DealsOfTheDayAdapter;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.clickListener.DealsClickListener;
import com.oblavo.housefull.clickListener.DealsOfTheDayClickListener;
import com.oblavo.housefull.clickListener.MenuCategoryClickListener;
import com.oblavo.housefull.dialog.AwesomeInfoDialog;
import com.oblavo.housefull.dialog.Closure;
import com.oblavo.housefull.helper.SessionManager;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.location.activity.LocalAddressActivity;
import com.oblavo.housefull.home.menu.activity.DealsDetailsActivity;
import com.oblavo.housefull.home.menu.activity.MenuActivity;
import com.oblavo.housefull.home.menu.adapter.DealsAdapter;
import com.oblavo.housefull.home.menu.adapter.MenuCategoryAdapter;
import com.oblavo.housefull.home.menu.model.AllDishesResult;
import com.oblavo.housefull.home.menu.model.CheckDealsOfferValidityModel;
import com.oblavo.housefull.home.menu.model.DealsOfTheDayResponse;
import com.oblavo.housefull.home.menu.model.DealsResponse;
import com.oblavo.housefull.home.menu.model.MenuAllDishesResponse;
import com.oblavo.housefull.home.menu.model.MenuCategoryResponse;
import com.oblavo.housefull.home.model.AppSettingResponse;
import com.oblavo.housefull.pushNotication.utils.NotificationUtils;
import com.oblavo.housefull.utils.GeocodingLocation;
import com.oblavo.housefull.utils.PrefernceSettings;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements five listener interfaces, so the adapters, the clickable views and MyApp all call
 * back into this activity rather than into separate listener objects.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, DealsClickListener,
        MenuCategoryClickListener, DealsOfTheDayClickListener, InternetConnectionListener {

    /**
     * SQLite helper for the user, record and menu tables. Despite its name it is not one of the
     * Handler fields uiHandler and menuHandler.
     */
    SqliteHandler handler;
    SessionManager sessionManager;
    /**
     * The "DefaultAddress" preferences, assigned in initViews. They hold "loc" and
     * "checkAvailability", so any code that writes them must run after initViews.
     */
    SharedPreferences prefs;
    private Context context;
    /**
     * Category tiles for the horizontal list, read from the intent extra "menuList" and passed
     * back out on logout.
     */
    List<MenuCategoryResponse> listOfMenu;
    /**
     * Dishes returned by getAllMenuFromServer. A category tap clears this field, so openMenu only
     * sees dishes from the latest request.
     */
    List<AllDishesResult> lisOfMenuCategory;
    /**
     * Deals-of-the-day rows from the "dealOfTheDayList" extra. onDealsOfTheDayClick indexes into
     * this list by adapter position.
     */
    List<DealsOfTheDayResponse> listDealsOfTheDay;
    /**
     * Deal rows from the "dealsList" extra. onDealsClick indexes into this list by adapter
     * position, so it must be the same list the DealsAdapter was built from.
     */
    List<DealsResponse> listOfDeals;
    private String strUserName;
    /**
     * Logged-in user id from SQLite, sent with the app-settings and deal-validity requests.
     */
    private String strUserLoggedIn;
    /**
     * Message from the last successful app-settings answer. showPendingDialog displays it; it
     * stays null until that answer arrives.
     */
    private String strResMessage;

    private TextView txtAddress;
    /**
     * Set by getAddress or onActivityResult and read again by getDistanceMethod to rebuild the
     * address label.
     */
    private String strLocality;
    private String strSubLocality;
    /**
     * Saved position kept as text from the "DefaultLatLong" preferences. It is parsed to double
     * only where a Geocoder or Location needs it.
     */
    private String latitude;
    private String longitude;
    /**
     * Each content block is paired with a fallback block: updateUI shows one of each pair and
     * hides the other.
     */
    RelativeLayout rlDealsLayout, rlNoDataFound, rlDealsOfTheDayLayout;
    private RecyclerView recyclerView;
    private RecyclerView dealsOfTheDayRecycler;

    /**
     * uiHandler is bound to the main looper in onCreate. menuHandler is replaced on every category
     * tap.
     */
    Handler uiHandler, menuHandler;

    private ProgressDialog pDialog;
    private RecyclerView horizontal_recycler_view;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private Toolbar toolbar;
    Dialog myDialog;
    /**
     * These six fields copy the tapped deal so that the checkOfferValidity callback can fill the
     * DealsDetailsActivity extras later. A second tap before the answer arrives replaces them.
     */
    private String discount;
    private String heading;
    private String description;
    private String price;
    private String urlOfImage;
    private String foodID;
    ImageView closedImageButton;
    private EditText editSearching;
    /**
     * Request code passed with the CALL_PHONE permission request in call().
     */
    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;

    private TextView txtAvailable;
    /**
     * Last text written under the "loc" preference key by getAddress or onActivityResult.
     */
    private String loc;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Kept as a field because the anonymous runnables and callbacks below need an activity
        // context.
        context = this;
        toolbar = findViewById(R.id.toolbar);
        ImageView toolbar_logo = toolbar.findViewById(R.id.toolbar_logo);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar_logo.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle("");
        // An alpha of 0 makes the action bar background fully transparent, so only the layout
        // behind the toolbar shows.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 244, 67, 54)));

        // get intent
        getDataFromIntent();

        // get user details from SQLite database
        getDataFromSQLite();

        // internet connection listener
        ((MyApp) getApplication()).setInternetConnectionListener(this);

        //init views
        initViews();
        //nav drawer
        drawer = findViewById(R.id.drawer_layout);
        // Header view 0 is the drawer header. It holds the close button and the user name label
        // filled from strUserName.
        navigationView = findViewById(R.id.nav_view);
        View headerLayout = navigationView.getHeaderView(0);
        closedImageButton = headerLayout.findViewById(R.id.image_button);
        // not to tint icons
        navigationView.setItemIconTintList(null);
        TextView txtName = headerLayout.findViewById(R.id.name);
        // strUserName is already set here because getDataFromSQLite ran earlier in onCreate.
        txtName.setText(strUserName);

        closedImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes every open drawer, not just the navigation drawer.
                drawer.closeDrawers();
            }
        });

        // Runs after drawer and toolbar are assigned, because the drawer toggle built inside needs
        // both.
        setUpNavigationView();

        // fill the lists and the address on the main thread
        uiHandler = new Handler(getMainLooper());
        // uiHandler must exist before this call, since updateUI only posts a runnable to it. The
        // runnable runs after onCreate returns, when the views and prefs set up by initViews are
        // ready.
        updateUI();
        // The request needs strUserLoggedIn, so it comes after getDataFromSQLite.
        getAppSettingFromServer();
    }

    /**
     * Reads the saved position first and the three lists afterwards. If the intent has no extras,
     * getExtras returns null and the exception is caught; the lists stay null, and updateUI treats
     * null like an empty list.
     */
    private void getDataFromIntent() {
        try {
            // Missing keys leave latitude and longitude null, which updateUI handles as "location
            // not set".
            SharedPreferences sharedPreferences = getSharedPreferences("DefaultLatLong", Context.MODE_PRIVATE);
            latitude = sharedPreferences.getString("latitude", null);
            longitude = sharedPreferences.getString("longitude", null);
            Bundle bundle = getIntent().getExtras();
            listOfMenu = bundle.getParcelableArrayList("menuList");
            listOfDeals = bundle.getParcelableArrayList("dealsList");
            listDealsOfTheDay = bundle.getParcelableArrayList("dealOfTheDayList");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Get user details from SQLite Database
    private void getDataFromSQLite() {
        // SqLite database handler
        handler = new SqliteHandler(getApplicationContext());
        // Session manager
        sessionManager = new SessionManager(getApplicationContext());

        // The map's "name" and "LoggedInUserID" entries become the header label and the user id
        // sent to the server.
        HashMap<String, String> user = handler.getUserDetails();
        strUserName = user.get("name");
        strUserLoggedIn = user.get("LoggedInUserID");
    }

    /**
     * Opens the PrefernceSettings store so that later getters such as getTimingStatus and
     * getDeliveryDistance can read from it.
     */
    private void initViews() {
        prefs = getSharedPreferences("DefaultAddress", Context.MODE_PRIVATE);
        myDialog = new Dialog(this);
        PrefernceSettings.openDataBase(context);
        // The progress dialog cannot be cancelled by the user, so only hideDialog closes it.
        pDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);

        txtAddress = findViewById(R.id.tv_address);
        ImageView imgSearch = findViewById(R.id.img_search);
        editSearching = findViewById(R.id.edt_search);
        txtAvailable = findViewById(R.id.tv_available);
        rlDealsLayout = findViewById(R.id.rl_deals);
        rlNoDataFound = findViewById(R.id.rl_no_data);
        rlDealsOfTheDayLayout = findViewById(R.id.viewpager);

        txtAddress.setOnClickListener(this);
        imgSearch.setOnClickListener(this);

        LinearLayout layout_search = findViewById(R.id.layout_search);
        layout_search.setOnClickListener(this);

        // RecyclerView
        horizontal_recycler_view = findViewById(R.id.horizontal_recycler_view);
        recyclerView = findViewById(R.id.discount_recycle_grid);
        dealsOfTheDayRecycler = findViewById(R.id.deals_of_the_day);
        // Categories scroll sideways; the deals lists below use vertical linear layouts.
        LinearLayoutManager layoutManager = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes do not resize the view itself,
        // which lets it skip some layout passes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        dealsOfTheDayRecycler.setHasFixedSize(true);
        dealsOfTheDayRecycler.setLayoutManager(new LinearLayoutManager(context));
        dealsOfTheDayRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Posts all view filling to the main thread. Each block picks content or fallback on its own,
     * so a missing deals list does not hide the categories.
     */
    private void updateUI() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no categories the horizontal list gets no adapter and stays empty; there is
                // no fallback view for it.
                if (listOfMenu != null && !listOfMenu.isEmpty()) {
                    MenuCategoryAdapter menuCategoryAdapter = new MenuCategoryAdapter(listOfMenu, R.layout.food_item, context);
                    horizontal_recycler_view.setAdapter(menuCategoryAdapter);
                    // The adapter calls onMenuCategoryClick on this activity with the tapped
                    // position.
                    menuCategoryAdapter.setClickListener(HomeActivity.this);
                }

                if (listDealsOfTheDay != null && !listDealsOfTheDay.isEmpty()) {
                    // rlDealsOfTheDayLayout is the placeholder here: it is hidden when there are
                    // rows and shown in the else branch.
                    rlDealsOfTheDayLayout.setVisibility(View.GONE);
                    dealsOfTheDayRecycler.setVisibility(View.VISIBLE);
                    DealsOfTheDayAdapter dealsOfTheDayAdapter = new DealsOfTheDayAdapter(listDealsOfTheDay, R.layout.deals_of_the_day_layout, context);
                    dealsOfTheDayRecycler.setAdapter(dealsOfTheDayAdapter);
                    dealsOfTheDayAdapter.setClickListener(HomeActivity.this);
                } else {
                    dealsOfTheDayRecycler.setVisibility(View.GONE);
                    rlDealsOfTheDayLayout.setVisibility(View.VISIBLE);
                }

                if (listOfDeals != null && !listOfDeals.isEmpty()) {
                    rlNoDataFound.setVisibility(View.GONE);
                    rlDealsLayout.setVisibility(View.VISIBLE);
                    DealsAdapter dealsAdapter = new DealsAdapter(listOfDeals, R.layout.discount_item_layout, context);
                    recyclerView.setAdapter(dealsAdapter);
                    dealsAdapter.setClickListener(HomeActivity.this);
                } else {
                    rlDealsLayout.setVisibility(View.GONE);
                    rlNoDataFound.setVisibility(View.VISIBLE);
                }

                // Only longitude is tested. When it is set, latitude is parsed too, so both must
                // be decimal strings.
                if (longitude == null || longitude.isEmpty()) {
                    // if location is not set
                    SharedPreferences.Editor editor = prefs.edit();
                    // Availability is written as "Not Available" right away, and the labels read
                    // "Change" over "Location" as a prompt to pick a place.
                    editor.putString("checkAvailability", "Not Available");
                    editor.apply();
                    txtAddress.setText("Change");
                    txtAvailable.setText("Location");
                } else {
                    // if location is set, get the locality & sub-locality
                    getAddress(context, Double.parseDouble(latitude), Double.parseDouble(longitude));
                }

            }
        });
    }

    // this method gets locality & sub-locality from the given coordinates
    public void getAddress(Context context, double lat, double lng) {
        //Set Address
        try {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            // Asks for at most one result. An empty or null list leaves the labels and preferences
            // as they were.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                strLocality = addresses.get(0).getLocality();
                strSubLocality = addresses.get(0).getSubLocality();
                SharedPreferences.Editor editor = prefs.edit();
                // Example: locality "A" with sub-locality "B" stores "A, B" under "loc" and shows
                // "A" and "B" on two lines. With no sub-locality both are just "A".
                if (strSubLocality != null && !strSubLocality.isEmpty()) {
                    loc = strLocality + ", " + strSubLocality;
                    editor.putString("loc", loc);
                    editor.apply();
                    txtAddress.setText(strLocality + "\n" + strSubLocality);
                } else {
                    loc = strLocality;
                    editor.putString("loc", loc);
                    editor.apply();
                    txtAddress.setText(strLocality);
                }
            }
        } catch (IOException e) {
            // A geocoder I/O failure only logs, and the address label keeps its earlier text.
            e.printStackTrace();
        }
    }

    /**
     * Compares the saved position with the restaurant coordinates and writes the result to the
     * labels and to "checkAvailability". A parse error or similar exception is caught, and the
     * labels keep their earlier state.
     */
    private void getDistanceMethod(String availableLat, String availableLong) {
        try {
            // Only the first slot is used; distanceTo fills it with a distance in metres.
            float distance[] = new float[2];
            // Without a saved latitude nothing is checked or written.
            if (!latitude.isEmpty()) {
                Location locationA = new Location("locationA");
                locationA.setLatitude(Double.parseDouble(latitude));
                locationA.setLongitude(Double.parseDouble(longitude));
                Location locationB = new Location("locationA");
                locationB.setLatitude(Double.parseDouble(availableLat));
                locationB.setLongitude(Double.parseDouble(availableLong));
                distance[0] = locationA.distanceTo(locationB);
                // delivery range in km
                String str_distance = PrefernceSettings.getDeliveryDistance();
                SharedPreferences.Editor editor = prefs.edit();
                if (!str_distance.isEmpty()) {
                    int deliveryRange = Integer.parseInt(str_distance);
                    // Metres times 0.001 gives kilometres, and the int cast truncates. Example:
                    // 7800 m gives 7, so a range of 7 counts as Available; 8100 m gives 8, so a
                    // range of 7 does not.
                    if (deliveryRange >= (int) (distance[0] * 0.001)) {
                        // In range, the label shows locality and, when present, sub-locality on a
                        // second line.
                        txtAddress.setText(strSubLocality == null || strSubLocality.isEmpty() ? strLocality : strLocality + "\n" + strSubLocality);
                        txtAvailable.setText("Available");
                        editor.putString("checkAvailability", "Available");
                        editor.apply();
                    } else {
                        // delivery not available
                        txtAddress.setText(strLocality);
                        txtAvailable.setText("Not Available");
                        editor.putString("checkAvailability", "Not Available");
                        editor.apply();
                    }
                } else {
                    txtAddress.setText(strSubLocality == null || strSubLocality.isEmpty() ? strLocality : strLocality + "\n" + strSubLocality);
                    txtAvailable.setText("Not Available");
                    editor.putString("checkAvailability", "Not Available");
                    editor.apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //============================Get App Setting=====================================================
    private void getAppSettingFromServer() {
        ((MyApp) getApplication()).getApiService().appSettings(strUserLoggedIn).
                enqueue(new Callback<AppSettingResponse>() {
                    @Override
                    public void onResponse(Call<AppSettingResponse> call, Response<AppSettingResponse> response) {
                        // A non-successful HTTP status and a body whose error flag is set are both
                        // ignored. The stored settings then keep whatever values they already had.
                        if (response.isSuccessful()) {
                            try {
                                if (!response.body().getError()) {
                                    // Re-opens the settings store before writing, as initViews
                                    // did, since this callback runs later.
                                    PrefernceSettings.openDataBase(context);
                                    PrefernceSettings.setGST(response.body().getGst());
                                    PrefernceSettings.setDeliveryCharge(response.body().getDeliveryCharge());
                                    PrefernceSettings.setMinOrder(response.body().getMinimumOrderPrice());
                                    PrefernceSettings.setFirstTimeDiscount(response.body().getFirstTimeDiscount());
                                    PrefernceSettings.setTimingStatus(response.body().getRestaurantTimingStatus());
                                    PrefernceSettings.setResAddress(response.body().getAddress());
                                    PrefernceSettings.setFirstTimeOrderStatus(response.body().getFirstTimeOrderStatus());
                                    // The delivery range is stored before the address lookup
                                    // starts, so getDistanceMethod can read it when the
                                    // coordinates come back.
                                    PrefernceSettings.setDeliveryDistance(response.body().getDeliveryDistance());
                                    PrefernceSettings.setTakeAwayOnOff(response.body().getTakeAwayOnOff());

                                    strResMessage = response.body().getMessage();
                                    // getLatLong From Address
                                    String address = PrefernceSettings.getResAddress();
                                    // The geocoding result arrives asynchronously as a Message on
                                    // the new GeocoderHandler. Retrofit on Android runs this
                                    // callback on the main thread, so that handler is bound to the
                                    // main looper.
                                    GeocodingLocation.getAddressFromLocation(address, getApplicationContext(), new GeocoderHandler());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<AppSettingResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * The lint warning about a non-static inner Handler is suppressed; this class needs the outer
     * activity to call getDistanceMethod.
     */
    @SuppressLint("HandlerLeak")
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            try {
                String strAddress = null;
                switch (message.what) {
                    case 1:
                        Bundle bundle = message.getData();
                        strAddress = bundle.getString("address");
                        break;
                    default:
                        strAddress = null;
                }
                // address holds "latitude,longitude"
                String[] parts = strAddress.split(",");
                // Example: "12.97,77.59" splits into "12.97" and "77.59". A string without a comma
                // makes parts[1] throw, and that is caught below.
                String strLat = parts[0];
                String strLong = parts[1];
                getDistanceMethod(strLat, strLong);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //============================Get App Setting=====================================================

    private void setUpNavigationView() {
        // Each case starts a screen or an action and then usually closes the drawer. Logout
        // finishes this activity instead.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.nav_about:
                        Intent nav_about = new Intent(HomeActivity.this, AboutusActivity.class);
                        startActivity(nav_about);
                        drawer.closeDrawers();
                        break;

                    case R.id.nav_gallery:
                        Intent intent = new Intent(HomeActivity.this, GalleryActivityNew.class);
                        startActivity(intent);
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_logout:
                        try {
                            // Clearing all data from Database
                            handler.deleteUsers();
                            handler.deleteRecord();
                            sessionManager.setLogin(false);
                            // Launching the sign in activity
                            Bundle bundle = new Bundle();
                            Intent signInIntent = new Intent(HomeActivity.this, SignInActivity.class);
                            // Passes the three lists under the same keys that getDataFromIntent
                            // reads, so no new network load is needed for them.
                            bundle.putParcelableArrayList("menuList", (ArrayList) listOfMenu);
                            bundle.putParcelableArrayList("dealsList", (ArrayList) listOfDeals);
                            bundle.putParcelableArrayList("dealOfTheDayList", (ArrayList) listDealsOfTheDay);
                            signInIntent.putExtras(bundle);
                            startActivity(signInIntent);
                            // clear notification
                            NotificationUtils.clearNotifications(getApplicationContext());
                            // Finishing removes the home screen, so back from sign-in does not
                            // return to a logged-out session.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.nav_orders:
                        Intent orders = new Intent(HomeActivity.this, OrderActivity.class);
                        startActivity(orders);
                        drawer.closeDrawers();
                        break;

                    case R.id.nav_privacy:
                        Intent nav_privacy = new Intent(HomeActivity.this, WebViewActivity.class);
                        nav_privacy.putExtra("webUrl", "https://www.restaurant-app.example/webview/privacy");
                        nav_privacy.putExtra("heading", "Privacy Policy");
                        startActivity(nav_privacy);
                        drawer.closeDrawers();
                        break;

                    case R.id.nav_rate:
                        // Opens the app's store page with the market scheme.
                        // FLAG_ACTIVITY_NEW_TASK starts it in a separate task.
                        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                        rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(rateAppIntent);
                            drawer.closeDrawers();
                        } catch (ActivityNotFoundException e) {
                            // If no app handles the market scheme, the same page opens as a web
                            // link. The drawer stays open on this path.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                        }
                        break;

                    case R.id.nav_reviews:
                        Intent nav_reviews = new Intent(HomeActivity.this, ReviewsActivity.class);
                        startActivity(nav_reviews);
                        drawer.closeDrawers();
                        break;

                    case R.id.nav_share:
                        // Sends a plain-text link to this app's store page through the system
                        // chooser.
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String sharedBody = "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check Out : Housefull");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharedBody);
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        drawer.closeDrawers();
                        break;

                    case R.id.nav_support:

                        // Confirmation dialog: the positive button calls call(), and the negative
                        // closure does nothing more.
                        new AwesomeInfoDialog(HomeActivity.this)
                                .setTitle(R.string.alert)
                                .setMessage(R.string.call_msg)
                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_call_black_24dp, R.color.white)
                                .setCancelable(true)
                                .setPositiveButtonText(getString(R.string.call_now))
                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white)
                                .setNegativeButtonText(getString(R.string.cancel))
                                .setNegativeButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                .setNegativeButtonTextColor(R.color.white)
                                .setPositiveButtonClick(new Closure() {
                                    @Override
                                    public void exec() {
                                        call();
                                    }
                                })
                                .setNegativeButtonClick(new Closure() {
                                    @Override
                                    public void exec() {
                                    }
                                })
                                .show();
                        drawer.closeDrawers();
                        break;

                    case R.id.nav_terms:
                        Intent nav_terms = new Intent(HomeActivity.this, WebViewActivity.class);
                        nav_terms.putExtra("webUrl", "https://www.restaurant-app.example/webview/term-condition");
                        nav_terms.putExtra("heading", "Terms & Conditions");
                        startActivity(nav_terms);
                        drawer.closeDrawers();
                        break;
                }

                //Checking if the item is in checked or not, if not making it in checked state
                if (menuItem.isChecked()) menuItem.setChecked(false);
                else menuItem.setChecked(true);
                // This line leaves the item checked whatever the toggle above did.
                menuItem.setChecked(true);

                // Returning true marks the selection as handled.
                return true;
            }
        });

        // Both overrides only call super. The toggle links the hamburger icon on the toolbar to
        // the drawer state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.addDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * Places a direct call to a fixed number. If CALL_PHONE is not yet granted, this method only
     * requests it and starts no call.
     */
    private void call() {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:+15550100000"));
            System.out.println("====before startActivity====");
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            } else {
                // ACTION_CALL dials without user confirmation, which is why the permission check
                // comes first.
                startActivity(callIntent);
            }
        } catch (ActivityNotFoundException activityException) {
            activityException.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The address label and the search bar both open the address picker; the search icon
        // starts a text search.
        switch (view.getId()) {
            case R.id.tv_address:
            case R.id.layout_search:
                Intent intent = new Intent(getApplicationContext(), LocalAddressActivity.class);
                // Request code 0 is the value that onActivityResult checks.
                startActivityForResult(intent, 0);
                break;
            case R.id.img_search:
                // Searching is allowed only when the stored timing status is "1". Otherwise the
                // pending dialog shows the server's message.
                if (PrefernceSettings.getTimingStatus().equals("1")) {
                    if (!editSearching.getText().toString().isEmpty()) {
                        Intent searchIntent = new Intent(getApplicationContext(), SearchActivity.class);
                        searchIntent.putExtra("searchText", editSearching.getText().toString());
                        // The user id goes along as an extra, so the search screen does not need
                        // its own SQLite lookup.
                        searchIntent.putExtra("strUserLoggedIn", strUserLoggedIn);
                        startActivity(searchIntent);
                        // The field is emptied, so a second tap without typing asks for words.
                        editSearching.setText("");
                    } else {
                        Toast.makeText(getApplicationContext(), "write something!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    showPendingDialog();
                }
                break;
            case R.id.edt_search:
                editSearching.setActivated(true);
                editSearching.setPressed(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the LocalAddressActivity launch in onClick. A picked locality is
        // stored and shown as Available, with or without a sub-locality; the picker gives no
        // position whose distance could be checked.
        if (requestCode == 0) {
            try {
                // Set values here
                SharedPreferences.Editor editor = prefs.edit();
                // The result code is not checked. A null data intent throws, is caught, and leaves
                // the labels unchanged.
                strLocality = data.getStringExtra("LOCALITY");
                strSubLocality = data.getStringExtra("SUBLOCALITY");
                if (strSubLocality != null && !strSubLocality.isEmpty()) {
                    // Joined with a space here, while getAddress joins with ", ".
                    loc = strLocality + " " + strSubLocality;
                    editor.putString("loc", loc);
                    editor.putString("checkAvailability", "Available");
                    editor.apply();
                    // if sub-locality available
                    txtAddress.setText(strLocality + "\n" + strSubLocality);
                    txtAvailable.setText("Available");
                } else {
                    // if sub-locality is empty
                    editor.putString("loc", strLocality);
                    editor.putString("checkAvailability", "Available");
                    editor.apply();
                    txtAddress.setText(strLocality);
                    txtAvailable.setText("Available");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // registered again after onPause removed it
        ((MyApp) getApplication()).setInternetConnectionListener(this);
    }

    @Override
    public void onDealsClick(View view, int position) {
        // Same timing-status gate as search: "1" allows the deal to open, anything else shows the
        // pending message.
        if (PrefernceSettings.getTimingStatus().equals("1")) {
            // position must be valid for listOfDeals, the list the DealsAdapter was built from in
            // updateUI.
            DealsResponse model = listOfDeals.get(position);
            discount = model.getDiscount();
            heading = model.getHead();
            description = model.getBody();
            price = model.getPrice();
            urlOfImage = model.getUrlPoster();
            foodID = model.getDealsId();
            // check offer validity for today
            checkOfferValidity();
        } else {
            showPendingDialog();
        }
    }

    @Override
    public void onDealsOfTheDayClick(View view, int position) {
        if (PrefernceSettings.getTimingStatus().equals("1")) {
            // position must be valid for listDealsOfTheDay, the list the DealsOfTheDayAdapter was
            // built from.
            DealsOfTheDayResponse model = listDealsOfTheDay.get(position);
            discount = model.getDiscount();
            heading = model.getHead();
            description = model.getBody();
            price = model.getPrice();
            urlOfImage = model.getUrlPoster();
            foodID = model.getDealsId();
            // check offer validity for today
            checkOfferValidity();
        } else {
            showPendingDialog();
        }
    }

    /**
     * Holds the tapped category position until openMenu passes it to MenuActivity.
     */
    int pos = 0;
    /**
     * Built per tap in onMenuCategoryClick and posted to menuHandler by the all-dishes callback.
     */
    Runnable openMenu;

    @Override
    public void onMenuCategoryClick(View view, int position) {
        if (PrefernceSettings.getTimingStatus().equals("1")) {
            pos = position;
            // Clearing the old dishes and the SQLite menu first means openMenu sees only this
            // request's answer.
            lisOfMenuCategory = null;
            handler.deleteMenu();
            // The request is queued before openMenu and menuHandler are assigned below. Its
            // callback runs on the main thread after this method returns, so both are set by the
            // time it posts.
            getAllMenuFromServer("both");
            pDialog.setMessage("Please, wait ...");
            // The spinner blocks further taps until openMenu or a failure hides it.
            showDialog();
            // A fresh handler per click, bound to the main thread, so openMenu can start an
            // activity.
            menuHandler = new Handler();
            // The menu request's answer posts openMenu. If it brought no dishes, nothing opens and
            // only the progress dialog is hidden.
            openMenu = new Runnable() {
                @Override
                public void run() {
                    if (lisOfMenuCategory == null || lisOfMenuCategory.isEmpty()) {
                    } else {
                        // Dishes are written to SQLite before MenuActivity starts, and only the
                        // category position travels in the intent.
                        handler.addMenu(lisOfMenuCategory);
                        Intent intent = new Intent(context, MenuActivity.class);
                        // pos was copied from this tap's position, so it matches the category the
                        // user chose.
                        intent.putExtra("menuCategoryID", pos);
                        startActivity(intent);
                    }
                    hideDialog();
                }
            };
        } else {
            showPendingDialog();
        }
    }

    private void getAllMenuFromServer(String category) {
        ((MyApp) getApplication()).getApiService().getAllMenu(category).
                enqueue(new Callback<MenuAllDishesResponse>() {
                    @Override
                    public void onResponse(Call<MenuAllDishesResponse> call, Response<MenuAllDishesResponse> response) {
                        // openMenu is posted even after a failed HTTP status or an error body. In
                        // those cases lisOfMenuCategory is still null, and openMenu only hides the
                        // dialog.
                        if (response.isSuccessful()) {
                            try {
                                if (!response.body().getError()) {
                                    // Read by openMenu, posted below.
                                    lisOfMenuCategory = response.body().getResults();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On a body read failure the dialog is hidden here, and openMenu
                                // hides it again; hideDialog allows that.
                                hideDialog();
                            }
                        }
                        menuHandler.post(openMenu);
                    }

                    @Override
                    public void onFailure(Call<MenuAllDishesResponse> call, Throwable t) {
                        // On a network failure openMenu is not posted, so this call is the only
                        // thing that clears the spinner.
                        hideDialog();
                    }
                });
    }

    private void backGroundMethod() {
        menuHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        hideDialog();
    }

    private void checkOfferValidity() {
        // Getting system current date
        //date output format
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Today's date in the device's default locale, as a four-digit year, two-digit month and
        // two-digit day joined by hyphens, sent as the date to check.
        String strCurrentDate = dateFormat.format(Calendar.getInstance().getTime());

        ((MyApp) getApplication()).getApiService().checkDealsValidity(strUserLoggedIn, foodID, strCurrentDate)
                .enqueue(new Callback<CheckDealsOfferValidityModel>() {
                    @Override
                    public void onResponse(Call<CheckDealsOfferValidityModel> call, Response<CheckDealsOfferValidityModel> response) {
                        if (response.isSuccessful()) {
                            try {
                                // An error flag of false shows the server's errorMsg as a toast
                                // and opens nothing. Only a set flag opens DealsDetailsActivity
                                // with the stored deal fields.
                                if (!response.body().getError()) {
                                    Toast.makeText(getApplicationContext(), response.body().getErrorMsg(), Toast.LENGTH_LONG).show();
                                } else {
                                    Intent intent = new Intent(HomeActivity.this, DealsDetailsActivity.class);
                                    intent.putExtra("discount", discount);
                                    intent.putExtra("heading", heading);
                                    intent.putExtra("description", description);
                                    intent.putExtra("price", price);
                                    intent.putExtra("urlOfImage", urlOfImage);
                                    intent.putExtra("foodID", foodID);
                                    // Fixed status "1" passed along with every deal opened from
                                    // here.
                                    intent.putExtra("dealsStatus", "1");
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckDealsOfferValidityModel> call, Throwable t) {
                    }
                });
    }

    private void showPendingDialog() {
        // A new dialog each time, built from the custom_alert layout. Its OK button only dismisses
        // it.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_alert);
        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        TextView txtMessage = dialog.findViewById(R.id.text_message);
        // Until app settings load, strResMessage is null and the message view gets no text.
        txtMessage.setText(strResMessage);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // unregister internet connection listener
    @Override
    protected void onPause() {
        // onResume registers it again.
        super.onPause();
        ((MyApp) getApplication()).removeInternetConnectionListener();
    }

    @Override
    public void onInternetUnavailable() {
        // Called through the listener registered with MyApp; it only shows a long toast.
        Toast.makeText(getApplicationContext(), "Internet not available!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCacheUnavailable() {

    }

    private void showDialog() {
        // The guard stops a second show while the spinner is already up.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Called both from the failure callback and from the openMenu runnable, so it must tolerate an
     * already dismissed dialog.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


}
