/*
 * Gallery answer: an "error" flag and, under "results", a list of entries that each hold only an
 * image name.
 */
package com.oblavo.housefull.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GalleryGetResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("results")
    @Expose
    private List<ResultOfGalleryGetResponse> results;

    public Boolean getError() {
        return error;
    }

    public List<ResultOfGalleryGetResponse> getResults() {
        return results;
    }
}
