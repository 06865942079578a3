package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

/// <summary>
/// Represents the result of a request to return a package.
/// </summary>
public class PackageRequestResult extends RequestResult {

    /// <summary>
    /// The result of the request.
    /// </summary>
    @JsonProperty("Data")
    private Package[] mData;
    
	/**
	 * Returns the stored array itself. It is null when the response had no Data.
	 */
	public Package[] getData() {
		return mData;
	}    
    
	public void setData(Package[] data) {
		mData = data;
	}    
}
