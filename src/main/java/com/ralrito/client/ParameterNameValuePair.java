package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

/// <summary>
/// Represents a name-value pair used to communicate parameter name-value pairs.
/// </summary>
public class ParameterNameValuePair extends ModelBase {
	private static final long serialVersionUID = 1301752634139396737L;
	
	/**
	 * The public no-argument constructor lets Jackson create the object before it fills
	 * ParameterName and ParameterValue from JSON.
	 */
	public ParameterNameValuePair()
    {
    }
	
    /// <summary>
    /// The name of the parameter.
    /// </summary>
    @JsonProperty("ParameterName")
    private String mParameterName;
    
    public String getParameterName(){
    	return mParameterName;
    }
    
    public void setParameterName(String parameterName){
    	mParameterName = parameterName;
    }
    
    /// <summary>
    /// The value of the parameter.
    /// </summary>
    @JsonProperty("ParameterValue")
    private String mParameterValue;
    
    public String getParameterValue(){
    	return mParameterValue;
    }
    
    public void setParameterValue(String parameterValue){
    	mParameterValue = parameterValue;
    }
}
