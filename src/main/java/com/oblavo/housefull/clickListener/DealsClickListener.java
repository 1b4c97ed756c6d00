/*
 * Callback for a tap on a deal item, with its view and position.
 */
package com.oblavo.housefull.clickListener;

import android.view.View;

public interface DealsClickListener {

    void onDealsClick(View view, int position);
}
