/*
 * Shows a scrollable, page-by-page list of reviews, with pull-to-refresh and a button that opens
 * SubmitReviewsActivity. onCreate finds the views, reads the logged-in user ID from SqliteHandler,
 * installs the listeners and fetches the first page through getData. After that, the scroll
 * listener calls loadMoreData for each further page. The fields loading, number_of_pages_requested
 * and total_pages are shared by the network callbacks and the scroll listener, and together they
 * decide when another page may be requested. While resumed, the activity is registered with MyApp
 * as its connection listener, so onInternetUnavailable can swap in the no-internet layout.
 */
package com.oblavo.housefull.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.adapter.ReviewsAdapter;
import com.oblavo.housefull.app.InternetConnectionListener;
import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.model.ResultOfReviewsGetResponse;
import com.oblavo.housefull.model.ReviewsGetResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives connection callbacks from MyApp only between onCreate or onResume and the next onPause.
 */
public class ReviewsActivity extends AppCompatActivity implements InternetConnectionListener {
    private Context context;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    RelativeLayout noInternetLayout, noDataFoundLayout;
    FrameLayout frameLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list of the adapter. A trailing null is appended while a further page is fetched and
     * is removed when that page's reply or failure arrives.
     */
    List<ResultOfReviewsGetResponse> listOfAllPosts;
    ReviewsAdapter reviewsAdapter;
    SqliteHandler handler;
    String userID;
    /**
     * number_of_pages_requested counts the pages already loaded and stays 0 until the first page
     * arrives; total_pages and totalElements come from the first page's reply.
     */
    int number_of_pages_requested, total_pages, totalElements;
    /**
     * True when another page may be requested. The scroll listener clears it before each fetch, so
     * at most one page request is in flight, and a successful reply sets it again.
     */
    boolean loading;
    FloatingActionButton fabReviews;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("Reviews");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Order matters: initViews must find the views before setListener attaches to them, and
        // getDataFromDB must set userID before getData sends it.
        initViews();
        getDataFromDB();
        setListener();

        ((MyApp) getApplication()).setInternetConnectionListener(this);

