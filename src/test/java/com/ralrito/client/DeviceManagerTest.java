package com.ralrito.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

public class DeviceManagerTest extends StandInTestBase {

	private static Agent newAgent(String hardwareId) {
		Agent agent = new Agent();
		agent.setSubscriptionId(SUBSCRIPTION);
		agent.setName("bench-" + hardwareId);
		agent.setVersion("1.0");
		agent.setJavaVersion("17.0.15");
		agent.setHardwareId(hardwareId);
		agent.setOSFamily(OSFamily.Linux);
		agent.setStatus(AgentStatus.Offline);
		return agent;
	}

	private static Device newDevice(String name, DeviceCategory category, String agentId) {
		Device device = new Device();
		device.setSubscriptionId(SUBSCRIPTION);
		device.setName(name);
		device.setHardwareId("hw-" + name);
		device.setModel("model-" + name);
		device.setCategory(category);
		device.setAgentId(agentId);
		return device;
	}

	private static RequestSetting query(int page, int pageSize, String sortBy, SortDirection direction, String filterBy, String filterValue) {
		RequestSetting setting = new RequestSetting();
		setting.Page = page;
		setting.PageSize = pageSize;
		setting.Sorts = new RequestSort[] { new RequestSort() };
		setting.Sorts[0].SortBy = sortBy;
		setting.Sorts[0].SortDirection = direction;
		setting.Filters = new RequestFilter[] { new RequestFilter() };
		setting.Filters[0].FilterBy = filterBy;
		setting.Filters[0].FilterValue = filterValue;
		setting.Filters[0].FilterOperator = "eq";
		return setting;
	}

	@Test
	public void registerAgentOncePerHardwareId() throws Exception {
		SecurityContext context = signIn();
		DeviceManager manager = new DeviceManager(context);
		Agent agent = manager.registerAgent(newAgent("hw-a"));
		assertNotNull(agent.getId());
		assertNotNull(agent.getSecurityStamp());
		assertEquals("bench-hw-a", agent.getName());
		JsonNode stored = new PlatformClient(context).get("/Device/Agent?agentId=" + agent.getId() + "&subscriptionId=" + SUBSCRIPTION, JsonNode.class, true);
		assertEquals("17.0.15", stored.path("JavaVersion").asText());
		try {
			manager.registerAgent(newAgent("hw-a"));
			fail("a hardware id was registered twice");
		} catch (ResourceAlreadyExistsException expected) {
		}
	}

	@Test
	public void findAnAgentByEachOfItsKeys() throws Exception {
		DeviceManager manager = new DeviceManager(signIn());
		Agent input = newAgent("hw-b");
		input.setEthernetMacAddress("00:1a:2b:3c:4d:5e");
		input.setWLanMacAddress("00:1a:2b:3c:4d:5f");
		input.setSerialNumber("SN-991");
		String id = manager.registerAgent(input).getId();

		Agent byId = manager.getAgentById(id, SUBSCRIPTION);
		assertEquals(OSFamily.Linux, byId.getOSFamily());
		assertEquals(AgentStatus.Offline, byId.getStatus());
		assertEquals(id, manager.getAgentByMacAddressId(null, "00:1A:2B:3C:4D:5F", SUBSCRIPTION).getId());
		assertEquals(id, manager.getAgentByMacAddressId("00:1a:2b:3c:4d:5e", "", SUBSCRIPTION).getId());
		assertEquals(id, manager.getAgentBySerialNumber("SN-991", SUBSCRIPTION).getId());
		assertEquals(id, manager.getAgentByHardwareId("hw-b", SUBSCRIPTION).getId());
		try {
			manager.getAgentByHardwareId("hw-b", "sub-other");
			fail("an agent was found in another subscription");
		} catch (ResourceNotFoundException expected) {
		}
	}

