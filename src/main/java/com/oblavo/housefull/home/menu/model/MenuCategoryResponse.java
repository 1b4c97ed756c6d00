/*
 * Holds one menu category, an id, name and image string, that Gson fills from JSON by the keys in
 * @SerializedName and that Android can move through a Parcel. The Parcel constructor and
 * writeToParcel must keep the same order: menuId, menuName, menuImage.
 */
package com.oblavo.housefull.home.menu.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuCategoryResponse implements Parcelable {

    @SerializedName("menu_id")
    @Expose
    private String menuId;
    @SerializedName("menu_name")
    @Expose
    private String menuName;
    @SerializedName("menu_image")
    @Expose
    private String menuImage;

    public MenuCategoryResponse(String menuId, String menuName, String menuImage) {
        this.menuId = menuId;
        this.menuName = menuName;
        this.menuImage = menuImage;
    }

    /**
     * Reads the three strings in the order writeToParcel writes them; swapping two lines would
     * swap those values after a round trip.
     */
    public MenuCategoryResponse(Parcel in) {
        menuId = in.readString();
        menuName = in.readString();
        menuImage = in.readString();
    }

    /**
     * Required by Android to rebuild instances; both methods only delegate to the constructor or
     * to array creation.
     */
    public static final Creator<MenuCategoryResponse> CREATOR = new Creator<MenuCategoryResponse>() {
        @Override
        public MenuCategoryResponse createFromParcel(Parcel in) {
            return new MenuCategoryResponse(in);
        }

        @Override
        public MenuCategoryResponse[] newArray(int size) {
            return new MenuCategoryResponse[size];
        }
    };

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuImage() {
        return menuImage;
    }

    public void setMenuImage(String menuImage) {
        this.menuImage = menuImage;
    }

    /**
     * Returns 0 because only strings go into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(menuId);
        parcel.writeString(menuName);
        parcel.writeString(menuImage);
    }
}
