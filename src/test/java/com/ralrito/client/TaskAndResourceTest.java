package com.ralrito.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.Test;

public class TaskAndResourceTest extends StandInTestBase {

	private static final String DEVICE = "device-phone-1";

	@Test
	public void takeTheDeviceTasksInTurn() throws Exception {
		DeviceManager manager = new DeviceManager(signIn());
		DeviceTask task = manager.getDeviceTask(DEVICE, "agent-1", SUBSCRIPTION);
		assertEquals("task-install", task.getId());
		assertEquals("pkg-apk", task.getParameterValueByName("packageid"));
		assertEquals(Integer.valueOf(2), task.getParameterValueByName("RetryCount", Integer.class));
		assertNull(task.getParameterValueByName("Missing", Integer.class));

		assertEquals("task-smoke", manager.getDeviceTask(DEVICE, "agent-1", SUBSCRIPTION).getId());
		assertNull(manager.getDeviceTask(DEVICE, "agent-1", SUBSCRIPTION));
	}

	@Test
	public void reportATaskOutcome() throws Exception {
		DeviceManager manager = new DeviceManager(signIn());
		DeviceTaskResult result = new DeviceTaskResult();
		result.setDeviceTaskId("task-install");
		result.setSubscriptionId(SUBSCRIPTION);
		result.setResultLevel(ResultLevel.Passed);
		result.setPassCount(3);
		manager.reportDeviceTaskResult(result);

		DeviceTaskResultDetail detail = new DeviceTaskResultDetail();
		detail.setTaskExecutionId("task-run-7-1");
		detail.setSubscriptionId(SUBSCRIPTION);
		detail.setResult(ResultLevel.Failed);
		detail.setMessage("install timed out once");
		manager.reportDeviceTaskResultDetail(detail);

		DeviceTaskResultDataCollection data = new DeviceTaskResultDataCollection();
		data.setTaskExecutionId("task-run-7-1");
		data.setSubscriptionId(SUBSCRIPTION);
		data.setLabel("install seconds");
		data.setData(new DeviceTaskResultData[] { new DeviceTaskResultData(), new DeviceTaskResultData() });
		data.getData()[0].setValue("41.5");
		data.getData()[1].setValue("39.0");
		manager.reportDeviceTaskResultData(data);

		assertEquals(3, mStandIn.reported("task-install").get(0).get("PassCount").asInt());
		List<JsonNode> execution = mStandIn.reported("task-run-7-1");
		assertEquals(2, execution.size());
		assertEquals("install timed out once", execution.get(0).get("Message").asText());
		assertEquals("39.0", execution.get(1).get("Data").get(1).get("Value").asText());
	}

	@Test
	public void getATestExecutionTokenForARegisteredDevice() throws Exception {
		DeviceManager manager = new DeviceManager(signIn());
		Device device = new Device();
		device.setId(DEVICE);
		device.setSubscriptionId(SUBSCRIPTION);
		manager.registerDevice(device);

		TestExecutionToken token = manager.getTestExecutionToken(DEVICE, SUBSCRIPTION);
		assertNotNull(token.getToken());
		assertNotNull(token.getSignature());
		try {
			manager.getTestExecutionToken("device-unknown", SUBSCRIPTION);
			fail("a token was given for an unknown device");
		} catch (ResourceNotFoundException expected) {
		}
	}

	@Test
	public void getTheLogAccessStringOfAJobExecution() throws Exception {
		String access = new JobManager(signIn()).getJobExecutionLogAccessString("job-run-7", SUBSCRIPTION);
		assertTrue(access, access.contains("/sub-lab/logs/job-run-7.log?sp=rw&sig="));
	}

	@Test
	public void pageThePackagesAndGetTheirAccessStrings() throws Exception {
		PackageManager manager = new PackageManager(signIn());
		RequestSetting setting = new RequestSetting();
		setting.Page = 1;
		setting.PageSize = 2;
		setting.Sorts = new RequestSort[] { new RequestSort() };
		setting.Sorts[0].SortBy = "Name";
		setting.Sorts[0].SortDirection = SortDirection.Ascending;
		PackageRequestResult packages = manager.getPackages(SUBSCRIPTION, setting);
		assertEquals(Integer.valueOf(3), packages.getTotal());
		assertEquals(2, packages.getData().length);
		assertEquals("App under test", packages.getData()[0].getName());
		assertEquals("2.0.1", packages.getData()[0].getVersion());

		assertTrue(manager.getPackageAccessString("pkg-smoke", "1.4.0", false, SUBSCRIPTION, SUBSCRIPTION).contains("/packages/pkg-smoke/1.4.0?sp=r&sig="));
		assertTrue(manager.getPackageAccessString("pkg-smoke", "1.4.0", true, SUBSCRIPTION, SUBSCRIPTION).contains("?sp=rw&sig="));
		try {
			manager.getPackageAccessString("", "1.4.0", false, SUBSCRIPTION, SUBSCRIPTION);
			fail("an empty package id was taken");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void readASubscriptionSetting() throws Exception {
		SubscriptionManager manager = new SubscriptionManager(signIn());
		assertEquals("1", manager.getSubscriptionSettingValue(SubscriptionSettingTypeIds.DeviceHardwareIdResolver, SUBSCRIPTION));
		try {
			manager.getSubscriptionSettingValue(SubscriptionSettingTypeIds.InterestedDeviceType, SUBSCRIPTION);
			fail("an unset setting was read");
		} catch (ResourceNotFoundException expected) {
		}
	}
}
