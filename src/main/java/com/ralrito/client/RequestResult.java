/*
 * Holds a single "Total" count that Jackson maps to and from JSON through mTotal.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestResult {

    @JsonProperty("Total")
    private Integer mTotal;
    public Integer getTotal() {
        return mTotal;
    }
    public void setTotal(Integer total) {
        this.mTotal = total;
    }
}
