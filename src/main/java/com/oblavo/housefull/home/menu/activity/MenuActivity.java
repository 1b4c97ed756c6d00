/*
 * Shows the menu as swipeable pages, one per category read from the SQLite helper, with a tab
 * strip and a cart counter. onCreate sets up the toolbar, views and cart button. onStart rebuilds
 * the pager and binds the tabs to it, and onStart and onResume both refresh the counter from the
 * stored count. The cart button opens DishCartActivity only when that count is above zero, and the
 * filter menu item moves on to RefineActivity.
 */
package com.oblavo.housefull.home.menu.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.activity.RefineActivity;
import com.oblavo.housefull.fragment.DishFragmentNew;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.menu.model.AllDishesResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuActivity extends AppCompatActivity {


    Dialog myDialog;
    public TabLayout tabLayout;
    Bundle data;
    String userId;
    private Context context;
    List<AllDishesResult> lisOfMenuCategory;
    SqliteHandler sqlMenuHelper;
    /**
     * Public and static so code outside this activity can update the badge; it points to the
     * current screen's view after each initViews.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView itemCounter;
    int pageIndex = 0;
    private ViewPager viewPager;
    private LinearLayout buttonLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initViews();
        setListener();
    }

    private void initViews() {

        myDialog = new Dialog(this);
        // getUserDetails is read once here, and userId is null if the map lacks the LoggedInUserID
        // key.
        sqlMenuHelper = new SqliteHandler(context);
        HashMap<String, String> userDetails = sqlMenuHelper.getUserDetails();
        userId = userDetails.get("LoggedInUserID");

        // Used as a page position, not looked up as a category id; it is 0 when the extra is
        // missing.
        pageIndex = getIntent().getIntExtra("menuCategoryID", 0);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        itemCounter = findViewById(R.id.tv_cart_counter);
        buttonLayout = findViewById(R.id.button_layout);

        // Gives each tab present in the layout a custom title view and selects it, so the last one
        // ends up selected. setupWithViewPager in onStart then replaces these tabs with ones built
        // from the pager's titles.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            LayoutInflater inflater = LayoutInflater.from(this);
            RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.tablayout, tabLayout, false);
            TextView title = v.findViewById(R.id.tab_title);
            title.setText(tab.getText());
            tab.setCustomView(v);
            tab.select();
        }

        // A failing count is printed and leaves the counter text as it was.
        try {
            String itemCount = "" + sqlMenuHelper.countRecord();
            itemCounter.setText(itemCount);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setListener() {

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Counts again at tap time rather than trusting the badge text.
                int noOfRows = sqlMenuHelper.countRecord();
                if (noOfRows == 0) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Your cart is empty", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 40);
                    toast.show();
                } else {
                    // Opens the cart without finishing, so Back returns to the menu.
                    Intent myintent = new Intent(context, DishCartActivity.class);
                    startActivity(myintent);
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // This screen finishes after opening RefineActivity, so Back from there does not return
        // here.
        if (id == R.id.action_filter) {
            startActivity(new Intent(MenuActivity.this, RefineActivity.class));
            finish();

        }
        // Returns true for every item, marking it handled even when nothing matched.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge on each return to this screen, so cart changes made elsewhere show
        // up.
        try {
            String itemCount = "" + sqlMenuHelper.countRecord();
            itemCounter.setText(itemCount);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (viewPager != null) {
            // The pager is rebuilt on every start, on the page shown before a restart. The tabs
            // are set up after it so they take the adapter's page titles.
            if (viewPager.getAdapter() != null) {
                pageIndex = viewPager.getCurrentItem();
            }
            setupViewPager(viewPager);
        }
        tabLayout.setupWithViewPager(viewPager);

        try {
            String itemCount = "" + sqlMenuHelper.countRecord();
            itemCounter.setText(itemCount);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Builds a fresh adapter and new fragments on every call, so pages do not keep their earlier
     * instances. pageIndex is applied afterwards, and ViewPager clamps it to the last page when it
     * is out of range.
     */
    private void setupViewPager(ViewPager viewPager) {
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());

        List<AllDishesResult> mAllCategoriesList = sqlMenuHelper.getAllMenuCategory();

        for (AllDishesResult pojo1 : mAllCategoriesList) {
            List<AllDishesResult> existing = new ArrayList<>();
            if (existing.size() > 0) {
                mAllCategoriesList.add(pojo1);
            }
        }

        // one page per menu category
        for (int i = 0; i < mAllCategoriesList.size(); i++) {
            DishFragmentNew dishFragment = new DishFragmentNew();
            data = new Bundle();
            // Each page learns its category only through the category_id argument.
            data.putString("category_id", mAllCategoriesList.get(i).getCategoryId());
            dishFragment.setArguments(data);
            adapter.addFrag(dishFragment, mAllCategoriesList.get(i).getCategoryName(), mAllCategoriesList.get(i).getCategoryId());
        }

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pageIndex);

    }

    /**
     * Keeps three parallel lists indexed by page position. addFrag appends to all three together
     * so they stay the same length, and the page count and titles are read from them.
     */
    public static class MyAdapter extends FragmentPagerAdapter {
        private final List<String> mFragmentCatId = new ArrayList<>();
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public MyAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title, String catId) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            mFragmentCatId.add(catId);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the tab labels that setupWithViewPager reads.
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
