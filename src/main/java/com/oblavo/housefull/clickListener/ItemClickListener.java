/*
 * Generic callback for a tapped list item, given its view and position.
 */
package com.oblavo.housefull.clickListener;

import android.view.View;

public interface ItemClickListener {

    void onClick(View view, int position);
}
