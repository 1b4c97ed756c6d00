/*
 * One dish as the server sends it: id, name, price, description, image and type. The same type is
 * used by the all-dishes answer, the search answer and CartItem. The price and every other server
 * value stay strings, so any parsing happens in callers.
 */
package com.oblavo.housefull.home.menu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuAllResponseResult {

    @SerializedName("dish_id")
    @Expose
    private String dishID;
    @SerializedName("dish_name")
    @Expose
    private String dishName;
    @SerializedName("dish_price")
    @Expose
    private String dishPrice;
    @SerializedName("dish_description")
    @Expose
    private String dishDescription;
    @SerializedName("dish_image")
    @Expose
    private String dishImage;
    @SerializedName("dish_type")
    @Expose
    private String dishType;
    /**
     * max and qty have no annotations. A Gson built with excludeFieldsWithoutExposeAnnotation
     * skips them, leaving null and 0. A default Gson reads them from JSON keys named "max" and
     * "qty".
     */
    private String max;
    private int qty;

    public String getDishID() {
        return dishID;
    }

    public void setDishID(String dishID) {
        this.dishID = dishID;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getDishPrice() {
        return dishPrice;
    }

    public void setDishPrice(String dishPrice) {
        this.dishPrice = dishPrice;
    }

    public String getDishDescription() {
        return dishDescription;
    }

    public void setDishDescription(String dishDescription) {
        this.dishDescription = dishDescription;
    }

    public String getDishImage() {
        return dishImage;
    }

    public void setDishImage(String dishImage) {
        this.dishImage = dishImage;
    }

    public String getDishType() {
        return dishType;
    }

    public void setDishType(String dishType) {
        this.dishType = dishType;
    }

    /**
     * The accessors for max are spelt getmax and setmax, with a lower-case m, so callers must use
     * exactly these names.
     */
    public String getmax() {
        return max;
    }

    public void setmax(String max) {
        this.max = max;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
