package com.oblavo.housefull.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblavo.housefull.R;
import com.oblavo.housefull.adapter.MenuDishsAdapterNew;
import com.oblavo.housefull.clickListener.DishClickListener;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.menu.activity.MenuActivity;
import com.oblavo.housefull.home.menu.model.MenuAllResponseResult;
import com.oblavo.housefull.utils.PrefernceSettings;

import java.util.List;

/**
 * One page of MenuActivity: the dishes stored in SQLite for the category given in the
 * "category_id" argument. Add puts the dish in the cart and refreshes MenuActivity's cart badge.
 */
public class DishFragmentNew extends Fragment implements DishClickListener {

    private List<MenuAllResponseResult> dishList;
    private SqliteHandler sqlMenuHelper;

    public DishFragmentNew() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dish_new, container, false);
        String categoryId = getArguments().getString("category_id");

        sqlMenuHelper = new SqliteHandler(getActivity());
        dishList = sqlMenuHelper.getAllMenuDishes(categoryId);

        RecyclerView recyclerView = view.findViewById(R.id.rv_dishes);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MenuDishsAdapterNew menuDishesAdapter = new MenuDishsAdapterNew(dishList, getActivity());
        menuDishesAdapter.setClickListener(this);
        recyclerView.setAdapter(menuDishesAdapter);
        return view;
    }

    /**
     * Adds the dish as SearchActivity does: the preference limit is stored with the row, and the
     * quantity comes from the preferences too.
     */
    @Override
    public void onDishesClick(View view, int position) {
        MenuAllResponseResult dish = dishList.get(position);
        dish.setmax(PrefernceSettings.getMax());
        sqlMenuHelper.inserRecord(Long.parseLong(dish.getDishID()), dish.getDishName(), dish.getDishImage(), Integer.valueOf(PrefernceSettings.getQuantity()), dish.getDishPrice(), dish.getmax());
        // itemCounter is MenuActivity's tv_cart_counter badge; countRecord is the total quantity.
        MenuActivity.itemCounter.setText("" + sqlMenuHelper.countRecord());
    }
}
