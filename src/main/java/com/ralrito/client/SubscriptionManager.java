/*
 * Fetches a single subscription setting value as a string from the account service, retrying the
 * GET through GenUtil with the inherited retry limits.
 */
package com.ralrito.client;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class SubscriptionManager extends ManagerBase {
	private static final String CONTROLLER_PATH = "/Account/Subscription";
	private static final String SETTING_ROUTE = CONTROLLER_PATH + "/Setting";
	public SubscriptionManager()
	{
	}
	public SubscriptionManager(SecurityContext securityContext)
	{
		super(securityContext);
	}
	
	public String getSubscriptionSettingValue(final String typeId, final String subscriptionId) throws ServerException, SecurityException, IOException, ResourceNotFoundException {
		// Each call builds its own PlatformClient from the manager's security context.
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableFunction<String> func = new RetriableFunction<String>() {
			public String DoAction(boolean lastTry) throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, ResourceNotFoundException, TimeoutException {
				// typeId and subscriptionId are appended to the query string by plain
				// concatenation.
				return client.get(SETTING_ROUTE + "?typeId=" + typeId + "&subscriptionId=" + subscriptionId, String.class, true);
			}
		};
		try {
			return GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, func);
		} catch(ResourceAlreadyExistsException ex) {
			return null;
		}
	}
	
}
