/*
 * Each row's holder sends its own clicks to the adapter's clickListener, which can be set after
 * construction through setClickListener and is checked for null on every tap. onBindViewHolder
 * casts to CustomViewHolder, the only type onCreateViewHolder builds, fills the four texts and
 * loads the poster with Glide. A null list counts as zero rows.
 */
package com.oblavo.housefull.home.menu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblavo.housefull.R;
import com.oblavo.housefull.clickListener.DealsClickListener;
import com.oblavo.housefull.home.menu.model.DealsResponse;

import java.util.List;

/**
 * Binds deal rows into the row layout passed by the caller (discount_item_layout). A tap on a row
 * goes to the listener.
 */
public class DealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DealsResponse> dealsList;
    /**
     * Layout resource inflated for every row; it must contain the five view ids looked up in
     * CustomViewHolder.
     */
    private int rowLayout;
    private Context context;
    private DealsClickListener clickListener;

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView head;
        TextView body;
        TextView price;
        TextView discount;
        ImageView imageView;

        public CustomViewHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.deals_heading);
            body = itemView.findViewById(R.id.deals_desc);
            price = itemView.findViewById(R.id.deals_price);
            discount = itemView.findViewById(R.id.deals_discount);
            imageView = itemView.findViewById(R.id.image_deals);
            // The holder is its own click listener, set once when the row view is created.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View itemView) {
            if (clickListener != null) {
                // getAdapterPosition gives the row's current position, which is NO_POSITION (-1)
                // while the row is between layouts.
                clickListener.onDealsClick(itemView, getAdapterPosition());
            }
        }
    }

    public DealsAdapter(List<DealsResponse> dealsList, int rowLayout, Context context) {
        this.dealsList = dealsList;
        this.context = context;
        this.rowLayout = rowLayout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new DealsAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe cast, since onCreateViewHolder builds only CustomViewHolder.
        CustomViewHolder viewHolder = (CustomViewHolder) holder;
        DealsResponse deal = dealsList.get(position);
        viewHolder.head.setText(deal.getHead());
        viewHolder.body.setText(deal.getBody());
        // The price is prefixed with the rupee sign and a space, so a price of "250" shows as the
        // sign followed by 250.
        viewHolder.price.setText("\u20B9 " + deal.getPrice());
        // A discount of "20" shows as "20% off".
        viewHolder.discount.setText(deal.getDiscount() + "% off");
        // A null poster name throws on length(); it is caught here so the texts above stay bound.
        try {
            String posterImage = deal.getUrlPoster();
            // An empty poster name makes no image request; otherwise the name is appended to the
            // deals-images base URL, as in DealsOfTheDayAdapter.
            if (posterImage.length() != 0) {
                // The placeholder shows while the image loads, and DiskCacheStrategy.RESULT keeps
                // the resized image on disk.
                Glide.with(context)
                        .load("https://www.images-host.example/restaurants/food-app/public/uploaded-images/deals-images/" + posterImage)
                        .crossFade()
                        .placeholder(R.drawable.ic_background_filler)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * May be called after construction; taps made before a listener is set are ignored.
     */
    public void setClickListener(DealsClickListener dealsClickListener) {
        this.clickListener = dealsClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (null == dealsList ? 0 : dealsList.size());
    }
}
