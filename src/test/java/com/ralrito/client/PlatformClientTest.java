package com.ralrito.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;

public class PlatformClientTest extends StandInTestBase {

	private static Agent newAgent(String hardwareId) {
		Agent agent = new Agent();
		agent.setSubscriptionId(SUBSCRIPTION);
		agent.setName("bench-" + hardwareId);
		agent.setHardwareId(hardwareId);
		return agent;
	}

	private static UpdateRequestInput<Agent> versionUpdate(Agent agent, String version) {
		Agent changes = new Agent();
		changes.setId(agent.getId());
		changes.setSubscriptionId(SUBSCRIPTION);
		changes.setSecurityStamp(agent.getSecurityStamp());
		changes.setVersion(version);
		UpdateRequestInput<Agent> input = new UpdateRequestInput<Agent>();
		input.setObject(changes);
		input.setScopes(new String[] { "Version" });
		return input;
	}

	@Test
	public void eachMethodReachesItsRoute() throws Exception {
		PlatformClient client = new PlatformClient(signIn());
		Agent posted = client.post("/Device/Agent", newAgent("hw-1"), Agent.class, true);
		assertNotNull(posted.getId());
		String query = "?agentId=" + posted.getId() + "&subscriptionId=" + SUBSCRIPTION;
		assertEquals("bench-hw-1", client.get("/Device/Agent" + query, Agent.class, true).getName());

		client.post("/Device/Agent/Event/Heartbeat" + query, true);
		assertEquals(1, mStandIn.reported(posted.getId()).size());

		Agent put = client.put("/Device/Agent", versionUpdate(posted, "2.0"), Agent.class, true);
		assertEquals("2.0", put.getVersion());
		client.put("/Device/Agent", versionUpdate(put, "2.1"), true);
		assertEquals("2.1", client.get("/Device/Agent" + query, Agent.class, true).getVersion());

		DeviceTaskAcknowledgement acknowledgement = new DeviceTaskAcknowledgement();
		acknowledgement.setDeviceTaskId("task-install");
		acknowledgement.setSubscriptionId(SUBSCRIPTION);
		client.post("/Job/DeviceTask/Acknowledgement", acknowledgement, true);
		assertEquals("task-smoke", client.get("/Job/DeviceTask?deviceId=device-phone-1&subscriptionId=" + SUBSCRIPTION, DeviceTask.class, true).getId());
	}

	@Test
	public void refusalsComeBackAsTheirExceptions() throws Exception {
		PlatformClient client = new PlatformClient(signIn());
		Agent agent = client.post("/Device/Agent", newAgent("hw-2"), Agent.class, true);

		try {
			client.get("/Package/q?subscriptionId=" + SUBSCRIPTION + "&page=0&pageSize=5", PackageRequestResult.class, true);
			fail("400 was not refused");
		} catch (IllegalArgumentException expected) {
		}
		client.put("/Device/Agent", versionUpdate(agent, "2.0"), true);
		try {
			client.put("/Device/Agent", versionUpdate(agent, "3.0"), true);
			fail("403 was not refused");
		} catch (IllegalOperationException expected) {
		}
		try {
			client.put("/Device/Agent", versionUpdate(newAgent("hw-3"), "2.0"), true);
			fail("404 on a put was not refused");
		} catch (ResourceNotFoundException expected) {
		}
		try {
			client.get("/Device/Agent?agentId=" + agent.getId() + "&subscriptionId=sub-other", Agent.class, true);
			fail("404 was not refused");
		} catch (ResourceNotFoundException expected) {
		}
		try {
			client.post("/Device/Agent", newAgent("hw-2"), Agent.class, true);
			fail("409 was not refused");
		} catch (ResourceAlreadyExistsException expected) {
		}

		HttpServer unavailable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		unavailable.createContext("/", exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		unavailable.start();
		System.setProperty("ralrito.apiBaseAddress", "http://127.0.0.1:" + unavailable.getAddress().getPort() + "/api");
		try {
			client.get("/Device/Agent?agentId=" + agent.getId() + "&subscriptionId=" + SUBSCRIPTION, Agent.class, true);
			fail("503 was taken for no agent");
		} catch (ServerException expected) {
		} finally {
			unavailable.stop(0);
		}
	}
}
