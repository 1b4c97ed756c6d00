/*
 * Shows a list of orders as expandable rows, each with a progress tracker, an item list, a date
 * and a price breakdown. onCreateViewHolder inflates the row layout passed to the constructor and
 * loads the typeface and the two-decimal formatter, and onBindViewHolder then uses both, so
 * binding depends on at least one create call having run first. onBindViewHolder registers each
 * row's expansion layout in one shared collection, resets the tracker circles and fills every
 * other view from the order at that position. The fields count and finalDateFormat are scratch
 * values that each bind rewrites, not state kept per row.
 */
package com.oblavo.housefull.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection;
import com.oblavo.housefull.R;
import com.oblavo.housefull.model.OrderTrackModelResponse;

import java.text.DecimalFormat;
import java.util.List;

public class ProcessOrderAdapter extends RecyclerView.Adapter<ProcessOrderAdapter.ViewHolder> {

    //Count to count no of items in the order.
    private int count = 0;
    /**
     * Static, so it is shared by every adapter instance, and it is rebuilt each time a holder is
     * created.
     */
    private static DecimalFormat df2;
    private List<OrderTrackModelResponse> orderHistoryResultList;
    private Context context;
    private int rowLayout;
    private Typeface typeface;
    /**
     * Scratch value for the current bind only; it is cleared before the date is parsed so a failed
     * parse shows an empty date.
     */
    private String finalDateFormat;

    //Initialise the collection object. It will contain all the expension layout objects
    private final ExpansionLayoutCollection expansionsCollection = new ExpansionLayoutCollection();


