/*
 * Registers agents and devices, sends their heartbeats and connection-state events, reads their
 * properties, and fetches, acknowledges and reports device tasks over a platform's HTTP routes.
 * Each public method builds a fresh PlatformClient from the inherited security context and wraps
 * its request in an anonymous RetriableFunction or RetriableAction. It then runs that wrapper
 * through GenUtil.doHttpRequestWithRetries with the inherited MAX_RETRY and RETRY_INTERVAL.
 * Checked exceptions that are not in a method's own throws list are caught and dropped. As a
 * result, lookups fall back to returning null and event or report posts return normally. The only
 * per-manager state these methods read is the security context kept by ManagerBase.
 */
package com.ralrito.client;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class DeviceManager extends ManagerBase {
	/**
	 * Routes are built by plain string concatenation of these prefixes, so
	 * DEVICE_TASK_RESULT_ROUTE resolves to "/Job/DeviceTask/Result" and
	 * DEVICE_TASK_ACKNOWLEDGE_ROUTE to "/Job/DeviceTask/Acknowledgement".
	 */
	private static final String JOB_CONTROLLER_PATH = "/Job";

	private static final String DEVICE_TASK_ROUTE = JOB_CONTROLLER_PATH + "/DeviceTask";
	private static final String DEVICE_TASK_TEST_EXECUTION_TOKEN_ROUTE = DEVICE_TASK_ROUTE + "/TestExecutionToken";
	private static final String DEVICE_TASK_ACKNOWLEDGE_ROUTE = DEVICE_TASK_ROUTE + "/Acknowledgement";
	private static final String DEVICE_TASK_RESULT_ROUTE = DEVICE_TASK_ROUTE + "/Result";
	private static final String DEVICE_TASK_RESULT_DETAIL_ROUTE = DEVICE_TASK_ROUTE + "/ResultDetail";
	private static final String DEVICE_TASK_RESULT_DATA_ROUTE = DEVICE_TASK_ROUTE + "/ResultData";

	/**
	 * DEVICE_ROUTE resolves to "/Device/Device", so the device heartbeat route becomes
	 * "/Device/Device/Event/Heartbeat".
	 */
	private static final String DEVICE_CONTROLLER_PATH = "/Device";

	private static final String DEVICE_ROUTE = DEVICE_CONTROLLER_PATH + "/Device";
	private static final String DEVICE_HEARTBEAT_ROUTE = DEVICE_ROUTE + "/Event/Heartbeat";
	private static final String DEVICE_CONNECTION_STATE_ROUTE = DEVICE_ROUTE + "/Event/ConnectionState";
	private static final String DEVICE_PROPERTY_ROUTE = DEVICE_ROUTE + "/Property";

	/**
	 * Agent routes share the "/Device" controller prefix: AGENT_DEVICE_ROUTE is
	 * "/Device/Agent/Device" and AGENT_PROPERTY_ROUTE is "/Device/Agent/Property".
	 */
	private static final String AGENT_ROUTE = DEVICE_CONTROLLER_PATH + "/Agent";
	private static final String AGENT_DEVICE_ROUTE = AGENT_ROUTE + "/Device";
	private static final String AGENT_HEARTBEAT_ROUTE = AGENT_ROUTE + "/Event/Heartbeat";
	private static final String AGENT_CONNECTION_STATE_ROUTE = AGENT_ROUTE + "/Event/ConnectionState";
	private static final String AGENT_PROPERTY_ROUTE = AGENT_ROUTE + "/Property";

	public DeviceManager() {}
	/**
	 * The context is handed to ManagerBase, and every request later rebuilds its PlatformClient
	 * from getSecurityContext(), so the context in force at call time is the one used.
	 */
	public DeviceManager(SecurityContext context) {
		super(context);
	}

	/**
	 * Lists the devices registered under an agent. Query values are concatenated as given, so a
	 * null agentId or subscriptionId becomes the text "null" in the URL. The fragment from
	 * buildPaginationQueryString is appended after a literal "&".
	 */
	public DeviceInfoRequestResult getRegisteredDevicesOfAgent(final String agentId, final String subscriptionId, final RequestSetting requestSetting) throws ServerException, SecurityException, IOException, ResourceNotFoundException {
		// Each call builds its own client, so no client object is shared between requests made
		// through this manager.
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableFunction<DeviceInfoRequestResult> func = new RetriableFunction<DeviceInfoRequestResult>() {
			@Override
			public DeviceInfoRequestResult DoAction(boolean lastTry) throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, ResourceNotFoundException, TimeoutException {
				return client.get(AGENT_DEVICE_ROUTE + "?agentId=" + agentId + "&subscriptionId=" + subscriptionId + "&" + buildPaginationQueryString(requestSetting), DeviceInfoRequestResult.class, true);
			}
		};

		// ResourceAlreadyExistsException is not in this method's throws list, so it is swallowed
		// and the method falls through to return null, while ResourceNotFoundException still
		// reaches the caller.
		try {
			return GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, func);
		} catch (ResourceAlreadyExistsException e) {
		}
		return null;
	}

	public DeviceInfo registerDevice(final Device deviceInfo) throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, IllegalOperationException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		// A one-element array lets the anonymous DoAction, which can only capture effectively
		// final locals, pass a refusal back out to this method.
		final IllegalOperationException[] refusal = new IllegalOperationException[1];
		RetriableFunction<DeviceInfo> func = new RetriableFunction<DeviceInfo>() {
			@Override
			public DeviceInfo DoAction(boolean lastTry) throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, TimeoutException {
				// Catching the refusal inside DoAction keeps it from being thrown into the retry
				// helper; that attempt returns null instead, and the exception is kept for
				// rethrow.
				try {
					return client.post(DEVICE_ROUTE, deviceInfo, DeviceInfo.class, true);
				} catch (IllegalOperationException e) {
					refusal[0] = e;
				}
				return null;
			}
		};
		try {
			DeviceInfo registered = GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, func);
			// A recorded refusal wins over any result: if any DoAction call stored one, it is
			// thrown even when registered is non-null.
			if (refusal[0] != null)
				throw refusal[0];
			return registered;
		} catch (ResourceNotFoundException e) {
		}
		// Reached only when the helper throws ResourceNotFoundException, which this method does
		// not declare, so the caller gets null.
		return null;
	}

	/**
	 * Posts an agent heartbeat with no body. ResourceAlreadyExistsException and
	 * IllegalOperationException are dropped inside the action, and ResourceNotFoundException
	 * outside it, so only server, security and I/O failures reach the caller.
	 */
	public void sendAgentHeartbeat(final String agentId, final String subscriptionId) throws ServerException, SecurityException, IOException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableAction action = new RetriableAction() {
			@Override
			public void DoAction(boolean lastTry) throws ServerException, SecurityException, IOException, TimeoutException {
				try {
					client.post(AGENT_HEARTBEAT_ROUTE + "?agentId=" + agentId + "&subscriptionId=" + subscriptionId, true);
				} catch (ResourceAlreadyExistsException | IllegalOperationException e) {
				}
			}
		};
		try {
			GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, action);
		} catch (ResourceNotFoundException | IllegalOperationException e) {
		}
	}

	/**
	 * Same pattern as the agent heartbeat, keyed by deviceId; a missing device is not reported
	 * because the outer catch swallows ResourceNotFoundException.
	 */
	public void sendDeviceHeartbeat(final String deviceId, final String subscriptionId) throws ServerException, SecurityException, IOException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableAction action = new RetriableAction() {
			@Override
			public void DoAction(boolean lastTry) throws ServerException, SecurityException, IOException, TimeoutException {
				try {
					client.post(DEVICE_HEARTBEAT_ROUTE + "?deviceId=" + deviceId + "&subscriptionId=" + subscriptionId, true);
				} catch (ResourceAlreadyExistsException | IllegalOperationException e) {
				}
			}
		};
		try {
			GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, action);
		} catch (ResourceNotFoundException | IllegalOperationException e) {
		}
	}

	/**
	 * status.toString() goes into the query, and since DeviceStatus does not override it, the
	 * value is the constant name, such as "Ready". A null status throws NullPointerException while
	 * the URL is built inside DoAction.
	 */
	public void sendDeviceConnectionStateChangedEvent(final DeviceStatus status, final String deviceId, final String agentId, final String subscriptionId) throws ServerException, SecurityException, IOException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableAction action = new RetriableAction() {
			@Override
			public void DoAction(boolean lastTry) throws ServerException, SecurityException, IOException, TimeoutException {
				try {
					client.post(DEVICE_CONNECTION_STATE_ROUTE + "?status=" + status.toString() + "&deviceId=" + deviceId + "&agentId=" + agentId + "&subscriptionId=" + subscriptionId, true);
				} catch (ResourceAlreadyExistsException | IllegalOperationException e) {
				}
			}
		};
		try {
			GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, action);
		} catch (ResourceNotFoundException | IllegalOperationException e) {
		}
	}

	/**
	 * Agent counterpart of the device connection-state event: it sends no deviceId and drops the
	 * same exceptions.
	 */
	public void sendAgentConnectionStateChangedEvent(final AgentStatus status, final String agentId, final String subscriptionId) throws ServerException, SecurityException, IOException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableAction action = new RetriableAction() {
			@Override
			public void DoAction(boolean lastTry) throws ServerException, SecurityException, IOException, TimeoutException {
				try {
					client.post(AGENT_CONNECTION_STATE_ROUTE + "?status=" + status.toString() + "&agentId=" + agentId + "&subscriptionId=" + subscriptionId, true);
				} catch (ResourceAlreadyExistsException | IllegalOperationException e) {
				}
			}
		};
		try {
			GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, action);
		} catch (ResourceNotFoundException | IllegalOperationException e) {
		}
	}

	/**
	 * Looks up one agent by id. A missing agent surfaces as ResourceNotFoundException, while a
	 * swallowed ResourceAlreadyExistsException leads to a null return.
	 */
	public Agent getAgentById(final String agentId, final String subscriptionId) throws ServerException, SecurityException, IOException, ResourceNotFoundException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableFunction<Agent> func = new RetriableFunction<Agent>() {
			@Override
			public Agent DoAction(boolean lastTry) throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, ResourceNotFoundException, TimeoutException {
				return client.get(AGENT_ROUTE + "?agentId=" + agentId + "&subscriptionId=" + subscriptionId, Agent.class, true);
			}
		};

		try {
			return GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, func);
		} catch (ResourceAlreadyExistsException e) {
		}
		return null;
	}

	/**
	 * Queries the "/q" sub-route. Each null MAC address is sent as an empty value rather than the
	 * text "null", so passing only wlanMacAddress "X" yields
	 * "ethernetMacAddress=&wlanMacAddress=X".
	 */
	public Agent getAgentByMacAddressId(final String ethernetMacAddress, final String wlanMacAddress, final String subscriptionId) throws ServerException, SecurityException, IOException, ResourceNotFoundException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableFunction<Agent> func = new RetriableFunction<Agent>() {
			@Override
			public Agent DoAction(boolean lastTry) throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, ResourceNotFoundException, TimeoutException {
				return client.get(AGENT_ROUTE + "/q?ethernetMacAddress=" + (ethernetMacAddress==null?"":ethernetMacAddress) + "&wlanMacAddress=" + (wlanMacAddress==null?"":wlanMacAddress) + "&subscriptionId=" + subscriptionId, Agent.class, true);
			}
		};

		try {
			return GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, func);
		} catch (ResourceAlreadyExistsException e) {
		}
		return null;
	}

	/**
	 * Same "/q" lookup keyed by serial number; a null serial number is written as an empty query
	 * value, and the null fallback matches getAgentById.
	 */
	public Agent getAgentBySerialNumber(final String serialNumber, final String subscriptionId) throws ServerException, SecurityException, IOException, ResourceNotFoundException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableFunction<Agent> func = new RetriableFunction<Agent>() {
			@Override
			public Agent DoAction(boolean lastTry) throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, ResourceNotFoundException, TimeoutException {
				return client.get(AGENT_ROUTE + "/q?serialNumber=" + (serialNumber==null?"":serialNumber) + "&subscriptionId=" + subscriptionId, Agent.class, true);
			}
		};

		try {
			return GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, func);
		} catch (ResourceAlreadyExistsException e) {
		}
		return null;
	}

	/**
	 * Hardware-id variant of the "/q" lookup, with the same null-to-empty handling and the same
	 * null return on a swallowed ResourceAlreadyExistsException.
	 */
	public Agent getAgentByHardwareId(final String hardwareId, final String subscriptionId) throws ServerException, SecurityException, IOException, ResourceNotFoundException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableFunction<Agent> func = new RetriableFunction<Agent>() {
			@Override
			public Agent DoAction(boolean lastTry) throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, ResourceNotFoundException, TimeoutException {
				return client.get(AGENT_ROUTE + "/q?hardwareId=" + (hardwareId==null?"":hardwareId) + "&subscriptionId=" + subscriptionId, Agent.class, true);
			}
		};

		try {
			return GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, func);
		} catch (ResourceAlreadyExistsException e) {
		}
		return null;
	}

	/**
	 * Registers an agent by posting the whole Agent object. Refusal handling matches
	 * registerDevice: an IllegalOperationException is kept in the array and rethrown after the
	 * retry helper returns.
	 */
	public Agent registerAgent(final Agent agentInfo) throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, IllegalOperationException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		final IllegalOperationException[] refusal = new IllegalOperationException[1];
		RetriableFunction<Agent> func = new RetriableFunction<Agent>() {
			@Override
			public Agent DoAction(boolean lastTry) throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, TimeoutException {
				try {
					return client.post(AGENT_ROUTE, agentInfo, Agent.class, true);
				} catch (IllegalOperationException e) {
					refusal[0] = e;
				}
				return null;
			}
		};
		try {
			Agent registered = GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, func);
			if (refusal[0] != null)
				throw refusal[0];
			return registered;
		} catch (ResourceNotFoundException e) {
		}
		return null;
	}

	/**
	 * Reads one agent property. The query carries property.value() rather than the enum name, and
	 * the response is deserialized as an Agent.
	 */
	public Agent getAgentProperty(final AgentProperty property, final String agentId, final String subscriptionId) throws ServerException, SecurityException, IOException, ResourceNotFoundException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableFunction<Agent> func = new RetriableFunction<Agent>() {
			@Override
			public Agent DoAction(boolean lastTry) throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, ResourceNotFoundException, TimeoutException {
				return client.get(AGENT_PROPERTY_ROUTE + "?agentId=" + agentId + "&property=" + property.value() + "&subscriptionId=" + subscriptionId, Agent.class, true);
			}
		};
		try {
			return GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, func);
		} catch (ResourceAlreadyExistsException e) {
		}
		return null;
	}

	/**
	 * Device counterpart: for example, DeviceProperty.Status is sent as property=2, and the
	 * response is read as a Device.
	 */
	public Device getDeviceProperty(final DeviceProperty property, final String deviceId, final String subscriptionId) throws ServerException, SecurityException, IOException, ResourceNotFoundException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableFunction<Device> func = new RetriableFunction<Device>() {
			@Override
			public Device DoAction(boolean lastTry) throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, ResourceNotFoundException, TimeoutException {
				return client.get(DEVICE_PROPERTY_ROUTE + "?deviceId=" + deviceId + "&property=" + property.value() + "&subscriptionId=" + subscriptionId, Device.class, true);
			}
		};
		try {
			return GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, func);
		} catch (ResourceAlreadyExistsException e) {
		}
		return null;
	}

	/**
	 * Fetches the pending task for a device and acknowledges it before returning it, so the caller
	 * receives a task only after the acknowledgement post was not refused.
	 */
	public DeviceTask getDeviceTask(final String deviceId, final String agentId, final String subscriptionId) throws ServerException, SecurityException, IOException, ResourceNotFoundException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableFunction<DeviceTask> getFunc = new RetriableFunction<DeviceTask>() {
			@Override
			public DeviceTask DoAction(boolean lastTry) throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, ResourceNotFoundException, TimeoutException {
				return client.get(DEVICE_TASK_ROUTE + "?deviceId=" + deviceId + "&subscriptionId=" + subscriptionId, DeviceTask.class, true);
			}
		};
		// Stays null when the helper throws ResourceAlreadyExistsException, which also skips the
		// acknowledgement.
		DeviceTask result = null;
		try {
			result = GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, getFunc);
		} catch (ResourceAlreadyExistsException e1) {
		}

		// When no task came back, no acknowledgement is sent and null is returned.
		if (result != null) {
			// The acknowledgement is built from the fetched task, so it can only be created after
			// the GET has returned one.
			final DeviceTaskAcknowledgement acknowledgement = new DeviceTaskAcknowledgement(result);
			RetriableAction postFunc = new RetriableAction() {
				@Override
				public void DoAction(boolean lastTry) throws ServerException, SecurityException, IOException, TimeoutException, IllegalOperationException {
					try {
						client.post(DEVICE_TASK_ACKNOWLEDGE_ROUTE, acknowledgement, true);
					} catch (ResourceAlreadyExistsException e) {
					}
				}
			};

			// A refused acknowledgement is rethrown as ResourceNotFoundException and the fetched
			// task is discarded, so the caller sees the same exception type a missing task raises.
			try {
				GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, postFunc);
			} catch (IllegalOperationException e1) {
				throw new ResourceNotFoundException();
			}
		}
		return result;
	}

	/**
	 * Posts the task result as the request body. As with the heartbeats, already-exists, refusal
	 * and not-found outcomes are dropped, so the method returns normally.
	 */
	public void reportDeviceTaskResult(final DeviceTaskResult result) throws ServerException, SecurityException, IOException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableAction action = new RetriableAction() {
			@Override
			public void DoAction(boolean lastTry) throws ServerException, SecurityException, IOException, TimeoutException {
				try {
					client.post(DEVICE_TASK_RESULT_ROUTE, result, true);
				} catch (ResourceAlreadyExistsException | IllegalOperationException e) {
				}
			}
		};
		try {
			GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, action);
		} catch (ResourceNotFoundException | IllegalOperationException e) {
		}
	}

	/**
	 * Same flow as reportDeviceTaskResult, but with the detail payload and the ResultDetail route.
	 */
	public void reportDeviceTaskResultDetail(final DeviceTaskResultDetail resultDetail) throws ServerException, SecurityException, IOException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableAction action = new RetriableAction() {
			@Override
			public void DoAction(boolean lastTry) throws ServerException, SecurityException, IOException, TimeoutException {
				try {
					client.post(DEVICE_TASK_RESULT_DETAIL_ROUTE, resultDetail, true);
				} catch (ResourceAlreadyExistsException | IllegalOperationException e) {
				}
			}
		};

		try {
			GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, action);
		} catch (ResourceNotFoundException | IllegalOperationException e) {
		}
	}

	/**
	 * Posts a collection of result data to the ResultData route, dropping the same exceptions as
	 * the other report methods.
	 */
	public void reportDeviceTaskResultData(final DeviceTaskResultDataCollection resultData) throws ServerException, SecurityException, IOException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableAction action = new RetriableAction() {
			@Override
			public void DoAction(boolean lastTry) throws ServerException, SecurityException, IOException, TimeoutException {
				try {
					client.post(DEVICE_TASK_RESULT_DATA_ROUTE, resultData, true);
				} catch (ResourceAlreadyExistsException | IllegalOperationException e) {
				}
			}
		};

		try {
			GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, action);
		} catch (ResourceNotFoundException | IllegalOperationException e) {
		}
	}

	/**
	 * Sends a partial Agent that carries only the id, subscription, security stamp and version,
	 * and is written with a PUT to the agent route.
	 */
	public void updateAgentVersion(String version, String agentId, String securityStamp, String subscriptionId) throws ServerException, ResourceNotFoundException, SecurityException, IOException, IllegalOperationException {
		final UpdateRequestInput<Agent> requestInput = new UpdateRequestInput<>();
		Agent agent = new Agent();
		agent.setId(agentId);
		agent.setSubscriptionId(subscriptionId);
		agent.setSecurityStamp(securityStamp);

		agent.setVersion(version);
		requestInput.setObject(agent);
		// The scopes array names only "version", the one field set here besides the identifying
		// id, subscription and stamp.
		requestInput.setScopes(new String[] { "version" });

		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableAction action = new RetriableAction() {
			@Override
			public void DoAction(boolean lastTry) throws ServerException, SecurityException, IOException, ResourceNotFoundException, TimeoutException, IllegalOperationException {
				try {
					// ResourceAlreadyExistsException is the only exception dropped inside the
					// action; everything else DoAction declares goes on to the helper.
					client.put(AGENT_ROUTE, requestInput, true);
				} catch (ResourceAlreadyExistsException e) {
				}
			}
		};

		// Unlike the other calls, ResourceNotFoundException and IllegalOperationException from the
		// helper are not caught here and reach the caller.
		GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, action);
	}

	/**
	 * Fetches a test execution token for a device. Not-found propagates, and a swallowed
	 * ResourceAlreadyExistsException yields null.
	 */
	public TestExecutionToken getTestExecutionToken(final String deviceId, final String subscriptionId) throws ServerException, SecurityException, IOException, ResourceNotFoundException {
		final PlatformClient client = new PlatformClient(getSecurityContext());
		RetriableFunction<TestExecutionToken> func = new RetriableFunction<TestExecutionToken>() {
			@Override
			public TestExecutionToken DoAction(boolean lastTry) throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, ResourceNotFoundException, TimeoutException {
				return client.get(DEVICE_TASK_TEST_EXECUTION_TOKEN_ROUTE + "?deviceId=" + deviceId + "&subscriptionId=" + subscriptionId, TestExecutionToken.class, true);
			}
		};
		try {
			return GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, func);
		} catch (ResourceAlreadyExistsException e) {
		}
		return null;
	}
}
