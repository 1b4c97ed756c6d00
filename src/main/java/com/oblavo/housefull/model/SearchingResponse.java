/*
 * Search results as MenuAllResponseResult dishes under "product", the same dish type the menu
 * uses, with an "error" flag.
 */
package com.oblavo.housefull.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.oblavo.housefull.home.menu.model.MenuAllResponseResult;

import java.util.List;

public class SearchingResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("product")
    @Expose
    private List<MenuAllResponseResult> product;

    public Boolean getError() {
        return error;
    }

    public List<MenuAllResponseResult> getProduct() {
        return product;
    }

    /**
     * Lets callers replace the parsed list with another one.
     */
    public void setProduct(List<MenuAllResponseResult> product) {
        this.product = product;
    }
}
