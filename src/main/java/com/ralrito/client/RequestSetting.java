package com.ralrito.client;

/**
 * Represents a REST based request for a single resource query.
 */
public class RequestSetting {
    /**
     * Primitive ints, so Page and PageSize are 0 when unset.
     */
    public int Page;
    public int PageSize;

    public RequestFilter[] Filters;
    public RequestSort[] Sorts;
}
