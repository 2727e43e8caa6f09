package com.calmetec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.calmetec.view.LoginView;

/** Starts the backend stand-in once per test JVM on a free loopback port, and drives screens. */
public final class Backend {
	private static final AtomicInteger accounts = new AtomicInteger();

	/** Points AppConstants at the stand-in; call before any app class is used. */
	public static synchronized void start() throws Exception {
		if (System.getProperty("base_url") != null)
			return;
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		File log = new File("target/shop-server.log");
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/backend/ShopServer.java", String.valueOf(port)).redirectErrorStream(true)
				.redirectOutput(log).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), port)) {
				break;
			} catch (java.io.IOException notYet) {
				assertTrue("backend stand-in did not start", server.isAlive() && System.currentTimeMillis() < end);
				Thread.sleep(100);
			}
		}
		System.setProperty("base_url", "http://127.0.0.1:" + port + "/index.php/mobile/");
	}

	/** Posts a form to the stand-in directly (test set-up only) and returns its JSON answer. */
	public static JSONObject post(String path, String... keyValues) throws Exception {
		StringBuilder form = new StringBuilder("securitykey=YOUR_SECURITY_KEY");
		for (int i = 0; i < keyValues.length; i += 2)
			form.append('&').append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
		HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("base_url") + path).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = con.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** A new unique email address for an account made by a test. */
	public static String newEmail() {
		return "stylist" + System.nanoTime() + "-" + accounts.incrementAndGet() + "@example.com";
	}

	/** Set-up: registers a stylist with password "secret99" and a full profile (Lee, Shear Joy, 1 Main St, 12345). */
	public static void register(String email, String firstname, String stylistCode) throws Exception {
		post("customer/register", "customer_register", "{\"email\":\"" + email + "\",\"password\":\"secret99\","
				+ "\"firstname\":\"" + firstname + "\",\"lastname\":\"Lee\",\"telephone\":\"555-0100\","
				+ "\"salon_name\":\"Shear Joy\",\"salon_address\":\"1 Main St\",\"salon_zip\":\"12345\","
				+ "\"stylist_code\":\"" + stylistCode + "\"}");
	}

	/** Set-up: registers a new stylist Ann Lee of salon Shear Joy and returns the email. */
	public static String newStylist() throws Exception {
		String email = newEmail();
		register(email, "Ann", "");
		return email;
	}

	/** The stylist's customerDetails as the stand-in has them. */
	public static JSONObject serverProfile(String email) throws Exception {
		return post("customer/login", "emailid", email, "password", "secret99").getJSONObject("customerDetails");
	}

	/** Fills LoginView with the email and password "secret99" and taps login. */
	public static LoginView submitLogin(String email) {
		LoginView login = open(LoginView.class, new Intent());
		type(login, R.id.email, email);
		type(login, R.id.password, "secret99");
		click(login, R.id.login_submit);
		return login;
	}

	/** Logs in through LoginView; returns the intent of the screen it starts. */
	public static Intent logIn(String email) {
		return nextStarted(submitLogin(email));
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	public static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	public static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	public static String text(Activity screen, int id) {
		return text(screen.findViewById(id));
	}

	/** Runs the main looper until the condition holds; AsyncTasks work on real threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Taps a view as a person would, past the screens' one-second tap guards. */
	public static void click(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(view.performClick());
	}

	public static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Waits for the screen to start another activity and returns that intent. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for an alert on screen, closes it and returns its message. */
	public static String alertMessage() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.dismiss();
		return shadowOf(alert).getMessage().toString();
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
