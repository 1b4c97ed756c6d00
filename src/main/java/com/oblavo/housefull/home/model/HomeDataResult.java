/*
 * Carries the home-screen reply as parsed by Gson: an error flag with its message, plus three
 * lists of menu categories, deals and deals of the day, each taken from the key in its
 * @SerializedName. The getters return the stored list references themselves, so a caller that
 * changes a returned list changes this object's state.
 */
package com.oblavo.housefull.home.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.oblavo.housefull.home.menu.model.DealsOfTheDayResponse;
import com.oblavo.housefull.home.menu.model.DealsResponse;
import com.oblavo.housefull.home.menu.model.MenuCategoryResponse;

import java.util.List;

public class HomeDataResult {

    @SerializedName("error")
    @Expose
    private Boolean error;

    @SerializedName("error_msg")
    @Expose
    private String errorMsg;

    @SerializedName("menu_list")
    @Expose
    private List<MenuCategoryResponse> menuList = null;

    @SerializedName("deal_list")
    @Expose
    private List<DealsResponse> dealList = null;

    @SerializedName("deal_of_the_day")
    @Expose
    private List<DealsOfTheDayResponse> dealOfTheDay = null;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<MenuCategoryResponse> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<MenuCategoryResponse> menuList) {
        this.menuList = menuList;
    }

    public List<DealsResponse> getDealList() {
        return dealList;
    }

    public void setDealList(List<DealsResponse> dealList) {
        this.dealList = dealList;
    }

    public List<DealsOfTheDayResponse> getDealOfTheDay() {
        return dealOfTheDay;
    }

    public void setDealOfTheDay(List<DealsOfTheDayResponse> dealOfTheDay) {
        this.dealOfTheDay = dealOfTheDay;
    }

}
