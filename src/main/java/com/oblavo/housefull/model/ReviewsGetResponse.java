/*
 * One page of reviews: the list under "results", with "total_pages" and "total_results" for
 * paging, plus an "error" flag and a "review_status" flag.
 */
package com.oblavo.housefull.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReviewsGetResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("review_status")
    @Expose
    private Boolean reviewStatus;
    @SerializedName("results")
    @Expose
    private List<ResultOfReviewsGetResponse> results;
    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;
    @SerializedName("total_results")
    @Expose
    private Integer totalResults;

    public Boolean getError() {
        return error;
    }

    public Boolean getReviewStatus() {
        return reviewStatus;
    }

    public List<ResultOfReviewsGetResponse> getResults() {
        return results;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public Integer getTotalResults() {
        return totalResults;
    }
}