    public ProcessOrderAdapter(List<OrderTrackModelResponse> orderHistoryResultList, int rowLayout, Context context) {
        this.context = context;
        this.orderHistoryResultList = orderHistoryResultList;
        this.rowLayout = rowLayout;
        //setting whether multiple viewds can be expanded at a time.
        expansionsCollection.openOnlyOne(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // rowLayout comes from the constructor and must contain every id that the ViewHolder looks
        // up.
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        // Loaded once per created holder and kept in a field, so every later bind applies the most
        // recently loaded instance.
        typeface = Typeface.createFromAsset(view.getContext().getAssets(), "Rupee_Foradian.ttf");
        df2 = new DecimalFormat("0.00");
        df2.setMaximumFractionDigits(2);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        //Add expension layout to the collection object.
        expansionsCollection.add(holder.getExpansionLayout());

        String items = orderHistoryResultList.get(position).getFoodItems();
        String orderStatus = orderHistoryResultList.get(position).getOrderStatus();

        // A recycled row may still show another order's steps, so every circle starts plain.
        for (ImageView circle : new ImageView[]{holder.imgPreparing, holder.imgDispated, holder.imgDelivered, holder.imgPreparings, holder.imgDelivereds})
            circle.setBackgroundResource(R.drawable.circle_track);

        // A take-away status of "0" selects the three-step delivery tracker and any other value
        // selects the two-step take-away tracker, with the other tracker hidden.
        if (orderHistoryResultList.get(position).getTakeAwayStatus().equals("0")) {
            holder.linearLayoutTakeAway.setVisibility(View.GONE);
            holder.linearLayoutDelivery.setVisibility(View.VISIBLE);

            // Status "-1" lights step one, "1" lights steps one and two, and "2" lights all three;
            // "0" or any other value leaves every circle plain.
            if (!orderStatus.equals("0")) {
                if (orderStatus.equals("-1")) {
                    holder.imgPreparing.setBackgroundResource(R.drawable.circle_track_highlighted);
                } else if (orderStatus.equals("1")) {
                    holder.imgPreparing.setBackgroundResource(R.drawable.circle_track_highlighted);
                    holder.imgDispated.setBackgroundResource(R.drawable.circle_track_highlighted);
                } else if (orderStatus.equals("2")) {
                    holder.imgPreparing.setBackgroundResource(R.drawable.circle_track_highlighted);
                    holder.imgDispated.setBackgroundResource(R.drawable.circle_track_highlighted);
                    holder.imgDelivered.setBackgroundResource(R.drawable.circle_track_highlighted);
                }
            }
        } else {

            holder.linearLayoutDelivery.setVisibility(View.GONE);
            holder.linearLayoutTakeAway.setVisibility(View.VISIBLE);

            // On the take-away tracker only "-1" (first circle) and "2" (both circles) change
            // anything, so status "1" leaves both circles plain.
            if (!orderStatus.equals("0")) {
                if (orderStatus.equals("-1")) {
                    holder.imgPreparings.setBackgroundResource(R.drawable.circle_track_highlighted);
                } else if (orderStatus.equals("2")) {
                    holder.imgPreparings.setBackgroundResource(R.drawable.circle_track_highlighted);
                    holder.imgDelivereds.setBackgroundResource(R.drawable.circle_track_highlighted);
                }
            }

        }


        // Reset on every bind so a row with no items does not inherit the comma count of the row
        // bound before it.
        count = 0;
        try {
            // Items are comma-separated, so the comma count is one less than the item count:
            // "a,b,c" gives 2.
            if(items != null && !items.isEmpty()){
                //Get count of items from the order item response string.
                if (items != null)
                    count = countOccurences(items, ',', 0);
            }

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        //Keep only the first two dash-separated parts of the creation date.
        finalDateFormat = "";
        try {

            // A value such as "a-b-c" becomes "a-b". A value with no "-" makes parts[1] throw
            // ArrayIndexOutOfBoundsException, which is a subclass of the caught
            // IndexOutOfBoundsException, and no date is shown.
            String createdAt = orderHistoryResultList.get(position).getCreatedAt();

            if(createdAt != null && !createdAt.isEmpty()){
                String[] parts = createdAt.split("-");
                finalDateFormat = parts[0] + "-" + parts[1];
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        //Set Delivery type.
        if (orderHistoryResultList.get(position).getPaymentMode().equals("Offline"))
            holder.txtDeliveryType.setText("Cash on Delivery");
        else
            holder.txtDeliveryType.setText("Online Payment");

        //Replace , with next line (line break) in order items.
        String itemLines = items == null ? "" : items.replace(',', '\n');
        holder.txtItemName.setText(" " + itemLines);


        holder.date.setText(finalDateFormat);

        // With no commas the order is one item, singular; "a,b,c" gives count 2 and shows "3 Items
        // Ordered". An empty or null item string also shows "1 Item Ordered".
        if (count == 0)
            holder.number_of_items.setText(String.valueOf(count + 1) + " Item Ordered");
        else
            holder.number_of_items.setText(String.valueOf(count + 1) + " Items Ordered");

        // All amount views are drawn in the typeface loaded in onCreateViewHolder, which renders
        // the backtick prefix on the amounts below.
        holder.txtBottomTotalPrice.setTypeface(typeface);
        holder.txtDiscountValue.setTypeface(typeface);
        holder.txtPayableAmount.setTypeface(typeface);
        holder.txtGSTValue.setTypeface(typeface);
        holder.txtDeliveryChargeValue.setTypeface(typeface);

        //Set / hide delivery charge.
        if (!orderHistoryResultList.get(position).getDeliveryCharge().equals("0") && !orderHistoryResultList.get(position).getDeliveryCharge().isEmpty()) {
            // Shown only when the charge is neither "0" nor empty; a value such as "0.00" is still
            // shown.
            holder.frameDeliveryCharge.setVisibility(View.VISIBLE);
            holder.txtDeliveryChargeValue.setText("`" + orderHistoryResultList.get(position).getDeliveryCharge());
        } else {
            holder.frameDeliveryCharge.setVisibility(View.GONE);
        }

        // Price and payable total are printed as received, with only the backtick added; only the
        // computed discount and GST amounts go through the two-decimal formatter.
        holder.txtBottomTotalPrice.setText("`" + orderHistoryResultList.get(position).getPrice());
        holder.txtDiscount.setText("Discount(" + orderHistoryResultList.get(position).getDiscount() + "%)");
        holder.txtPayableAmount.setText("`" + orderHistoryResultList.get(position).getTotalPrices());
        if (!orderHistoryResultList.get(position).getDiscount().equals("0") && !orderHistoryResultList.get(position).getDiscount().isEmpty()) {
            holder.frameDiscount.setVisibility(View.VISIBLE);
            // The discount is a percentage of the price: price "200" and discount "10" give 20.0,
            // shown as "-`20.00".
            double discountValue = ((Double.parseDouble(orderHistoryResultList.get(position).getPrice()) * Double.parseDouble(orderHistoryResultList.get(position).getDiscount())) / 100);
            holder.txtDiscountValue.setText("-`" + df2.format(discountValue));
            holder.txtDiscount.setText("Discount(" + orderHistoryResultList.get(position).getDiscount() + "%)");

            if (!orderHistoryResultList.get(position).getGst().equals("0") && !orderHistoryResultList.get(position).getGst().isEmpty()) {
                holder.frameGST.setVisibility(View.VISIBLE);
                // With a discount, GST is taken on the discounted price: (200 - 20) * 5 / 100 =
                // 9.0, shown as "`9.00".
                double gstValue = (((Double.parseDouble(orderHistoryResultList.get(position).getPrice()) - discountValue) * Double.parseDouble(orderHistoryResultList.get(position).getGst())) / 100);
                holder.txtGSTValue.setText("`" + df2.format(gstValue));
                holder.txtGST.setText("GST(" + orderHistoryResultList.get(position).getGst() + "%)");

            } else {
                holder.frameGST.setVisibility(View.GONE);
            }
        } else {
            holder.frameDiscount.setVisibility(View.GONE);

            if (!orderHistoryResultList.get(position).getGst().equals("0") && !orderHistoryResultList.get(position).getGst().isEmpty()) {
                holder.frameGST.setVisibility(View.VISIBLE);

                // Without a discount, GST is taken on the full price: 200 * 5 / 100 = 10.0, shown
                // as "`10.00".
                double gstValue = ((Double.parseDouble(orderHistoryResultList.get(position).getPrice()) * Double.parseDouble(orderHistoryResultList.get(position).getGst())) / 100);
                holder.txtGSTValue.setText("`" + df2.format(gstValue));
                holder.txtGST.setText("GST(" + orderHistoryResultList.get(position).getGst() + "%)");
            } else {
                holder.frameGST.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Get count of items from the order item string.
     */
    private static int countOccurences(String s, char ch, int start) {
        // Base case: past the last index there is nothing left to count, which also makes an empty
        // string return 0.
        if (start >= s.length()) {
            return 0;
        }

        // Adds 1 for a match at start and recurses on the rest, so the call depth equals the
        // string length: ("a,b", ',', 0) returns 0 + 1 + 0 = 1.
        return ((s.charAt(start) == ch ? 1 : 0) + countOccurences(s, ch, start + 1));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return (orderHistoryResultList == null) ? 0 : orderHistoryResultList.size();
    }


    /**
     * Looks up each child view once when the holder is created, so binds only set values and
     * visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ExpansionLayout expansionLayout;
        TextView date;
        TextView number_of_items, txtBottomTotalPrice, txtDiscount, txtDiscountValue, txtGST, txtGSTValue,
                txtDeliveryChargeValue, txtPayableAmount,txtDeliveryType;
        ImageView imgDispated, imgDelivered, imgPreparing, imgDelivereds, imgPreparings;

        LinearLayout linearLayoutTakeAway, linearLayoutDelivery;

        TextView txtItemName,txtOrderPlacedTime, txtOrderPreparingTime, txtOrderDispatchedTime, txtOrderDeliveryTime, txtOrderPlacedTimes, txtOrderPreparingTimes, txtOrderDeliveryTimes;

        FrameLayout frameDeliveryCharge, frameGST, frameDiscount;

        public ViewHolder(View view) {
            super(view);

            date = view.findViewById(R.id.date);
            number_of_items = view.findViewById(R.id.number_of_items);
            expansionLayout = view.findViewById(R.id.expansionLayout);
            linearLayoutTakeAway = view.findViewById(R.id.ll_take_away);
            linearLayoutDelivery = view.findViewById(R.id.ll_delivery);
            imgDispated = view.findViewById(R.id.img_dispatched);
            imgDelivered = view.findViewById(R.id.img_delivered);
            imgPreparing = view.findViewById(R.id.img_preparing);

            txtOrderPlacedTime = view.findViewById(R.id.txt_order_placed_time);
            txtOrderPreparingTime = view.findViewById(R.id.txt_order_preparing_time);
            txtOrderDispatchedTime = view.findViewById(R.id.txt_order_dispatched_time);
            txtOrderDeliveryTime = view.findViewById(R.id.txt_order_delivery_time);


            txtOrderPlacedTimes = view.findViewById(R.id.txt_order_placed_times);
            txtOrderPreparingTimes = view.findViewById(R.id.txt_order_preparing_times);
            txtOrderDeliveryTimes = view.findViewById(R.id.txt_order_delivery_times);

            imgDelivereds = view.findViewById(R.id.img_delivereds);
            imgPreparings = view.findViewById(R.id.img_preparings);

            txtBottomTotalPrice = view.findViewById(R.id.txt_bottom_price);
            txtDiscount = view.findViewById(R.id.txt_discount);

            txtDeliveryType = view.findViewById(R.id.txt_delivery_type);

            txtPayableAmount = view.findViewById(R.id.txt_payable_amount);

            txtItemName = view.findViewById(R.id.txt_item_name);

            txtDiscountValue = view.findViewById(R.id.txt_discount_value);

            txtGST = view.findViewById(R.id.txt_gst);
            txtGSTValue = view.findViewById(R.id.txt_gst_value);

            txtDeliveryChargeValue = view.findViewById(R.id.txt_delivery_charge_value);

            frameDeliveryCharge = view.findViewById(R.id.frame_delivery_charge);

            frameGST = view.findViewById(R.id.frame_gst);

            frameDiscount = view.findViewById(R.id.frame_discount);

            view.setTag(view);
            view.setOnClickListener(this);

            //Setting by default expension layout and content should be collapsed / hidden.
            expansionLayout.collapse(false);

        }

        public ExpansionLayout getExpansionLayout() {
            return expansionLayout;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
