/*
 * Shows reviews in a list and uses a null entry as a placeholder for a loading row.
 * getItemViewType returns 0 for a null entry and 1 otherwise, onCreateViewHolder inflates a
 * progress bar or a review row for those types, and onBindViewHolder fills whichever holder it
 * receives. A review row gets its three text fields and a five-star display built from the numeric
 * rating. Exceptions thrown while binding are caught and printed, so a bad entry leaves its row
 * partly filled but does not stop the list.
 */
package com.oblavo.housefull.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblavo.housefull.R;
import com.oblavo.housefull.model.ResultOfReviewsGetResponse;

import java.util.List;

public class ReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ReviewsAdapter";
    private List<ResultOfReviewsGetResponse> listOfPost;

    private Context context;

    public ReviewsAdapter(List<ResultOfReviewsGetResponse> items, Context context)
    {
        this.context = context;
        this.listOfPost = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view types are the two values from getItemViewType; any other type returns null.
        switch (viewType) {
            case 1:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_reviews_user, parent, false);
                return new CustomViewHolder(v,context,listOfPost);

            case 0:
                View progressBar = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_progressbar, parent, false);
                return new ProgressBarViewHolder(progressBar);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
            // The holder's class, fixed by its view type, decides whether this position is a
            // review or the loading row.
            if (holder instanceof CustomViewHolder) {
                ((CustomViewHolder) holder).reviewDescription.setText(listOfPost.get(position).getReviewsDesc());
                ((CustomViewHolder) holder).tv_reviewPostedBy.setText(listOfPost.get(position).getUserName());
                ((CustomViewHolder)holder).reviewPostedOn.setText(listOfPost.get(position).getCreatedAt());

                double starsCount = listOfPost.get(position).getRating();
                // Drawables are resolved by name on every bind; getIdentifier returns 0 for a name
                // it cannot find.
                int fullStarId = context.getResources().getIdentifier("ic_star_black_18dp", "drawable", context.getPackageName());
                int halfStarId = context.getResources().getIdentifier("ic_star_half_black_18dp", "drawable", context.getPackageName());
                int emptyStarId = context.getResources().getIdentifier("ic_star_border_black_18dp", "drawable", context.getPackageName());

                // A recycled row still shows its last review's stars, so all start empty.
                CustomViewHolder row = (CustomViewHolder) holder;
                for (ImageView star : new ImageView[]{row.imageView_star1, row.imageView_star2, row.imageView_star3, row.imageView_star4, row.imageView_star5})
                    star.setImageResource(emptyStarId);
                //Whole stars get the full icon, a remaining half star gets the half icon.
                int intStarsCount= (int)starsCount;
                // For ratings of 1 or more this is the fractional part: 3.5 % 3 gives 0.5. A
                // rating below 1 gives intStarsCount 0, and double % 0 is NaN rather than an
                // exception.
                double remainder=starsCount%intStarsCount;
                // Only an exact .5 remainder draws a half star, so 3.7 shows three full stars.
                // Ratings below 1 leave all stars empty, and ratings of 6 or more match no case,
                // so their stars also stay empty.
                switch (intStarsCount) {
                    case 0:
                        break;
                    case 1:
                        ((CustomViewHolder) holder).imageView_star1.setImageResource(fullStarId);
                        if( remainder == 0.5)
                           ((CustomViewHolder)holder).imageView_star2.setImageResource(halfStarId);
                        break;
                    case 2:
                        ((CustomViewHolder) holder).imageView_star1.setImageResource(fullStarId);
                        ((CustomViewHolder) holder).imageView_star2.setImageResource(fullStarId);
                        if( remainder == 0.5)
                            ((CustomViewHolder)holder).imageView_star3.setImageResource(halfStarId);
                        break;
                    case 3:
                        ((CustomViewHolder) holder).imageView_star1.setImageResource(fullStarId);
                        ((CustomViewHolder) holder).imageView_star2.setImageResource(fullStarId);
                        ((CustomViewHolder) holder).imageView_star3.setImageResource(fullStarId);
                        if( remainder == 0.5)
                            ((CustomViewHolder)holder).imageView_star4.setImageResource(halfStarId);
                        break;
                    case 4:
                        ((CustomViewHolder) holder).imageView_star1.setImageResource(fullStarId);
                        ((CustomViewHolder) holder).imageView_star2.setImageResource(fullStarId);
                        ((CustomViewHolder) holder).imageView_star3.setImageResource(fullStarId);
                        ((CustomViewHolder) holder).imageView_star4.setImageResource(fullStarId);
                        if( remainder == 0.5)
                            ((CustomViewHolder)holder).imageView_star5.setImageResource(halfStarId);
                        break;
                    // A rating of 5 fills every star, so there is no sixth star for any remainder.
                    case 5:
                        ((CustomViewHolder) holder).imageView_star1.setImageResource(fullStarId);
                        ((CustomViewHolder) holder).imageView_star2.setImageResource(fullStarId);
                        ((CustomViewHolder) holder).imageView_star3.setImageResource(fullStarId);
                        ((CustomViewHolder) holder).imageView_star4.setImageResource(fullStarId);
                        ((CustomViewHolder) holder).imageView_star5.setImageResource(fullStarId);
                        break;
                }

            } else if (holder instanceof ProgressBarViewHolder) {
                ((ProgressBarViewHolder)holder).progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, which also stops getItemViewType from being called on it.
        return (listOfPost != null) ? listOfPost.size() : 0;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // This is our properties of the single layout to populate
        TextView reviewDescription;
        TextView tv_reviewPostedBy;
        TextView reviewPostedOn;

        ImageView imageView_star1,imageView_star2,imageView_star3,imageView_star4,imageView_star5;

        /**
         * Holds the same list reference the adapter was built with, passed in from
         * onCreateViewHolder.
         */
        List<ResultOfReviewsGetResponse> listOfPosts;
        Context context;

        public CustomViewHolder(View itemView,Context context,List<ResultOfReviewsGetResponse> listOfPost) {
            super(itemView);

            this.listOfPosts=listOfPost;
            itemView.setOnClickListener(this);

            this.context=context;

            reviewDescription = itemView.findViewById(R.id.tv_review_body);
            tv_reviewPostedBy = itemView.findViewById(R.id.tv_review_user_name);
            reviewPostedOn = itemView.findViewById(R.id.tv_posted_at);

            imageView_star1=itemView.findViewById(R.id.imageViewStar1);
            imageView_star2=itemView.findViewById(R.id.imageViewStar2);
            imageView_star3=itemView.findViewById(R.id.imageViewStar3);
            imageView_star4=itemView.findViewById(R.id.imageViewStar4);
            imageView_star5=itemView.findViewById(R.id.imageViewStar5);
        }

        @Override
        public void onClick(View view) {

        }
    }
    public class ProgressBarViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ProgressBarViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row (type 0), and any real review is type 1, matching the
        // cases in onCreateViewHolder.
        if (listOfPost.get(position) ==null)
            return 0;
        else
            return 1;
    }
}
