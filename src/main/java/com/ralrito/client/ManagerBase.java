/*
 * Shared base for managers that call the platform. It holds the security context, fixes the retry
 * count and delay passed to GenUtil, and builds the paging, sorting and filtering part of query
 * strings. The constructor that takes a context rejects contexts whose sign-in did not succeed or
 * that have no access token.
 */
package com.ralrito.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

abstract class ManagerBase {
	
	protected static final String ID_PARAM_NAME = "id";
	
	protected static final String NAME_PARAM_NAME = "name";
	
	protected static final String SUBSCRIPTION_ID_PARAM_NAME = "subscriptionId";
    
    protected static final String QUERY_PATH   = "/q";
    
    protected static final int MAX_RETRY = 3;
    
    /**
     * With MAX_RETRY at 3, a call that keeps failing waits two intervals, about one minute, before
     * its last error is thrown.
     */
    protected static final int RETRY_INTERVAL = 30 * 1000; // 30 seconds.	
	
	/**
	 * Leaves the security context null; setSecurityContext can supply one later.
	 */
	protected ManagerBase() {
	}
	
	protected ManagerBase(SecurityContext securityContext) {
		if (securityContext == null) {
			throw new IllegalArgumentException("'securityContext' is null.");
		}
		
		SecurityContext.AccessInfo accessInfo = securityContext.getAccessInfo();
		
		if (accessInfo.Status != SecurityContext.SignInStatus.Success ||
			accessInfo.AccessToken == null) {
			throw new SecurityException("Invalid security token.");
		}
		
		mSecurityContext = securityContext;
	}
	
    private SecurityContext mSecurityContext = null;	
    
    protected SecurityContext getSecurityContext() {
    	return this.mSecurityContext;
    }
    
    protected void setSecurityContext(SecurityContext securityContext) {
    	this.mSecurityContext = securityContext;
    }	
    
    protected String buildPaginationQueryString(RequestSetting requestSetting) {
        String sortString = "";
        if (requestSetting.Sorts != null && requestSetting.Sorts.length > 0) {
            int i = 0;
            for (RequestSort sort: requestSetting.Sorts) {
                sortString += String.format("&sortBy[%s]=%s&sortDirection[%s]=%s", i, sort.SortBy, i, sort.SortDirection);
                i++;
            }
        }

        String filterString = "";
        if (requestSetting.Filters != null && requestSetting.Filters.length > 0) {
            int i = 0;
            for (RequestFilter filter: requestSetting.Filters) {
            	
            	try {
	                filterString += String.format(
	                    "&filterBy[%s]=%s&filterValue[%s]=%s&filterOperator[%s]=%s", i,
	                    URLEncoder.encode(filter.FilterBy, "UTF-8"), i,
	                    URLEncoder.encode(filter.FilterValue, "UTF-8"), i,
	                    filter.FilterOperator);
	                // The index advances only after a filter is encoded, so the indexes stay
	                // contiguous even if a filter is skipped.
	                i++;
            	}
            	catch(UnsupportedEncodingException e) {
            		e.printStackTrace();
            	}
            }
        }

        // Example: Page 2, PageSize 25, one sort (Name, Asc) and no filters give
        // "page=2&pageSize=25&sortBy[0]=Name&sortDirection[0]=Asc".
        return String.format("page=%s&pageSize=%s%s%s", requestSetting.Page, requestSetting.PageSize, sortString, filterString);
    }	
}
