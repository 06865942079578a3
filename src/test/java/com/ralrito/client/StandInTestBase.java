package com.ralrito.client;

import com.ralrito.stubs.PlatformStandIn;

import org.junit.After;
import org.junit.Before;

/**
 * Starts a fresh platform stand-in from stubs/platform.json on a free port for each test and points the client at it.
 */
public abstract class StandInTestBase {

	protected static final String APP_ID = "lab-agent";
	protected static final String APP_SECRET = "lab-agent-secret";
	protected static final String USER = "ada@ralrito.test";
	protected static final String PASSWORD = "Engine-1843";
	protected static final String SUBSCRIPTION = "sub-lab";

	protected PlatformStandIn mStandIn;

	@Before
	public void startStandIn() throws Exception {
		mStandIn = new PlatformStandIn(0, "stubs/platform.json");
		mStandIn.start();
		pointAt(mStandIn.getPort());
	}

	@After
	public void stopStandIn() {
		mStandIn.stop();
	}

	protected static void pointAt(int port) {
		System.setProperty("ralrito.apiBaseAddress", "http://127.0.0.1:" + port + "/api");
		System.setProperty("ralrito.authBaseAddress", "http://127.0.0.1:" + port);
	}

	protected static SecurityContext signIn() {
		return SecurityContext.signInByPassword(APP_ID, APP_SECRET, USER, PASSWORD);
	}
}
