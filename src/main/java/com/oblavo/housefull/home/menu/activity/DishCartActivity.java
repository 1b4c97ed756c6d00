/*
 * onResume rebuilds cartList from the SqliteHandler cart table and takes the total from
 * gettotalprice, then shows either the list with its checkout bar or the empty view. Each row's
 * buttons write through SqliteHandler (inserRecord with +1 or -1, or DeleteRecordgift) and then
 * reload everything, so cartList is never edited in place. checkOut works from total and cartList
 * as last loaded and passes the cart on as extras to ConfirmAddressActivity.
 */
package com.oblavo.housefull.home.menu.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavo.housefull.R;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.menu.model.MenuAllResponseResult;
import com.oblavo.housefull.utils.PrefernceSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart held in SqliteHandler: one row per dish with one more, one less and remove, the total,
 * and a checkout that opens ConfirmAddressActivity's cart branch once the total reaches the stored
 * minimum order.
 */
public class DishCartActivity extends AppCompatActivity {

    Context context;
    SqliteHandler sqlMenuHelper;
    RecyclerView recyclerView;
    RelativeLayout noDataLayout;
    LinearLayout checkoutLayout;
    TextView txtTotal;
    /**
     * Rupee_Foradian draws the backtick as the rupee sign, which is why the total and each price
     * are prefixed with "`".
     */
    Typeface face;
    CartAdapter cartAdapter;
    /**
     * The adapter reads this same list, so loadCart clears and refills it rather than replacing
     * it.
     */
    List<MenuAllResponseResult> cartList = new ArrayList<>();
    /**
     * Int total from gettotalprice, set in loadCart and compared with the minimum order in
     * checkOut.
     */
    int total;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_cart);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
        toolbar.setTitle("My Cart");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opened here so that checkOut can later read the minimum order through getMinOrder.
        PrefernceSettings.openDataBase(context);
        initViews();
    }

    private void initViews() {
        face = Typeface.createFromAsset(getAssets(), "Rupee_Foradian.ttf");
        sqlMenuHelper = new SqliteHandler(getApplicationContext());

        recyclerView = findViewById(R.id.rv_cart);
        noDataLayout = findViewById(R.id.rl_no_data);
        checkoutLayout = findViewById(R.id.ll_checkout);
        txtTotal = findViewById(R.id.txt_cart_total);
        Button btnCheckout = findViewById(R.id.btn_checkout);

        txtTotal.setTypeface(face);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        cartAdapter = new CartAdapter();
        recyclerView.setAdapter(cartAdapter);

        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOut();
            }
        });
    }

    /**
     * Reloaded on every resume, so the rows follow an order placed further on (which empties the
     * cart).
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCart();
    }

    private void loadCart() {
        // Cleared first, so reloading after each change does not duplicate rows.
        cartList.clear();
        // Cart columns: 0 id, 1 Nid, 2 title, 3 thumb_images, 4 qty, 5 price, 6 total_stock.
        Cursor cursor = sqlMenuHelper.selectRecords();
        // moveToFirst returns false on an empty table, which leaves cartList empty and shows the
        // no-data view.
        if (cursor.moveToFirst()) {
            do {
                MenuAllResponseResult dish = new MenuAllResponseResult();
                dish.setDishID(cursor.getString(1));
                dish.setDishName(cursor.getString(2));
                dish.setDishImage(cursor.getString(3));
                dish.setQty(cursor.getInt(4));
                dish.setDishPrice(cursor.getString(5));
                // The stock cap from column 6 is kept on the dish so changeQuantity can pass it
                // back to inserRecord.
                dish.setmax(cursor.getString(6));
                cartList.add(dish);
            } while (cursor.moveToNext());
        }
        // Closed after each read, since loadCart runs again after every change.
        cursor.close();

        // The total comes from SqliteHandler, not from summing cartList, and checkOut uses this
        // figure.
        total = sqlMenuHelper.gettotalprice();
        txtTotal.setText("`" + total);
        // Redraws every row; each rebind attaches new listeners to the freshly built dish objects.
        cartAdapter.notifyDataSetChanged();

        // With no rows the checkout bar is hidden, so checkOut only runs on a non-empty cart,
        // whose ID strings then start with a "," for substring(1) to drop.
        if (cartList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            checkoutLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            checkoutLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds qty (1 or -1) to the row the way SearchActivity adds a dish; updateRecordgift caps the
     * result at the row's total stock and leaves a row that would drop to 0.
     */
    private void changeQuantity(MenuAllResponseResult dish, int qty) {
        // The dish id is parsed back to a long; the name, image, price and stock go back as the
        // Strings read in loadCart.
        sqlMenuHelper.inserRecord(Long.parseLong(dish.getDishID()), dish.getDishName(), dish.getDishImage(), qty, dish.getDishPrice(), dish.getmax());
        loadCart();
    }

    private void removeDish(MenuAllResponseResult dish) {
        // The cart table has no size_id column, so the row is matched by Nid and title.
        sqlMenuHelper.DeleteRecordgift(Long.parseLong(dish.getDishID()), dish.getDishName());
        // Reloads so the row, the total and the empty view all follow the delete.
        loadCart();
    }

    /**
     * Below the stored minimum order (empty means none) it says so and stays. Otherwise it opens
     * ConfirmAddressActivity's cart branch: dealsStatus "0", the subtotal as amount, no discount,
     * and the cart as dishID ("dishId*qty" joined by ",", as PaymentActivity sends selected_item)
     * and foodID (the dish ids joined by ",").
     */
    private void checkOut() {
        String minOrder = PrefernceSettings.getMinOrder();
        // An empty setting means no minimum. For example, minOrder "150" with total 120 shows the
        // toast and stays, while a total of 150 goes on.
        double minimumOrder = minOrder.isEmpty() ? 0 : Double.parseDouble(minOrder);
        if (total < minimumOrder) {
            Toast.makeText(context, "Minimum order is Rs. " + minOrder, Toast.LENGTH_LONG).show();
            return;
        }

        String dishID = "";
        String foodID = "";
        // Example: dish 12 with qty 2 and dish 7 with qty 1 give dishID ",12*2,7*1" and foodID
        // ",12,7" before the leading comma is dropped.
        for (MenuAllResponseResult dish : cartList) {
            dishID = dishID + "," + dish.getDishID() + "*" + dish.getQty();
            foodID = foodID + "," + dish.getDishID();
        }

        Intent intent = new Intent(context, ConfirmAddressActivity.class);
        intent.putExtra("dealsStatus", "0");
        // The int subtotal is sent as a String, matching the other String extras.
        intent.putExtra("amount", String.valueOf(total));
        intent.putExtra("discount", "0");
        intent.putExtra("dishID", dishID.substring(1));
        intent.putExtra("foodID", foodID.substring(1));
        startActivity(intent);
    }

    /**
     * Reads cartList directly; changes reach it only through loadCart, which refills the list and
     * calls notifyDataSetChanged.
     */
    class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

        class CartViewHolder extends RecyclerView.ViewHolder {
            TextView txtName, txtPrice, txtQty;
            Button btnPlus, btnMinus, btnRemove;

            CartViewHolder(View itemView) {
                super(itemView);
                txtName = itemView.findViewById(R.id.txt_cart_name);
                txtPrice = itemView.findViewById(R.id.txt_cart_price);
                txtQty = itemView.findViewById(R.id.txt_cart_qty);
                btnPlus = itemView.findViewById(R.id.btn_plus);
                btnMinus = itemView.findViewById(R.id.btn_minus);
                btnRemove = itemView.findViewById(R.id.btn_remove);
                // Only the price uses the rupee font, set once when the holder is built.
                txtPrice.setTypeface(face);
            }
        }

        @Override
        public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_row, parent, false);
            return new CartViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CartViewHolder holder, int position) {
            // dish is final and captured by the three listeners, so a tap acts on the dish this
            // row was bound to.
            final MenuAllResponseResult dish = cartList.get(position);
            holder.txtName.setText(dish.getDishName());
            holder.txtPrice.setText("`" + dish.getDishPrice());
            // Concatenated with "" so setText gets a String; passing an int would be read as a
            // resource id.
            holder.txtQty.setText("" + dish.getQty());
            holder.btnPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeQuantity(dish, 1);
                }
            });
            holder.btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeQuantity(dish, -1);
                }
            });
            holder.btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeDish(dish);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows cartList as loadCart last filled it.
            return cartList.size();
        }
    }
}
