/*
 * Shows past orders as expandable rows: a header with a short date and an item count, and a panel
 * with the item names, the payment type, the delivery status and a price breakdown. Each bind
 * registers the row's ExpansionLayout with a shared collection set to open only one panel at a
 * time, so expanding one row closes the others. The breakdown is computed from the order's string
 * fields: the discount comes off the price, GST is charged on the price after discount, and zero
 * or empty amounts hide their lines. The font and the number format are prepared in
 * onCreateViewHolder and reused by every bind.
 */
package com.oblavo.housefull.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection;
import com.oblavo.housefull.R;
import com.oblavo.housefull.model.OrderHistoryResult;

import java.text.DecimalFormat;
import java.util.List;

public class PastOrdersAdapter extends RecyclerView.Adapter<PastOrdersAdapter.ViewHolder> {

    private List<OrderHistoryResult> orderHistoryResultList;
    private int rowLayout;
    private Typeface typeface;

    /**
     * count and finalDateFormat are per-bind scratch values kept in fields, so each bind resets
     * them before setting them.
     */
    private int count = 0;
    private String finalDateFormat;

    //rounding of the decimal value
    private static DecimalFormat df2;

    /**
     * Shared by all rows; add is called on every bind, recycled holders included.
     */
    private final ExpansionLayoutCollection expansionsCollection = new ExpansionLayoutCollection();

    public class ViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{
        TextView date;
        TextView number_of_items;
        ExpansionLayout expansionLayout;
        RelativeLayout relativeLayoutDelivered;
        RelativeLayout relativeLayoutCancel;
        TextView txtItemName;
        TextView txtBottomTotalPrice;
        TextView txtDiscount;
        TextView txtDeliveryType;
        TextView txtPayableAmount;
        TextView txtDiscountValue;
        TextView txtGST;
        TextView txtGSTValue;
        TextView txtDeliveryChargeValue;
        FrameLayout frameDeliveryCharge;
        FrameLayout frameGST;
        FrameLayout frameDiscount;

        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            number_of_items = itemView.findViewById(R.id.number_of_items);
            expansionLayout = itemView.findViewById(R.id.expansionLayout);

            relativeLayoutCancel = itemView.findViewById(R.id.tracking_layout_cancel);
            relativeLayoutDelivered = itemView.findViewById(R.id.tracking_layout);

            txtBottomTotalPrice = itemView.findViewById(R.id.txt_bottom_price);
            txtDiscount = itemView.findViewById(R.id.txt_discount);
            txtDeliveryType = itemView.findViewById(R.id.txt_delivery_type);
            txtPayableAmount = itemView.findViewById(R.id.txt_payable_amount);
            txtItemName = itemView.findViewById(R.id.txt_item_name);
            txtDiscountValue = itemView.findViewById(R.id.txt_discount_value);
            txtGST = itemView.findViewById(R.id.txt_gst);
            txtGSTValue = itemView.findViewById(R.id.txt_gst_value);
            txtDeliveryChargeValue = itemView.findViewById(R.id.txt_delivery_charge_value);
            frameDeliveryCharge = itemView.findViewById(R.id.frame_delivery_charge);
            frameGST = itemView.findViewById(R.id.frame_gst);
            frameDiscount = itemView.findViewById(R.id.frame_discount);

            itemView.setTag(itemView);
            itemView.setOnClickListener(this);

            // Each new row starts closed, with no animation.
            expansionLayout.collapse(false);
        }

        @Override
        public void onClick(View view) {

        }

