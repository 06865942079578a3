package com.ralrito.client;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Addresses of the platform service and the HTTP clients that reach it.
 * The addresses are read from the system properties 'ralrito.apiBaseAddress' and 'ralrito.authBaseAddress' on each call.
 * API requests share one pooled client, so their connections are reused instead of piling up.
 */
public class ConnectionContext {

	private static final String API_BASE_ADDRESS_PROPERTY = "ralrito.apiBaseAddress";

	private static final String AUTH_BASE_ADDRESS_PROPERTY = "ralrito.authBaseAddress";

	private static final HttpClient API_HTTP_CLIENT = HttpClients.createDefault();

	public static String getAPIBaseAddress() {
		return System.getProperty(API_BASE_ADDRESS_PROPERTY, "http://localhost:8080/api");
	}

	private static String getAuthBaseAddress() {
		return System.getProperty(AUTH_BASE_ADDRESS_PROPERTY, "http://localhost:8080");
	}

	public static String getAuthenticationTokenEndpoint() {
		return getAuthBaseAddress() + "/token";
	}

	public static String getAuthenticationRefreshTokenEndpoint() {
		return getAuthBaseAddress() + "/RefreshToken";
	}

	public static HttpClient createAPIHttpClient() {
		return API_HTTP_CLIENT;
	}

	public static HttpClient createAuthHttpClient() {
		return HttpClients.createDefault();
	}
}
