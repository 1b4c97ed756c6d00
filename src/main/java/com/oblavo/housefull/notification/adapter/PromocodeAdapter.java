/*
 * Shows a list of coupon results in a RecyclerView, one row per entry, each row showing the
 * entry's coupon text. Rows are inflated from item_promocode, the holder looks up the text view
 * once, and binding fills it from the list at the row's position.
 */
package com.oblavo.housefull.notification.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblavo.housefull.R;
import com.oblavo.housefull.home.menu.model.PromocodeResult;

import java.util.ArrayList;

public class PromocodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list reference is kept, not copied, and is read on every count and bind.
     */
    private ArrayList<PromocodeResult> promocodeResults;
    private Context context;

    public PromocodeAdapter(Context context, ArrayList<PromocodeResult> promocodeResults) {

        this.context = context;
        this.promocodeResults = promocodeResults;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false lets the row's layout params resolve while
        // RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promocode, parent, false);
        return new CustomViewHolder(view, context, promocodeResults);
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns CustomViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ((CustomViewHolder) holder).txt_coupon_code.setText(promocodeResults.get(position).getCoupon());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list yields zero rows, so onBindViewHolder is never reached with a null list.
        return promocodeResults != null ? promocodeResults.size() : 0;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView txt_coupon_code;
        Context context;
        ArrayList<PromocodeResult> promocodeResults;

        public CustomViewHolder(View v, Context context, ArrayList<PromocodeResult> promocodeResults) {
            super(v);
            this.context = context;
            this.promocodeResults = promocodeResults;
            txt_coupon_code = v.findViewById(R.id.txt_coupon_code);
        }
    }
}
