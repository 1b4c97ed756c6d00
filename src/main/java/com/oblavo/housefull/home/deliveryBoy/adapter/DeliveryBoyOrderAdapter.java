/*
 * Binds each delivery order to a collapsible card showing the date, item count and items, payment
 * mode, address and rupee total, plus Delivery and Call buttons. A row with status "1" gets an
 * enabled Delivery button. Tapping it marks the row Pending, disables the button and forwards the
 * position to the OrderClickListener. A row with status "2" shows Confirmed and stays disabled.
 * Every bound row's panel joins one collection that keeps only one panel open, and Call taps dial
 * the customer, asking for CALL_PHONE first when it is not granted.
 */
package com.oblavo.housefull.home.deliveryBoy.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection;
import com.oblavo.housefull.R;
import com.oblavo.housefull.clickListener.OrderClickListener;
import com.oblavo.housefull.home.deliveryBoy.model.OrderResponse;

import java.util.List;

public class DeliveryBoyOrderAdapter extends RecyclerView.Adapter<DeliveryBoyOrderAdapter.ViewHolder> {

    private List<OrderResponse> orderHistoryResultList;
    private int rowLayout;
    private Context context;
    private OrderClickListener clickListener;
    /**
     * The typeface is loaded in each onCreateViewHolder and applied to every price button.
     */
    private Typeface typeface;
    private String finalDateFormat;
    /**
     * count and finalDateFormat are set again on every bind, so no row shows another row's value.
     */
    private int count = 0;
    /**
     * This collection is shared by all rows, and openOnlyOne in the constructor makes opening one
     * panel close the others.
     */
    private final ExpansionLayoutCollection expansionsCollection = new ExpansionLayoutCollection();
    /**
     * This request code is passed along with the CALL_PHONE permission request.
     */
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView date, itemName, userAddress, paymentMode,number_of_items;
        Button btnDelivery, btnPrice,btnCall;
        ExpansionLayout expansionLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            number_of_items=itemView.findViewById(R.id.number_of_items);
            itemName=itemView.findViewById(R.id.txt_item_name);
            paymentMode = itemView.findViewById(R.id.text_payment_mode);
            userAddress = itemView.findViewById(R.id.text_address);
            btnDelivery = itemView.findViewById(R.id.btn_delivery);
            btnPrice = itemView.findViewById(R.id.btn_price);
            btnCall = itemView.findViewById(R.id.btn_call);
            expansionLayout = itemView.findViewById(R.id.expansionLayout);
            itemView.setTag(itemView);
            btnDelivery.setOnClickListener(this);
            btnCall.setOnClickListener(this);
            // Each new holder starts with its panel collapsed.
            expansionLayout.collapse(false);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_delivery:
                    // The status is read from the list at the holder's current adapter position.
                    // The button is disabled before the listener runs, so a second tap cannot send
                    // another confirmation until the row is rebound.
                    if (orderHistoryResultList.get(getAdapterPosition()).getOrderStatus().equals("1")) {
                        btnDelivery.setText("Pending");
                        btnDelivery.setEnabled(false);
                        if (clickListener != null){
                            clickListener.onOrderClick(v, getAdapterPosition());
                        }
                    } else if (orderHistoryResultList.get(getAdapterPosition()).getOrderStatus().equals("2")) {
                        btnDelivery.setText("Confirmed");
                        btnDelivery.setEnabled(false);
                    }
                    break;
                case R.id.btn_call:
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // The tapped row's phone number becomes a tel: URI for ACTION_CALL, which
                        // dials directly and so needs CALL_PHONE.
                        callIntent.setData(Uri.parse("tel:" + orderHistoryResultList.get(getAdapterPosition()).getUserPhoneNumber()));
                        System.out.println("====before startActivity====");

                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Without the permission this only asks for it, and the call intent is
                            // not started. The user has to tap Call again after granting it.
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }else{
                            context.startActivity(callIntent);
                        }
                    } catch (ActivityNotFoundException activityException) {
                        Log.e("helloAndroid", "Call failed", activityException);
                    }
                    break;
                default:
                    break;
            }
        }

        public ExpansionLayout getExpansionLayout() { return expansionLayout; }
    }

    public DeliveryBoyOrderAdapter(List<OrderResponse> orderHistory, int rowLayout, Context context) {
        this.context = context;
        this.orderHistoryResultList = orderHistory;
        this.rowLayout = rowLayout;
        expansionsCollection.openOnlyOne(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        // Each holder creation reads the font asset again and overwrites the shared field.
        typeface = Typeface.createFromAsset(view.getContext().getAssets(), "Rupee_Foradian.ttf");
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The panel is added on every bind, so recycled holders are added again each time they are
        // rebound.
        expansionsCollection.add(viewHolder.getExpansionLayout());

        String foodItems = orderHistoryResultList.get(position).getFoodItems();
        // no food items: "0 Items Ordered"
        count = -1;

        try {
            if(foodItems!= null && !foodItems.isEmpty()){
                // count is the number of commas. For example, "Tea,Cake,Soup" gives 2, which is
                // shown as "3 Items Ordered".
                count = countOccurences(foodItems,',',0);
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }

        try {
            String dateTime = orderHistoryResultList.get(position).getCreatedAt();
            finalDateFormat = dateTime;
            if (dateTime != null && !dateTime.isEmpty()) {
                // Keep only the first two dash-separated parts of the timestamp
                String date = dateTime.split("-")[0];
                // "a-b-c" becomes "a-b". A timestamp with no dash throws here and is caught,
                // keeping it whole.
                String time = dateTime.split("-")[1];
                finalDateFormat = date + "-" + time;
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }

        viewHolder.date.setText(finalDateFormat);
        viewHolder.number_of_items.setText((count + 1)+" Items Ordered");
        // Each comma becomes a line break, so the items show one per line, and null food items
        // show as an empty list.
        String itemLines = foodItems == null ? "" : foodItems.replace(',','\n');
        viewHolder.itemName.setText(" " + itemLines);
        viewHolder.paymentMode.setText(orderHistoryResultList.get(position).getPaymentMode());
        viewHolder.userAddress.setText(orderHistoryResultList.get(position).getUserOrderAddress());
        // The rupee font draws the backtick as the rupee sign
        viewHolder.btnPrice.setTypeface(typeface);
        viewHolder.btnPrice.setText("`" + orderHistoryResultList.get(position).getTotalPrices());
        // The button is reset from the status on every bind. This also undoes a Pending set by a
        // tap whenever the row is redrawn, as after notifyDataSetChanged.
        if (orderHistoryResultList.get(position).getOrderStatus().equals("1")) {
            viewHolder.btnDelivery.setText("Delivery");
            viewHolder.btnDelivery.setEnabled(true);
        } else if (orderHistoryResultList.get(position).getOrderStatus().equals("2")) {
            viewHolder.btnDelivery.setText("Confirmed");
            viewHolder.btnDelivery.setEnabled(false);
        }
    }

    /**
     * Counts the target character from index i to the end by recursion, one call per character, so
     * the stack depth grows with the string's length. For example, "a,b" from index 0 returns 1.
     */
    private static int countOccurences(String str, char target, int i) {
        return i < str.length() ? (str.charAt(i) == target ? 1 : 0) + countOccurences(str, target, i + 1) : 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != orderHistoryResultList ? orderHistoryResultList.size() : 0);
    }

    public void setClickListener(OrderClickListener clickListener) {
        // Until this is set, a Delivery tap changes the button but notifies no one.
        this.clickListener = clickListener;
    }
}