	@Test
	public void agentPresenceIsRecorded() throws Exception {
		DeviceManager manager = new DeviceManager(signIn());
		String id = manager.registerAgent(newAgent("hw-c")).getId();
		manager.sendAgentHeartbeat(id, SUBSCRIPTION);
		assertEquals(1, mStandIn.reported(id).size());

		manager.sendAgentConnectionStateChangedEvent(AgentStatus.Ready, id, SUBSCRIPTION);
		assertEquals(AgentStatus.Ready, manager.getAgentProperty(AgentProperty.Status, id, SUBSCRIPTION).getStatus());
	}

	@Test
	public void updateAgentVersionNeedsTheCurrentSecurityStamp() throws Exception {
		DeviceManager manager = new DeviceManager(signIn());
		Agent agent = manager.registerAgent(newAgent("hw-d"));
		manager.updateAgentVersion("1.1", agent.getId(), agent.getSecurityStamp(), SUBSCRIPTION);
		assertEquals("1.1", manager.getAgentById(agent.getId(), SUBSCRIPTION).getVersion());
		try {
			manager.updateAgentVersion("1.2", agent.getId(), agent.getSecurityStamp(), SUBSCRIPTION);
			fail("a stale security stamp was taken");
		} catch (IllegalOperationException expected) {
		}
	}

	@Test
	public void listTheDevicesOfAnAgent() throws Exception {
		DeviceManager manager = new DeviceManager(signIn());
		String agentId = manager.registerAgent(newAgent("hw-e")).getId();
		String otherAgentId = manager.registerAgent(newAgent("hw-f")).getId();
		assertNotNull(manager.registerDevice(newDevice("Pixel", DeviceCategory.Phone, agentId)).getId());
		manager.registerDevice(newDevice("Galaxy", DeviceCategory.Phone, agentId));
		manager.registerDevice(newDevice("Bravia", DeviceCategory.TV, agentId));
		manager.registerDevice(newDevice("ThinkPad", DeviceCategory.PC, agentId));
		manager.registerDevice(newDevice("Moto", DeviceCategory.Phone, otherAgentId));

		DeviceInfoRequestResult phones = manager.getRegisteredDevicesOfAgent(agentId, SUBSCRIPTION, query(2, 1, "Name", SortDirection.Ascending, "Category", "Phone"));
		assertEquals(Integer.valueOf(2), phones.getTotal());
		assertEquals(1, phones.getData().length);
		assertEquals("Pixel", phones.getData()[0].getName());

		DeviceInfoRequestResult pcs = manager.getRegisteredDevicesOfAgent(agentId, SUBSCRIPTION, query(1, 10, "Name", SortDirection.Descending, "Category", String.valueOf(DeviceCategory.PC.value())));
		assertEquals(Integer.valueOf(1), pcs.getTotal());
		assertEquals("ThinkPad", pcs.getData()[0].getName());

		DeviceInfoRequestResult tvs = manager.getRegisteredDevicesOfAgent(agentId, SUBSCRIPTION, query(1, 10, "Name", SortDirection.Ascending, "Model", "model-Bravia"));
		assertEquals(Integer.valueOf(1), tvs.getTotal());
		assertEquals("model-Bravia", tvs.getData()[0].getModel());
	}

	@Test
	public void devicePresenceIsRecorded() throws Exception {
		DeviceManager manager = new DeviceManager(signIn());
		String agentId = manager.registerAgent(newAgent("hw-g")).getId();
		String deviceId = manager.registerDevice(newDevice("Pixel", DeviceCategory.Phone, null)).getId();
		manager.sendDeviceHeartbeat(deviceId, SUBSCRIPTION);
		assertEquals(1, mStandIn.reported(deviceId).size());

		manager.sendDeviceConnectionStateChangedEvent(DeviceStatus.Error, deviceId, agentId, SUBSCRIPTION);
		assertEquals(DeviceStatus.Error, manager.getDeviceProperty(DeviceProperty.Status, deviceId, SUBSCRIPTION).getStatus());
		assertEquals(1, manager.getRegisteredDevicesOfAgent(agentId, SUBSCRIPTION, query(1, 10, "Name", SortDirection.Ascending, "Name", "pixel")).getData().length);
	}
}
