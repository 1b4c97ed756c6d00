/*
 * One locality as Gson reads it: the id that getSubLocality is called with, and the name shown in
 * the list and returned as LOCALITY.
 */
package com.oblavo.housefull.home.location.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocalityResult {

    @SerializedName("locality_id")
    @Expose
    private String localityId;
    @SerializedName("locality")
    @Expose
    private String locality;

    public String getLocalityId() {
        return localityId;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }
}
