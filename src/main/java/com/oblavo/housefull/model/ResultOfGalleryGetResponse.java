/*
 * One gallery image name. Because it is Serializable, entries can be put into an Intent or Bundle
 * as extras.
 */
package com.oblavo.housefull.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultOfGalleryGetResponse implements Serializable {

    @SerializedName("image_name")
    @Expose
    private String imageName;

    public String getImageName() {
        return imageName;
    }
}
