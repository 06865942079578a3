package com.ralrito.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SecurityContextTest extends StandInTestBase {

	private static final String SETTING = SubscriptionSettingTypeIds.DeviceHardwareIdResolver;

	@Test
	public void signInApplicationGivesAnAccessTokenOnlyForTheRightSecret() {
		SecurityContext context = SecurityContext.signInApplication(APP_ID, APP_SECRET);
		assertEquals(SecurityContext.SignInStatus.Success, context.getAccessInfo().Status);
		assertNotNull(context.getAccessInfo().AccessToken);

		assertEquals(SecurityContext.SignInStatus.InvalidClient, SecurityContext.signInApplication(APP_ID, "wrong").getAccessInfo().Status);
	}

	@Test
	public void signInByPasswordTellsEachOutcome() throws Exception {
		assertEquals(SecurityContext.SignInStatus.Success, signIn().getAccessInfo().Status);
		assertEquals(SecurityContext.SignInStatus.InvalidUserCredential, SecurityContext.signInByPassword(APP_ID, APP_SECRET, USER, "wrong").getAccessInfo().Status);
		assertEquals(SecurityContext.SignInStatus.LockedOut, SecurityContext.signInByPassword(APP_ID, APP_SECRET, "locked@ralrito.test", "Locked-1").getAccessInfo().Status);
		assertEquals(SecurityContext.SignInStatus.RequiresVerification, SecurityContext.signInByPassword(APP_ID, APP_SECRET, "new@ralrito.test", "Unverified-1").getAccessInfo().Status);
		assertEquals(SecurityContext.SignInStatus.Success, SecurityContext.signInByPassword(APP_ID, APP_SECRET, "łucja@ralrito.test", "Żółw-1843").getAccessInfo().Status);

		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		pointAt(closedPort);
		SecurityContext unreachable = signIn();
		assertEquals(SecurityContext.SignInStatus.Error, unreachable.getAccessInfo().Status);
		assertNull(unreachable.getAccessInfo().AccessToken);
	}

	@Test
	public void aRefusedAccessTokenIsRefreshedAndTheCallRetried() throws Exception {
		SecurityContext.AccessInfo saved = signIn().getAccessInfo();
		SecurityContext context = SecurityContext.signInByExistingAccessToken(APP_ID, APP_SECRET, "expired-token", saved.RefreshToken);
		final List<SecurityContext.TokenRefreshedEventArgs> told = new ArrayList<SecurityContext.TokenRefreshedEventArgs>();
		context.addTokenRefreshedListener(context.new OnTokenRefreshedListener() {
			@Override
			public void onTokenRefreshed(SecurityContext.TokenRefreshedEventArgs eventArgs) {
				told.add(eventArgs);
			}
		});

		assertEquals("1", new SubscriptionManager(context).getSubscriptionSettingValue(SETTING, SUBSCRIPTION));
		assertEquals(1, told.size());
		assertEquals(SecurityContext.SignInStatus.Success, told.get(0).getStatus());
		assertEquals(context.getAccessInfo().AccessToken, told.get(0).getAccessToken());
		assertNotEquals(saved.RefreshToken, told.get(0).getRefreshToken());

		// tokens obtained elsewhere are taken as they are
		SecurityContext.AccessInfo other = signIn().getAccessInfo();
		SecurityContext stale = SecurityContext.signInByExistingAccessToken(APP_ID, APP_SECRET, "expired-token", "spent-token");
		stale.update(other.AccessToken, other.RefreshToken);
		assertEquals("1", new SubscriptionManager(stale).getSubscriptionSettingValue(SETTING, SUBSCRIPTION));
	}

	@Test
	public void signOutSpendsTheRefreshTokenAtTheService() throws Exception {
		SecurityContext context = signIn();
		String refreshToken = context.getAccessInfo().RefreshToken;
		context.signOut();
		assertEquals(SecurityContext.SignInStatus.SignedOut, context.getAccessInfo().Status);
		try {
			new DeviceManager(context);
			fail("a signed-out context was taken");
		} catch (SecurityException expected) {
		}

		SecurityContext reused = SecurityContext.signInByExistingAccessToken(APP_ID, APP_SECRET, "expired-token", refreshToken);
		try {
			new SubscriptionManager(reused).getSubscriptionSettingValue(SETTING, SUBSCRIPTION);
			fail("a deleted refresh token was refreshed");
		} catch (SecurityException expected) {
		}
	}
}