        // Until this reply arrives, number_of_pages_requested stays 0, so the scroll listener
        // requests nothing.
        getData();

    }

    private void initViews() {
        // Starts at 0 so the scroll listener stays idle until getData records page 1.
        number_of_pages_requested = 0;
        fabReviews = findViewById(R.id.fabReviews);
        recyclerView = findViewById(R.id.recyclerViewReviews);
        swipeRefreshLayout = findViewById(R.id.swipe_to_refresh_reviews);
        frameLayout = findViewById(R.id.frame);
        noInternetLayout = findViewById(R.id.rl_no_internet);
        noDataFoundLayout = findViewById(R.id.rl_no_data);
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Shown by default; getData hides it when the server reports reviewStatus as true.
        fabReviews.setVisibility(View.VISIBLE);
    }

    private void getDataFromDB() {
        handler = new SqliteHandler(getApplicationContext());
        // Reads the logged-in user's ID from the locally stored user details; getData sends it
        // with the request for page 1.
        userID = handler.getUserDetails().get("LoggedInUserID");
    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Empties the list and notifies the adapter, then refetches page 1; getData's reply
            // replaces listOfAllPosts and builds a new adapter.
            @Override public void onRefresh() {
                try {
                    if (listOfAllPosts != null) listOfAllPosts.clear();
                    if (reviewsAdapter != null) reviewsAdapter.notifyDataSetChanged();
                    getData();
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A fetch can start only on a downward scroll, after page 1 has loaded, and while
                // pages remain. With total_pages 3 and 2 pages loaded one more fetch is allowed;
                // with 3 loaded, none is.
                if (dy > 0) {
                    if (number_of_pages_requested < total_pages &&
                            number_of_pages_requested != 0) {
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                        if (loading) {
                            // The end of the list counts as reached when the first visible
                            // position plus the number of visible rows reaches the item count. For
                            // example, 20 items with first visible 14 and 6 rows shown gives 14 +
                            // 6 = 20, which triggers a load.
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                listOfAllPosts.add(null);
                                reviewsAdapter.notifyDataSetChanged();

                                // Cleared before the fetch so later scroll events can't start a
                                // second request; loadMoreData sets it back only after a page
                                // arrives without the error flag.
                                loading = false;
                                try {
                                    loadMoreData();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });

        fabReviews.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(context, SubmitReviewsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests page 1 of the reviews for userID, and its reply replaces the whole list.
     */
    private void getData() {
        ((MyApp) getApplication()).getApiService().getReviewsOfUsers(1, userID).enqueue(new Callback<ReviewsGetResponse>() {
            @Override
            public void onResponse(Call<ReviewsGetResponse> call, Response<ReviewsGetResponse> response) {
                if (response.isSuccessful()) {
                    try {
                        Boolean error = response.body().getError();
                        Boolean reviewStatus = response.body().getReviewStatus();
                        // A reply without the error flag resets paging to this first page and
                        // allows further loads. reviewStatus true hides the submit button and
                        // false shows it.
                        if (!error) {
                            listOfAllPosts = response.body().getResults();
                            total_pages = response.body().getTotalPages();
                            totalElements = response.body().getTotalResults();
                            loading = true;
                            number_of_pages_requested = 1;
                            if (!reviewStatus) {
                                fabReviews.setVisibility(View.VISIBLE);
                            } else {
                                fabReviews.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(context, "No Updates Found", Toast.LENGTH_SHORT).show();
                            loading = false;
                        }

                        // A fresh adapter is built on each first-page reply, so a refresh replaces
                        // the old one. An empty or missing result list shows the no-data layout
                        // instead and blocks further page loads.
                        if (listOfAllPosts != null && listOfAllPosts.size() > 0) {
                            reviewsAdapter = new ReviewsAdapter(listOfAllPosts, context);
                            recyclerView.setAdapter(reviewsAdapter);
                        } else {
                            frameLayout.setVisibility(View.GONE);
                            noInternetLayout.setVisibility(View.GONE);
                            noDataFoundLayout.setVisibility(View.VISIBLE);
                            loading = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ReviewsGetResponse> call, Throwable t) {
                // A failed first fetch blocks paging until a later refresh succeeds.
                loading = false;
            }
        });
    }

    /**
     * Requests the page after the last one loaded. The scroll listener has already appended a null
     * row, which the callbacks remove whether the server answers with or without its error flag,
     * or the call fails.
     */
    private void loadMoreData() {
        ((MyApp) getApplication()).getApiService().getReviewsOfUser(number_of_pages_requested + 1)
                .enqueue(new Callback<ReviewsGetResponse>() {
                    @Override
                    public void onResponse(Call<ReviewsGetResponse> call, Response<ReviewsGetResponse> response) {
                        if (response.isSuccessful()) {
                            try {
                                Boolean error = response.body().getError();
                                if (!error) {
                                    // Drop the loading placeholder added by the scroll listener
                                    listOfAllPosts.remove(listOfAllPosts.size() - 1);
                                    // After the removal, size() equals the index the null row
                                    // occupied. For example, 11 rows with the null at index 10
                                    // leave size 10.
                                    reviewsAdapter.notifyItemRemoved(listOfAllPosts.size());

                                    List<ResultOfReviewsGetResponse> responseArrayList = response.body().getResults();

                                    // Rating, heading, description, creation time and user
                                    // name are copied into the new entries.
                                    for (int i = 0; i < responseArrayList.size(); i++) {
                                        ResultOfReviewsGetResponse result = new ResultOfReviewsGetResponse();
                                        result.setRating(responseArrayList.get(i).getRating());
                                        result.setReviewHeading(responseArrayList.get(i).getReviewHeading());
                                        result.setReviewsDesc(responseArrayList.get(i).getReviewsDesc());
                                        result.setCreatedAt(responseArrayList.get(i).getCreatedAt());
                                        result.setUserName(responseArrayList.get(i).getUserName());
                                        listOfAllPosts.add(result);
                                    }

                                    reviewsAdapter.notifyDataSetChanged();
                                    loading = true;
                                    // Counts this page as loaded, so the next qualifying scroll
                                    // asks for the page after it.
                                    number_of_pages_requested++;
                                } else {
                                    listOfAllPosts.remove(listOfAllPosts.size() - 1);
                                    reviewsAdapter.notifyItemRemoved(listOfAllPosts.size());
                                    // Paging stops until a refresh's successful first page sets
                                    // loading again.
                                    loading = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ReviewsGetResponse> call, Throwable t) {
                        listOfAllPosts.remove(listOfAllPosts.size() - 1);
                        reviewsAdapter.notifyItemRemoved(listOfAllPosts.size());
                        loading = false;
                    }
                });
    }

    /**
     * Hides the list frame and shows the no-internet layout; MyApp reaches this only while the
     * activity is registered.
     */
    @Override public void onInternetUnavailable() {
        frameLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    @Override public void onCacheUnavailable() {}

    @Override
    protected void onPause() {
        ((MyApp) getApplication()).removeInternetConnectionListener();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).setInternetConnectionListener(this);
    }
}
