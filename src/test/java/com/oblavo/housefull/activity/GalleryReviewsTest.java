/*
 * Drives the gallery and reviews screens against ServerTest's fake server. Each test queues JSON
 * answers, builds the activity in Robolectric, waits with await for the callbacks, and then lays
 * lists out by hand so rows exist to tap or read. Reviews tests log in as user 7 first, because
 * both the list request and the submitted form carry that id. Tests that feed adapters straight
 * from Gson swap the single quotes themselves, since that JSON never passes through answer.
 */
package com.oblavo.housefull.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblavo.housefull.R;
import com.oblavo.housefull.ServerTest;
import com.oblavo.housefull.adapter.ReviewsAdapter;
import com.oblavo.housefull.model.ReviewsGetResponse;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryReviewsTest extends ServerTest {

    private static final String REVIEWS = "core-api/reviews/get_user_reviews.php";

    /** A reviews page: one review per "name:rating". */
    private static String page(int totalPages, String... reviews) {
        // Builds JSON with single quotes, which answer turns into double ones, and total_results
        // is always 10 whatever is passed. For example, page(1, "Asha:4") gives one result with
        // user_name Asha, rating 4 and review_desc "By Asha".
        StringBuilder json = new StringBuilder("{'error':false,'review_status':true,'total_pages':" + totalPages + ",'total_results':10,'results':[");
        for (String review : reviews) {
            String[] parts = review.split(":");
            // Only the first review directly follows the opening bracket, so every later one gets
            // a comma before it. The rating is written unquoted, so "4.5" becomes a JSON number,
            // and a name must not contain a colon.
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{'user_name':'").append(parts[0])
                    .append("','rating':").append(parts[1]).append(",'review_desc':'By ").append(parts[0]).append("'}");
        }
        return json.append("]}").toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A RecyclerView creates no row views until it is measured and laid out. The width is fixed at
     * 1000, and afterwards only rows that fit in the given height can be found by position.
     */
    private static RecyclerView laidOut(Activity activity, int id, int height) {
        RecyclerView rv = activity.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, height);
        return rv;
    }

    @Test
    public void tappedPhotoOpensSlideshowThereAndSwipingMovesOn() throws Exception {
        answer("v1/gallery", "{'error':false,'results':[{'image_name':'a.jpg'},{'image_name':'b.jpg'},{'image_name':'c.jpg'}]}");
        final GalleryActivityNew activity = Robolectric.buildActivity(GalleryActivityNew.class).setup().get();
        await(() -> ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter() != null);
        // 2000 px is tall enough for the photo at position 1 to be laid out and found.
        RecyclerView rv = laidOut(activity, R.id.recycler_view, 2000);
        View photo = rv.getLayoutManager().findViewByPosition(1);
        // Touching 5 px inside the photo's corner, with down and up at the same point 50 ms apart,
        // makes a tap rather than a scroll.
        float x = photo.getLeft() + 5, y = photo.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs whatever the tap posted to the main looper, so the slideshow fragment exists
        // before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View slides = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("slideshow")).getView();
        ViewPager pager = slides.findViewById(R.id.viewpager);
        // Tapping position 1 opens the pager on page 1, and the counter is one-based: "2 of 3"
        // together with the second name, b.jpg.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 of 3 b.jpg", text(slides, R.id.lbl_count) + " " + text(slides, R.id.title));
        pager.setCurrentItem(2);
        assertEquals("3 of 3 c.jpg", text(slides, R.id.lbl_count) + " " + text(slides, R.id.title));
    }

    @Test
    public void galleryServerErrorOrErrorFlagTakesTheSpinnerAway() throws Exception {
        // No answer is queued yet, so the fake server replies 404. request waits until the call
        // was sent, and await waits until the dialog is gone.
        Robolectric.buildActivity(GalleryActivityNew.class).setup();
        request("v1/gallery");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The second case is a successful HTTP reply whose error flag is true; it must also
        // dismiss the dialog and show the no-data layout.
        answer("v1/gallery", "{'error':true,'results':[]}");
        final GalleryActivityNew activity = Robolectric.buildActivity(GalleryActivityNew.class).setup().get();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_data).getVisibility());
    }

    @Test
    public void pullToRefreshAfterAFailedFirstLoadLoadsTheList() throws Exception {
        logIn("7", "1");
        final ReviewsActivity activity = Robolectric.buildActivity(ReviewsActivity.class).setup().get();
        // The first load gets a 404 because nothing is answered yet, and idling delivers that
        // failure before the good page is queued.
        request(REVIEWS);
        shadowOf(Looper.getMainLooper()).idle();
        answer(REVIEWS, page(1, "Asha:4"));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_to_refresh_reviews);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        await(() -> ((RecyclerView) activity.findViewById(R.id.recyclerViewReviews)).getAdapter() != null);
    }

    @Test
    public void scrollingToTheEndLoadsNextPagesUntilTotalPages() throws Exception {
        logIn("7", "1");
        // The two answers share a prefix, and ServerTest picks the longest matching key, so each
        // page query gets its own body. Page 1 holds eight reviews and says there are two pages.
        answer(REVIEWS + "?page=1", page(2, "A:5", "B:4", "C:3", "D:2", "E:1", "F:5", "G:4", "H:3"));
        answer(REVIEWS + "?page=2", page(2, "Ravi:4.5", "Meena:2"));
        final ReviewsActivity activity = Robolectric.buildActivity(ReviewsActivity.class).setup().get();
        assertEquals("7", request(REVIEWS + "?page=1").getRequestUrl().queryParameter("user_id"));
        await(() -> ((RecyclerView) activity.findViewById(R.id.recyclerViewReviews)).getAdapter() != null);
        // Scrolling a 300 px list far past its end reaches the last row, which should ask for page
        // 2.
        laidOut(activity, R.id.recyclerViewReviews, 300).scrollBy(0, 100000);
        request(REVIEWS + "?page=2");
        final RecyclerView rv = activity.findViewById(R.id.recyclerViewReviews);
        // Eight plus two gives 10 reviews, and position 9 must report view type 1, the type
        // starsOfAReviewAreFullHalfOrEmpty creates review rows with.
        await(() -> rv.getAdapter().getItemCount() == 10 && rv.getAdapter().getItemViewType(9) == 1);
        laidOut(activity, R.id.recyclerViewReviews, 300).scrollBy(0, 100000);
        View last = rv.getLayoutManager().findViewByPosition(9);
        assertEquals("Meena By Meena", text(last, R.id.tv_review_user_name) + " " + text(last, R.id.tv_review_body));
        assertEquals("Ravi", text(rv.getLayoutManager().findViewByPosition(8), R.id.tv_review_user_name));
        shadowOf(Looper.getMainLooper()).idle();
        // After idling there are exactly two requests: reaching the end of page 2, the last of
        // total_pages, must not ask for a third page.
        assertEquals(2, server.getRequestCount());
        assertEquals(10, rv.getAdapter().getItemCount());
    }

    /** Stars of a review row: F full, H half, E empty. */
    private static String stars(View row) {
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.imageViewStar1, R.id.imageViewStar2, R.id.imageViewStar3, R.id.imageViewStar4, R.id.imageViewStar5}) {
            // Robolectric's shadow reports which drawable resource the image was created from; "?"
            // marks any drawable other than the three star icons.
            int res = shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
            out.append(res == R.drawable.ic_star_black_18dp ? "F" : res == R.drawable.ic_star_half_black_18dp ? "H"
                    : res == R.drawable.ic_star_border_black_18dp ? "E" : "?");
        }
        return out.toString();
    }

    @Test
    public void starsOfAReviewAreFullHalfOrEmpty() {
        // This JSON goes to Gson directly rather than through answer, so the quotes are swapped
        // here.
        ReviewsAdapter adapter = new ReviewsAdapter(new Gson().fromJson(page(1, "A:3.5", "B:5", "C:2", "D:1.5")
                .replace('\'', '"'), ReviewsGetResponse.class).getResults(), context());
        // One holder bound in turn to each review, as the list recycles rows when scrolled.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context()), 1);
        String shown = "";
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.onBindViewHolder(holder, i);
            shown += stars(holder.itemView) + " ";
        }
        // 3.5 gives three full stars, one half and one empty; 5 gives five full; 2 gives two full
        // and three empty; 1.5 gives one full, one half and three empty. Reusing one holder also
        // checks that each bind sets all five stars.
        assertEquals("FFFHE FFFFF FFEEE FHEEE ", shown);
    }

    private SubmitReviewsActivity submit(float rating) {
        logIn("7", "1");
        SubmitReviewsActivity activity = Robolectric.buildActivity(SubmitReviewsActivity.class).setup().get();
        ((RatingBar) activity.findViewById(R.id.ratingBarReviews)).setRating(rating);
        activity.findViewById(R.id.submit_button).performClick();
        return activity;
    }

    @Test
    public void reviewSubmittedWithRatingShowsInTheList() throws Exception {
        answer("core-api/reviews/post_user_review.php", "{'error':false,'error_msg':'Thank you'}");
        answer(REVIEWS, page(1, "Asha:4"));
        final SubmitReviewsActivity activity = submit(4);
        RecordedRequest post = request("core-api/reviews/post_user_review.php");
        // name comes from the user stored by logIn, user_id is that user's id, and the rating 4 is
        // sent as 4.0.
        assertEquals("Asha 7 4.0 It was amazing.", field(post, "name") + " " + field(post, "user_id") + " "
                + field(post, "rating") + " " + field(post, "review_desc"));
        // After a successful post the screen finishes, and the toast shows the server's error_msg
        // text.
        await(activity::isFinishing);
        assertEquals("Thank you", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        final ReviewsActivity list = Robolectric.buildActivity(ReviewsActivity.class, next).setup().get();
        await(() -> ((RecyclerView) list.findViewById(R.id.recyclerViewReviews)).getAdapter() != null);
        View row = laidOut(list, R.id.recyclerViewReviews, 300).getLayoutManager().findViewByPosition(0);
        assertEquals("Asha FFFFE", text(row, R.id.tv_review_user_name) + " " + stars(row));
    }

    @Test
    public void reviewWithoutDescriptionAsksForIt() {
        logIn("7", "1");
        SubmitReviewsActivity activity = Robolectric.buildActivity(SubmitReviewsActivity.class).setup().get();
        ((RatingBar) activity.findViewById(R.id.ratingBarReviews)).setRating(4);
        ((TextView) activity.findViewById(R.id.edit_description)).setText("");
        activity.findViewById(R.id.submit_button).performClick();
        assertEquals("Write your review first!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_ll).getVisibility());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void reviewWithoutRatingIsRefused() {
        SubmitReviewsActivity activity = submit(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Give rating first!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
        assertTrue(!activity.isFinishing());
    }
}
