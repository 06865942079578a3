/*
 * Creates Jackson mappers set up for the service's JSON and parses strings or streams into model
 * types.
 */
package com.ralrito.client;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.io.IOException;
import java.io.InputStream;

public class ObjectMapperHelper {
	
	public static ObjectMapper getObjectMapper() {
		// A fresh mapper is built on every call, so settings changed on a returned instance never
		// affect other callers.
		ObjectMapper objectMapper = new ObjectMapper();
	
		// Ignore JSON properties that the model classes don't declare.
		objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
	
		// Enable supports for .Net naming convention. 
		objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.PASCAL_CASE_TO_CAMEL_CASE);
		
		return objectMapper;
	}
	
	public static <T> T parseJson(String value, Class<T> valueType) throws JsonParseException,
			JsonMappingException, IOException {
		
		// A null value returns null without creating a mapper.
		if (value == null) return null;
		
		// Parsing failures surface as the declared JsonParseException, JsonMappingException or
		// IOException.
		return getObjectMapper().readValue(value, valueType);
	}	
	
	public static <T> T parseJson(InputStream value, Class<T> valueType) throws JsonParseException,
			JsonMappingException, IOException {
		
		if (value == null) return null;
		
		return getObjectMapper().readValue(value, valueType);
	}		
}
