/*
 * An example: an agent's day with the ralrito client, against the platform that the ralrito.* settings
 * point at (the stand-in in stubs/, started as the README says). It prints what comes back.
 */
package com.ralrito.example;

import com.ralrito.client.Agent;
import com.ralrito.client.AgentProperty;
import com.ralrito.client.AgentStatus;
import com.ralrito.client.Device;
import com.ralrito.client.DeviceCategory;
import com.ralrito.client.DeviceManager;
import com.ralrito.client.DeviceProperty;
import com.ralrito.client.DeviceStatus;
import com.ralrito.client.DeviceTask;
import com.ralrito.client.DeviceTaskResult;
import com.ralrito.client.DeviceTaskResultData;
import com.ralrito.client.DeviceTaskResultDataCollection;
import com.ralrito.client.DeviceTaskResultDetail;
import com.ralrito.client.JobManager;
import com.ralrito.client.OSFamily;
import com.ralrito.client.Package;
import com.ralrito.client.PackageManager;
import com.ralrito.client.PackageRequestResult;
import com.ralrito.client.RequestSetting;
import com.ralrito.client.ResultLevel;
import com.ralrito.client.SecurityContext;
import com.ralrito.client.SubscriptionManager;
import com.ralrito.client.SubscriptionSettingTypeIds;
import com.ralrito.client.TestExecutionToken;

import java.util.UUID;

/**
 * Signs in, registers an agent and a device it hosts, reports their state, takes and reports one
 * waiting task, then pages through packages and reads one subscription setting before signing out,
 * printing what each call returns.
 */
public class AgentExample {

	/**
	 * Subscription id passed to every platform call below; the agent, device, task result, package
	 * and setting requests all name it.
	 */
	private static final String SUBSCRIPTION = "sub-lab";
	/**
	 * Fixed device id, so each run registers the device under the same id while the agent and
	 * device hardware ids change.
	 */
	private static final String DEVICE_ID = "device-phone-1";

