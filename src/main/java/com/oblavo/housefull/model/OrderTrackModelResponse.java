package com.oblavo.housefull.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An order in progress: the fields of a past order plus whether it is taken away.
 */
public class OrderTrackModelResponse extends OrderHistoryResult {

    @SerializedName("take_away_status")
    @Expose
    private String takeAwayStatus;

    public String getTakeAwayStatus() {
        return takeAwayStatus;
    }
}
