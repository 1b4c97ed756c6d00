/*
 * Callback for a tap on a dish row; DishFragmentNew adds that dish to the cart.
 */
package com.oblavo.housefull.clickListener;

import android.view.View;

public interface DishClickListener {

    void onDishesClick(View view, int position);
}