	public static void main(String[] args) throws Exception {
		SecurityContext context = SecurityContext.signInByPassword("lab-agent", "lab-agent-secret", "ada@ralrito.test", "Engine-1843");
		System.out.println("Signed in: " + context.getAccessInfo().Status);
		// Any status other than Success ends main here, before a manager is built on a context
		// that did not sign in.
		if (context.getAccessInfo().Status != SecurityContext.SignInStatus.Success)
			return;

		// One DeviceManager on the signed-in context serves registration, events, heartbeats,
		// task, result and token calls below.
		DeviceManager devices = new DeviceManager(context);
		Agent agent = new Agent();
		agent.setSubscriptionId(SUBSCRIPTION);
		agent.setName("example-agent");
		agent.setVersion("1.0");
		// A random suffix gives each run a new hardware id.
		agent.setHardwareId("example-" + UUID.randomUUID());
		agent.setOSFamily(OSFamily.Linux);
		// Reassigned to the object registerAgent returns, because the agent id and security stamp
		// read from here on come from that result, not from the local object.
		agent = devices.registerAgent(agent);
		System.out.println("Registered agent " + agent.getId() + ", security stamp " + agent.getSecurityStamp());

		Device device = new Device();
		device.setId(DEVICE_ID);
		device.setSubscriptionId(SUBSCRIPTION);
		device.setName("Pixel 8");
		device.setHardwareId("example-" + UUID.randomUUID());
		device.setCategory(DeviceCategory.Phone);
		// Links the device to the agent just registered, using the id the platform returned.
		device.setAgentId(agent.getId());
		System.out.println("Registered device " + devices.registerDevice(device).getId());

		devices.sendAgentConnectionStateChangedEvent(AgentStatus.Ready, agent.getId(), SUBSCRIPTION);
		devices.sendAgentHeartbeat(agent.getId(), SUBSCRIPTION);
		devices.sendDeviceConnectionStateChangedEvent(DeviceStatus.Ready, DEVICE_ID, agent.getId(), SUBSCRIPTION);
		devices.sendDeviceHeartbeat(DEVICE_ID, SUBSCRIPTION);
		// Reads the Status property back for both agent and device, so the printed values show
		// what the platform holds after the events and heartbeats above.
		System.out.println("Agent is " + devices.getAgentProperty(AgentProperty.Status, agent.getId(), SUBSCRIPTION).getStatus()
				+ ", device is " + devices.getDeviceProperty(DeviceProperty.Status, DEVICE_ID, SUBSCRIPTION).getStatus());

		// A null task means nothing is queued for this device and agent, and all the result
		// reporting is skipped.
		DeviceTask task = devices.getDeviceTask(DEVICE_ID, agent.getId(), SUBSCRIPTION);
		if (task == null) {
			System.out.println("No task is waiting for the device.");
		} else {
			System.out.println("Took task '" + task.getName() + "' with PackageId " + task.getParameterValueByName("PackageId"));

			// The summary result is keyed by the task's id, while the detail and data below are
			// keyed by its job task execution id.
			DeviceTaskResult result = new DeviceTaskResult();
			result.setDeviceTaskId(task.getId());
			result.setSubscriptionId(SUBSCRIPTION);
			result.setResultLevel(ResultLevel.Passed);
			result.setPassCount(1);
			devices.reportDeviceTaskResult(result);

			DeviceTaskResultDetail detail = new DeviceTaskResultDetail();
			detail.setTaskExecutionId(task.getJobTaskExecutionId());
			detail.setSubscriptionId(SUBSCRIPTION);
			detail.setResult(ResultLevel.Passed);
			detail.setMessage("installed");
			devices.reportDeviceTaskResultDetail(detail);

			DeviceTaskResultDataCollection data = new DeviceTaskResultDataCollection();
			data.setTaskExecutionId(task.getJobTaskExecutionId());
			data.setSubscriptionId(SUBSCRIPTION);
			data.setLabel("install seconds");
			// The collection gets a one-element array; its single value is then set through
			// getData()[0], after the array is attached.
			data.setData(new DeviceTaskResultData[] { new DeviceTaskResultData() });
			data.getData()[0].setValue("41.5");
			devices.reportDeviceTaskResultData(data);
			System.out.println("Reported the task's result, detail and data");

			// Log access is looked up by the task's job execution id through a separate JobManager
			// on the same context.
			System.out.println("Job log access: " + new JobManager(context).getJobExecutionLogAccessString(task.getJobExecutionId(), SUBSCRIPTION));
		}

		TestExecutionToken token = devices.getTestExecutionToken(DEVICE_ID, SUBSCRIPTION);
		System.out.println("Test execution token " + token.getToken() + ", signature " + token.getSignature());

		PackageManager packageManager = new PackageManager(context);
		// Asks for page 1 with 10 entries, so getTotal can exceed the names printed: a total of 25
		// prints the count 25 but at most 10 lines.
		RequestSetting firstPage = new RequestSetting();
		firstPage.Page = 1;
		firstPage.PageSize = 10;
		PackageRequestResult packages = packageManager.getPackages(SUBSCRIPTION, firstPage);
		System.out.println(packages.getTotal() + " packages:");
		for (Package pkg : packages.getData())
			System.out.println("  " + pkg.getName() + " " + pkg.getVersion());
		Package first = packages.getData()[0];
		// Passes both the package's own subscription id and the caller's subscription, with the
		// first package's id and version.
		System.out.println("Package access: " + packageManager.getPackageAccessString(first.getId(), first.getVersion(), false, first.getSubscriptionId(), SUBSCRIPTION));

		System.out.println("Device hardware id resolver setting: "
				+ new SubscriptionManager(context).getSubscriptionSettingValue(SubscriptionSettingTypeIds.DeviceHardwareIdResolver, SUBSCRIPTION));

		// The status is printed again after signing out to show the value the context now holds.
		context.signOut();
		System.out.println("Signed out: " + context.getAccessInfo().Status);
	}
}
