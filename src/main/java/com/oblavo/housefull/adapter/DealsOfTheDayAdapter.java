/*
 * Binds a list of deal responses to rows inflated from a layout id passed in by the caller,
 * showing a heading, a description, a poster image and a status label on each row. Each bind loads
 * the poster through Glide from a fixed base URL, or shows a filler drawable, and then labels the
 * status view "Expired", "Available soon" or "Order now". Tapping the status view reads the same
 * validity status again. The first two states only show a toast, and any other state is passed
 * with the row position to the listener set through setClickListener.
 */
package com.oblavo.housefull.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblavo.housefull.R;
import com.oblavo.housefull.clickListener.DealsOfTheDayClickListener;
import com.oblavo.housefull.home.menu.model.DealsOfTheDayResponse;

import java.util.List;

public class DealsOfTheDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list reference is kept as it is, so later changes to it reach the rows only
     * after the caller notifies the adapter.
     */
    private List<DealsOfTheDayResponse> dealsList;
    private int rowLayout;
    private Context context;
    /**
     * Null until setClickListener is called; until then, taps on available deals do nothing.
     */
    private DealsOfTheDayClickListener clickListener;
    Typeface typeface;

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView head;
        TextView body;
        ImageView imageView;
        TextView txt_deal_status;

        public CustomViewHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.deals_of_the_day_heading);
            body = itemView.findViewById(R.id.deals_of_the_day_desc);
            txt_deal_status = itemView.findViewById(R.id.tv_order_now);
            imageView = itemView.findViewById(R.id.image_deals_of_the_day);
            // Only the status label gets this holder as its click listener, so the rest of the row
            // sends no taps here.
            txt_deal_status.setOnClickListener(this);
            itemView.setTag(itemView);
        }

        @Override
        public void onClick (View itemView) {
            // Status strings are compared exactly, matching the labels set in onBindViewHolder;
            // the view passed on is the status label, the only view wired to this handler.
            if (dealsList.get(getAdapterPosition()).getValidityStatus().equals("Expired")) {
                Toast.makeText(context,"Deals Expired...", Toast.LENGTH_LONG).show();
            }else if (dealsList.get(getAdapterPosition()).getValidityStatus().equals("Available soon")) {
                Toast.makeText(context,"Deals Available soon...", Toast.LENGTH_LONG).show();
            }else {
                if (clickListener!= null){
                    clickListener.onDealsOfTheDayClick(itemView, getAdapterPosition());
                }
            }
        }
    }


    public DealsOfTheDayAdapter(List<DealsOfTheDayResponse> dealsList, int rowLayout, Context context) {
        this.dealsList = dealsList;
        this.context = context;
        this.rowLayout = rowLayout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        // Inflates the layout id given to the constructor without attaching it, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Errors in the text or image steps are only printed; the status label below is still set
        // because it lies outside this block.
        try {
            typeface = Typeface.createFromAsset(holder.itemView.getContext().getAssets(), "Rupee_Foradian.ttf");
            ((CustomViewHolder) holder).head.setText(dealsList.get(position).getHead());
            ((CustomViewHolder) holder).body.setText(dealsList.get(position).getBody());

            String posterImage = dealsList.get(position).getUrlPoster();
            String completePosterImageURL;
            // An empty poster name makes no image request and shows the filler. Otherwise the name
            // is appended to the fixed deals-images base URL.
            if (posterImage.length() != 0) {
                completePosterImageURL = "https://www.images-host.example/restaurants/food-app/public/uploaded-images/deals-images/"
                        + posterImage;
                Glide.with(context)
                        .load(completePosterImageURL)
                        .crossFade()
                        .placeholder(R.drawable.ic_background_filler)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(((DealsOfTheDayAdapter.CustomViewHolder) holder).imageView);
            } else {
                // Clearing first cancels any load still pending from the row this holder showed
                // before, so that image can't replace the filler later.
                Glide.clear(((DealsOfTheDayAdapter.CustomViewHolder) holder).imageView);
                ((DealsOfTheDayAdapter.CustomViewHolder) holder).imageView.setImageResource(R.drawable.ic_background_filler);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Every branch sets both the text and the same white colour, so a recycled holder never
        // keeps the previous row's label.
        if (dealsList.get(position).getValidityStatus().equals("Expired")) {
            ((DealsOfTheDayAdapter.CustomViewHolder) holder).txt_deal_status.setText("Expired");
            ((DealsOfTheDayAdapter.CustomViewHolder) holder).txt_deal_status.setTextColor(context.getResources().getColor(R.color.white));
        }else if (dealsList.get(position).getValidityStatus().equals("Available soon")) {
            ((DealsOfTheDayAdapter.CustomViewHolder) holder).txt_deal_status.setText("Available soon");
            ((DealsOfTheDayAdapter.CustomViewHolder) holder).txt_deal_status.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            ((DealsOfTheDayAdapter.CustomViewHolder) holder).txt_deal_status.setText("Order now");
            ((DealsOfTheDayAdapter.CustomViewHolder) holder).txt_deal_status.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    public void setClickListener(DealsOfTheDayClickListener dealsOfTheDayClickListener){
        this.clickListener = dealsOfTheDayClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (null == dealsList ? 0 : dealsList.size());
    }
}
