/*
 * Binds menu dishes to rows of a fixed dish layout, showing the name, the price and a veg or
 * non-veg icon. A price font is loaded from assets when a holder is created and kept in a field
 * shared by all rows. Binding therefore relies on a holder having been created first, which
 * RecyclerView always does. Only the add button forwards clicks, passing the button and the row
 * position to the listener set through setClickListener.
 */
package com.oblavo.housefull.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavo.housefull.R;
import com.oblavo.housefull.clickListener.DishClickListener;
import com.oblavo.housefull.home.menu.model.MenuAllResponseResult;

import java.util.List;

public class MenuDishsAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MenuAllResponseResult> dishes;
    private Context context;
    private DishClickListener clickListener;
    private static final String TAG = "MenuDishsAdapterNew";

    private Typeface typeface;

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dishPrice;
        TextView dishName;
        Button addButton;
        ImageView imgFoodType;

        /**
         * The context and list arguments are not stored; the holder reads the adapter's fields
         * through its enclosing instance.
         */
        public CustomViewHolder(View itemView, Context context, List<MenuAllResponseResult> list) {
            super(itemView);
            dishPrice = itemView.findViewById(R.id.price);
            dishName = itemView.findViewById(R.id.item_name);
            addButton = itemView.findViewById(R.id.add_btn);
            imgFoodType = itemView.findViewById(R.id.img_non_veg);
            addButton.setOnClickListener(this);
            itemView.setTag(itemView);
        }

        @Override
        public void onClick(View itemView) {
            if (clickListener != null) {
                // The view passed on is the add button, because only it is wired to this handler;
                // no listener means the click is dropped.
                clickListener.onDishesClick(itemView, getAdapterPosition());
            }
        }
    }

    public MenuDishsAdapterNew(List<MenuAllResponseResult> dishes, Context context) {
        this.dishes = dishes;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dish_item_layout_new, parent, false);
        CustomViewHolder customViewHolder = new CustomViewHolder(view, context, dishes);
        // Loaded again for every new holder, each time replacing the one shared field used by all
        // binds.
        typeface = Typeface.createFromAsset(customViewHolder.itemView.getContext().getAssets(), "Rupee_Foradian.ttf");
        return customViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A failure in any step is only printed and leaves the rest of the row unbound; the price
        // is prefixed with '`' and drawn in the asset font set on the price view.
        try {
            ((CustomViewHolder) holder).dishName.setText(dishes.get(position).getDishName());
            ((CustomViewHolder) holder).dishPrice.setTypeface(typeface);
            ((CustomViewHolder) holder).dishPrice.setText("`" + dishes.get(position).getDishPrice());
            String dishType = dishes.get(position).getDishType();
            // The type is compared exactly; a value other than "Veg" or "Non-veg" sets no icon, so
            // the view keeps the image it already had.
            if (dishType.equals("Veg")){
                ((CustomViewHolder) holder).imgFoodType.setImageResource(R.drawable.veg);
            } else if (dishType.equals("Non-veg")) {
                ((CustomViewHolder) holder).imgFoodType.setImageResource(R.drawable.non_veg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setClickListener(DishClickListener dishClickListener) {
        this.clickListener = dishClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (null == dishes ? 0 : dishes.size());
    }
}
