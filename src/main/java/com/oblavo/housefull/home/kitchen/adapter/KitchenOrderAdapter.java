/*
 * Binds each kitchen order to an expandable card showing its date, the count and list of food
 * items, any kitchen instruction, and a status button. Rows register their ExpansionLayout with a
 * shared collection set to keep only one open at a time. The button's label and enabled state come
 * from the order's status string: "0" is Accept, "-1" Preparing, anything else Prepared and
 * disabled. A tap on an Accept row relabels the button at once and reports the position to the
 * OrderClickListener, which KitchenActivity uses to send the status change.
 */
package com.oblavo.housefull.home.kitchen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection;
import com.oblavo.housefull.R;
import com.oblavo.housefull.clickListener.OrderClickListener;
import com.oblavo.housefull.home.kitchen.model.KitchenResponse;

import java.util.List;

public class KitchenOrderAdapter extends RecyclerView.Adapter<KitchenOrderAdapter.ViewHolder> {

    /**
     * count and finalDateFormat are shared by all rows and set again on every bind.
     */
    private int count = 0;
    private final ExpansionLayoutCollection expansionsCollection = new ExpansionLayoutCollection();

    private List<KitchenResponse> orderHistoryResultList;
    private int rowLayout;
    private Context context;
    private OrderClickListener clickListener;
    private String finalDateFormat;

    public KitchenOrderAdapter(List<KitchenResponse> orderHistoryResultList, int rowLayout, Context context) {
        this.context = context;
        this.orderHistoryResultList = orderHistoryResultList;
        this.rowLayout = rowLayout;
        // With openOnlyOne, expanding one card collapses any other card in the collection.
        expansionsCollection.openOnlyOne(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Added on each bind, including rebinds of a recycled holder.
        expansionsCollection.add(holder.getExpansionLayout());
        String foodItems = orderHistoryResultList.get(position).getFoodItems();
        // no food items: "0 Items Ordered"
        count = -1;
        // count holds the number of commas, so the item count shown is count + 1: "rice,dal,roti"
        // has 2 commas and shows 3 Items Ordered.
        if (foodItems != null) {
            try {
                if (!foodItems.isEmpty()) {
                    count = countOccurences(foodItems, ',', 0);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        try {
            String date = orderHistoryResultList.get(position).getCreatedAt();
            // Set first so a null or empty date, which skips the split, is shown as is.
            finalDateFormat = date;
            if (date != null && !date.isEmpty()) {
                // Keeps the first two '-'-separated parts: "a-b-c" gives "a-b". Text without '-'
                // makes parts[1] throw, which is caught, and is shown whole.
                String[] parts = date.split("-");
                finalDateFormat = parts[0] + "-" + parts[1];
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        String kitchenInstruction = orderHistoryResultList.get(position).getKitchenInstruction();
        // Made visible again in the non-blank case because a recycled holder may still carry GONE
        // from an earlier row.
        if (kitchenInstruction != null && !kitchenInstruction.isEmpty()) {
            holder.txtKitchenInstruction.setVisibility(View.VISIBLE);
            holder.txtKitchenInstruction.setText("Kitchen Instruction\n" + kitchenInstruction);
        } else {
            holder.txtKitchenInstruction.setVisibility(View.GONE);
        }


        holder.date.setText(finalDateFormat);
        holder.number_of_items.setText(String.valueOf(count + 1) + " Items Ordered");
        // Each comma becomes a line break, one food item per line: "rice,dal" shows rice and dal
        // on two lines; the leading space below indents only the first line.
        String listItem = foodItems == null ? "" : foodItems.replace(',', '\n');
        holder.itemName.setText(" " + listItem);

        // Every branch sets both text and enabled state, since recycled holders keep whatever an
        // earlier row or tap set.
        if (orderHistoryResultList.get(position).getOrderStatus().equals("0")) {
            holder.btnDelivery.setText("Accept");
            holder.btnDelivery.setEnabled(true);
        } else if (orderHistoryResultList.get(position).getOrderStatus().equals("-1")) {
            holder.btnDelivery.setText("Preparing");
            holder.btnDelivery.setEnabled(true);
        } else {
            holder.btnDelivery.setText("Prepared");
            holder.btnDelivery.setEnabled(false);
        }
    }

    // recursively counts how often delim appears in foodItems from index onwards
    private static int countOccurences(String foodItems, char delim, int index) {
        // Walks one character per call from index to the end, adding 1 at each delim: for "a,b"
        // from index 0 it returns 0 + 1 + 0 = 1. The recursion depth equals the string length.
        int c = 0;
        int len = foodItems.length();
        if (index >= len) {
            return 0;
        } else if (foodItems.charAt(index) == delim) {
            c = 1;
        }
        return c + countOccurences(foodItems, delim, index + 1);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty RecyclerView rather than failing.
        return (orderHistoryResultList == null) ? 0 : orderHistoryResultList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView date;
        TextView number_of_items;
        TextView itemName;
        TextView txtKitchenInstruction;
        Button btnDelivery;
        ExpansionLayout expansionLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            number_of_items = itemView.findViewById(R.id.number_of_items);
            itemName = itemView.findViewById(R.id.txt_item_name);
            txtKitchenInstruction = itemView.findViewById(R.id.kitchen_instruction);
            btnDelivery = itemView.findViewById(R.id.btn_delivery);
            expansionLayout = itemView.findViewById(R.id.expansionLayout);
            itemView.setTag(itemView);
            btnDelivery.setOnClickListener(this);
            // Each newly created card starts collapsed.
            expansionLayout.collapse(false);
        }

        @Override
        public void onClick(View v) {
            // Only an Accept tap reaches the activity; its new label shows before the server
            // answers, and the activity's reload or failure rebind replaces it. A "-1" tap changes
            // only this button locally and sends nothing.
            if (orderHistoryResultList.get(getAdapterPosition()).getOrderStatus().equals("0")) {
                btnDelivery.setText("Preparing");
                if (clickListener != null)
                    clickListener.onOrderClick(v, getAdapterPosition());
            } else if (orderHistoryResultList.get(getAdapterPosition()).getOrderStatus().equals("-1")) {
                btnDelivery.setText("Prepared");
                btnDelivery.setEnabled(false);
            }
        }

        public ExpansionLayout getExpansionLayout() {
            return expansionLayout;
        }
    }

    /**
     * Set by the activity after building the adapter; until then, taps on Accept rows only relabel
     * the button.
     */
    public void setClickListener(OrderClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
