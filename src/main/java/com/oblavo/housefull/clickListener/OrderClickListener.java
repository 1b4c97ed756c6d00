/*
 * Callback for a tap on an order item, with view and position.
 */
package com.oblavo.housefull.clickListener;

import android.view.View;

public interface OrderClickListener {

    void onOrderClick(View view, int position);
}
