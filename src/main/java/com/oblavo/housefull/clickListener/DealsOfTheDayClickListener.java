/*
 * Callback for a tap on a deal-of-the-day item, with view and position.
 */
package com.oblavo.housefull.clickListener;

import android.view.View;

public interface DealsOfTheDayClickListener {

    void onDealsOfTheDayClick(View view, int position);
}
