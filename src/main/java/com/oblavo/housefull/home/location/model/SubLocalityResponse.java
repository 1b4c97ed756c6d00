/*
 * Holds one sub-locality entry as Gson reads it from JSON, pairing the locality_id key with the
 * sub_locality name; both stay strings and are null when their key is missing.
 */
package com.oblavo.housefull.home.location.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubLocalityResponse {

@SerializedName("locality_id")
@Expose
private String localityId;
@SerializedName("sub_locality")
@Expose
private String subLocality;

public String getLocalityId() {
return localityId;
}

public void setLocalityId(String localityId) {
this.localityId = localityId;
}

public String getSubLocality() {
return subLocality;
}

public void setSubLocality(String subLocality) {
this.subLocality = subLocality;
}

}
