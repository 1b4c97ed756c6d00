/*
 * Callback for a tap on a menu category, with view and position.
 */
package com.oblavo.housefull.clickListener;

import android.view.View;

public interface MenuCategoryClickListener {

    void onMenuCategoryClick(View view, int position);
}
