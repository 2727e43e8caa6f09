/*
 * Robolectric tests that feed GCM-style intents to GCMIntentService and check what comes out: a
 * display broadcast, a notification whose tap intent opens a screen chosen by the message's
 * reference and the saved login flag, and a stored device token. Before each test, Backend.start
 * runs and the service's message count is reset. deliver starts the service with one intent and
 * waits until it stops itself, so each assertion sees finished work. The registration test points
 * AppConstants.login_url at a local recorder and restores it afterwards.
 */
package com.calmetec;

import static com.calmetec.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calmetec.constants.AppConstants;
import com.calmetec.view.HomeView;
import com.calmetec.view.LoginView;
import com.calmetec.view.OrderHistoryView;
import com.calmetec.view.ReferalView;

/** Job 18: GCM intents delivered to GCMIntentService become broadcasts, notifications and a stored token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * The application that Robolectric gives the test; shadowOf(app) exposes the broadcasts sent
	 * through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() throws Exception {
		Backend.start();
		// The tests look notifications up by ids 1, 2, … per test, so the count has to start fresh
		// before each one.
		GCMIntentService.resetMsgCount();
	}

	@Test
	public void newOrderMessageBroadcastsAndNotifiesWithOrderHistory() {
		// With the login flag "true", a "new order" reference leads to the order-history screen;
		// the second test shows that "false" leads to LoginView instead.
		prefs().edit().putString("login", "true").commit();
		deliver(message("Order 100000042 is on its way", "new order", "100000042"));

		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(GCMIntentService.DISPLAY_MESSAGE_ACTION, broadcast.getAction());
		assertEquals("Order 100000042 is on its way", broadcast.getStringExtra(GCMIntentService.EXTRA_MESSAGE));

		// This is the first delivery since the reset, so it is looked up as notification 1.
		Notification shown = notifications().getNotification(1);
		assertEquals("Calmetec Salon Shop", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Order 100000042 is on its way", shown.extras.getString(Notification.EXTRA_TEXT));
		// getSavedIntent reads back the Intent wrapped inside the notification's PendingIntent.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(OrderHistoryView.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("is_push", false));
		assertEquals("100000042", tap.getStringExtra("orderid"));
	}

	@Test
	public void eachReferenceOpensItsScreenAndLoggedOutOpensLogin() {
		prefs().edit().putString("login", "true").commit();
		// Expected mapping, checked below: "referral order" opens ReferalView; "news" and a
		// missing reference both open HomeView.
		deliver(message("Bea placed an order", "referral order", null));
		deliver(message("New colours are in", "news", null));
		deliver(message("Hello", null, null));
		// Logging out before the fourth message makes even a "new order" open LoginView.
		prefs().edit().putString("login", "false").commit();
		deliver(message("Order 100000043 is on its way", "new order", "100000043"));

		List<Notification> all = notifications().getAllNotifications();
		// Four deliveries give four notifications, so each message gets its own id rather than
		// replacing the last.
		assertEquals(4, all.size());
		assertEquals(ReferalView.class.getName(), opens(1));
		assertEquals(HomeView.class.getName(), opens(2));
		assertEquals(HomeView.class.getName(), opens(3));
		assertEquals(LoginView.class.getName(), opens(4));
	}

	@Test
	public void registrationStoresDeviceTokenThatLoginSends() throws Exception {
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "gcm-token-7"));
		assertEquals("gcm-token-7", prefs().getString("device_token", null));

		// the stand-in keeps the token but never shows it, so a recorder takes LoginView's request
		String[] form = new String[1];
		// Port 0 lets the system pick a free loopback port, which is then read back for the URL.
		HttpServer recorder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		recorder.createContext("/", ex -> {
			// The whole form body is URL-decoded, so the check below can match the plain
			// "devicetoken=gcm-token-7" pair.
			form[0] = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
					StandardCharsets.UTF_8);
			// A "false" answer with errormsg "recorded" makes LoginView show that text, which
			// proves the request reached this recorder.
			byte[] answer = "{\"status\":\"false\",\"errormsg\":\"recorded\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		recorder.start();
		// The original URL is kept so the finally block can restore it for other tests.
		String loginUrl = AppConstants.login_url;
		AppConstants.login_url = "http://127.0.0.1:" + recorder.getAddress().getPort() + "/customer/login";
		try {
			submitLogin("ann@example.com");
			assertEquals("recorded", alertMessage());
			// form[0] is the failure message, so a failing run prints the body that was actually
			// sent.
			assertTrue(form[0], form[0].contains("devicetoken=gcm-token-7"));
		} finally {
			AppConstants.login_url = loginUrl;
			recorder.stop(0);
		}
	}

	/**
	 * A null reference or orderid leaves that extra out entirely, so the service sees no such
	 * extra at all.
	 */
	private static Intent message(String text, String reference, String orderid) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", text);
		if (reference != null)
			intent.putExtra("reference", reference);
		if (orderid != null)
			intent.putExtra("orderid", orderid);
		return intent;
	}

	/** Starts the service with the intent as Android does; IntentService handles it on its worker thread. */
	private void deliver(Intent intent) {
		// startCommand(0, 1) passes flags 0 and start id 1, the way Android starts a service.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		// The service stops itself only after its worker has handled the intent, so waiting for
		// that makes its results visible here.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	private org.robolectric.shadows.ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Gives the class name of the screen that notification id opens when tapped.
	 */
	private String opens(int id) {
		return shadowOf(notifications().getNotification(id).contentIntent).getSavedIntent().getComponent().getClassName();
	}
}
