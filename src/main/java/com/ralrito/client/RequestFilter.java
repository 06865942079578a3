package com.ralrito.client;

/**
 * Represents a REST based filter request for a single resource query.
 */
public class RequestFilter {
    /**
     * A resource property name to be applied for the filtering.
     */
    public String FilterBy;
    /**
     * The value to be compared with the resource property
     */
    public String FilterValue;
    /**
     * Comparison operator for the filtering.
     */
    public String FilterOperator;
}
