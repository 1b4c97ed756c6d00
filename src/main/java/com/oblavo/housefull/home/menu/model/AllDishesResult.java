/*
 * One category of the all-dishes answer as mapped by Gson: its id, its name and the dishes it
 * holds, each a MenuAllResponseResult.
 */
package com.oblavo.housefull.home.menu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllDishesResult {

    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("all_dishes")
    @Expose
    private List<MenuAllResponseResult> allDishes;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<MenuAllResponseResult> getAllDishes() {
        return allDishes;
    }
}