        public ExpansionLayout getExpansionLayout() {
            return expansionLayout;
        }
    }

    public PastOrdersAdapter(List<OrderHistoryResult> orderHistoryList, int rowLayout, Context context) {
        this.orderHistoryResultList = orderHistoryList;
        this.rowLayout = rowLayout;
        expansionsCollection.openOnlyOne(true);
    }

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);

        typeface = Typeface.createFromAsset(view.getContext().getAssets(), "Rupee_Foradian.ttf");
        // Static and created again for each new holder; the "0.00" pattern always prints two
        // decimals, so 12.5 becomes "12.50".
        df2 = new DecimalFormat("0.00");
        df2.setMaximumFractionDigits(2);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PastOrdersAdapter.ViewHolder holder, int position) {
        expansionsCollection.add(holder.getExpansionLayout());

        String itemNames = orderHistoryResultList.get(position).getFoodItems();
        count = 0;
        if (itemNames != null) {
            try {
                if (!itemNames.isEmpty()) {
                    // Items are counted as commas plus one: "Tea,Coffee,Soup" has 2 commas and
                    // shows "3 Items Ordered", while a null or empty list leaves count at 0 and
                    // shows "1 Item Ordered".
                    count = countOccurences(itemNames, ',', 0);
                }
            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
            }
        }
        finalDateFormat = "";
        try {
            String completeDate = orderHistoryResultList.get(position).getCreatedAt();
            if (completeDate != null && !completeDate.isEmpty()) {
                // Keeps the first two '-'-separated fields, so "A-B-C" shows "A-B". Fewer fields
                // raise an index exception, which is only logged, and no date is shown.
                String[] words = completeDate.split("-");
                finalDateFormat = words[0] + "-" + words[1];
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }


        // Only the exact value "Offline" shows cash on delivery; any other mode is shown as online
        // payment.
        if (orderHistoryResultList.get(position).getPaymentMode().equals("Offline")){
            holder.txtDeliveryType.setText("Cash on Delivery");
        }else {
            holder.txtDeliveryType.setText("Online Payment");
        }

        String orderStatus = orderHistoryResultList.get(position).getOrderStatus();
        // Status "2" shows the delivered tracking layout and "3" the cancelled one; other values
        // change neither, so a recycled row keeps the layouts of the order it showed before.
        if (orderStatus.equals("2")){
            holder.relativeLayoutCancel.setVisibility(View.GONE);
            holder.relativeLayoutDelivered.setVisibility(View.VISIBLE);
        }else if (orderStatus.equals("3")){
            holder.relativeLayoutDelivered.setVisibility(View.GONE);
            holder.relativeLayoutCancel.setVisibility(View.VISIBLE);
        }

        // Commas become line breaks, so each item sits on its own line in the panel.
        String items = itemNames == null ? "" : itemNames.replace(',','\n');
        holder.txtItemName.setText(" " + items);
        holder.date.setText(finalDateFormat);
        if (count==0) {
            holder.number_of_items.setText(String.valueOf(count + 1) + " Item Ordered");
        }
        else {
            holder.number_of_items.setText(String.valueOf(count + 1) + " Items Ordered");
        }
        // Every amount view gets the asset font, which draws the '`' prefix added to their texts.
        holder.txtBottomTotalPrice.setTypeface(typeface);
        holder.txtDiscountValue.setTypeface(typeface);
        holder.txtPayableAmount.setTypeface(typeface);
        holder.txtGSTValue.setTypeface(typeface);
        holder.txtDeliveryChargeValue.setTypeface(typeface);

        // A delivery charge of "0" or an empty one hides its line; any other string is shown as it
        // is, without parsing.
        if (orderHistoryResultList.get(position).getDeliveryCharge().equals("0") || (orderHistoryResultList.get(position).getDeliveryCharge().isEmpty())){
            holder.frameDeliveryCharge.setVisibility(View.GONE);
        }else {
            holder.frameDeliveryCharge.setVisibility(View.VISIBLE);
            holder.txtDeliveryChargeValue.setText("`" + orderHistoryResultList.get(position).getDeliveryCharge());
        }
        // The price and the payable total are shown exactly as the order gives them, not
        // recomputed from the breakdown below.
        holder.txtBottomTotalPrice.setText("`" + orderHistoryResultList.get(position).getPrice());
        holder.txtDiscount.setText("Discount(" + orderHistoryResultList.get(position).getDiscount() + "%)");
        holder.txtPayableAmount.setText("`" + orderHistoryResultList.get(position).getTotalPrices());
        // A price, discount or GST that doesn't parse as a number stops the breakdown at that
        // step; frames already made visible stay visible with whatever text they had.
        try {
            // The discount decides which base the GST uses, so GST is worked out separately inside
            // each branch.
            if (orderHistoryResultList.get(position).getDiscount().equals("0") || (orderHistoryResultList.get(position).getDiscount().isEmpty())) {
                holder.frameDiscount.setVisibility(View.GONE);

                if (orderHistoryResultList.get(position).getGst().equals("0") || (orderHistoryResultList.get(position).getGst().isEmpty())){
                    holder.frameGST.setVisibility(View.GONE);
                }else {
                    holder.frameGST.setVisibility(View.VISIBLE);
                    // Without a discount, GST is a percentage of the full price: price 200 at GST
                    // 5 gives 200 * 5 / 100, shown as "10.00".
                    double gstValue = (Double.parseDouble(orderHistoryResultList.get(position).getPrice()) *  (Double.parseDouble(orderHistoryResultList.get(position).getGst()))) / 100;
                    holder.txtGSTValue.setText("`" + df2.format(gstValue));
                    holder.txtGST.setText("GST(" + orderHistoryResultList.get(position).getGst() + "%)");
                }
            } else {
                holder.frameDiscount.setVisibility(View.VISIBLE);
                // The discount is a percentage of the price: price 200 at 10 gives 20, shown as
                // "-`20.00".
                double discValue = (Double.parseDouble(orderHistoryResultList.get(position).getPrice()) * (Double.parseDouble(orderHistoryResultList.get(position).getDiscount()))) / 100;
                holder.txtDiscountValue.setText("-`" + df2.format(discValue));
                holder.txtDiscount.setText("Discount(" + orderHistoryResultList.get(position).getDiscount() + "%)");

                if (orderHistoryResultList.get(position).getGst().equals("0") || (orderHistoryResultList.get(position).getGst().isEmpty())){
                    holder.frameGST.setVisibility(View.GONE);
                }else {
                    holder.frameGST.setVisibility(View.VISIBLE);
                    // Here GST is charged on the discounted price: (200 - 20) * 5 / 100 gives
                    // "9.00".
                    double gstValue = ((Double.parseDouble(orderHistoryResultList.get(position).getPrice()) - discValue) *  (Double.parseDouble(orderHistoryResultList.get(position).getGst()))) / 100;
                    holder.txtGSTValue.setText("`" + df2.format(gstValue));
                    holder.txtGST.setText("GST(" + orderHistoryResultList.get(position).getGst() + "%)");
                }
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    /**
     * Counts ch in str from index i onward, one recursive call per character, so the call depth
     * grows with the string length; starting at i = 0 counts the whole string.
     */
    private static int countOccurences(String str, char ch, int i) {
        int length = str.length();
        return i >= length ? 0 : ((str.charAt(i) == ch) ? 1 : 0) + countOccurences(str, ch, i + 1);
    }

    @Override
    public int getItemCount() {
        // A null list counts as no orders.
        return (null == orderHistoryResultList ? 0 : orderHistoryResultList.size());
    }

}
