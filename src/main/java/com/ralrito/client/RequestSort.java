package com.ralrito.client;

/**
 * Represents a REST based sort request for a single resource query.
 */
public class RequestSort {
    public String SortBy;
    /**
     * The field shares its type's name, so inside this class SortDirection.X resolves to the
     * field.
     */
    public SortDirection SortDirection;
}
