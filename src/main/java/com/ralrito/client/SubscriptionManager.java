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
		final PlatformClient introspectionClient = new PlatformClient(getSecurityContext());
		RetriableFunction<String> r = new RetriableFunction<String>() {
			public String DoAction(boolean lastTry) throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, ResourceNotFoundException, TimeoutException {
				String routeId = SETTING_ROUTE + "?typeId=" + typeId + "&subscriptionId=" + subscriptionId;
				String result = introspectionClient.get(routeId, String.class, true);
		        return result;
			}
		};
		try {
			return GenUtil.doHttpRequestWithRetries(3, 30000, r);
		} catch(ResourceAlreadyExistsException ex) {
			return null;
		}
	}
	
}
