/*
 * Checks the way into the app: which activity the launcher intent resolves to, that logging in
 * through LoginView stores the session and profile in preferences and starts HomeView, and that
 * the form refuses an empty email and a wrong password with an alert.
 */
package com.calmetec;

import static com.calmetec.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calmetec.view.HomeView;
import com.calmetec.view.LoginView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the launcher opens the login form; logging in stores the session and opens home. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void launcherOpensLoginForm() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.calmetec");
		// Resolves the launcher intent the way the system would, against the app's manifest.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0);
		assertEquals(LoginView.class.getName(), info.activityInfo.name);
		LoginView login = open(LoginView.class, launch);
		assertNotNull(login.HelveticaNeue_Thin);
		// The submit button uses the typeface the screen loads into its public field.
		assertEquals(login.HelveticaNeue_Thin, ((TextView) login.findViewById(R.id.login_submit)).getTypeface());
	}

	@Test
	public void loginStoresSessionAndOpensHome() throws Exception {
		Intent next = logIn(newStylist());
		assertEquals(HomeView.class.getName(), next.getComponent().getClassName());
		SharedPreferences pref = prefs();
		assertEquals("true", pref.getString("login", null));
		assertNotNull(pref.getString("session_id", null));
		assertNotNull(pref.getString("cust_id", null));
		assertNotNull(pref.getString("quoteid", null));
		// Salon name and address come from the profile register sets up.
		assertEquals("Shear Joy", pref.getString("salon_name_chk", null));
		assertEquals("1 Main St", pref.getString("salon_address_chk", null));
	}

	@Test
	public void loginRefusesEmptyEmailAndWrongPassword() throws Exception {
		LoginView login = open(LoginView.class, new Intent());
		type(login, R.id.password, "secret99");
		click(login, R.id.login_submit);
		// An empty email is refused with this alert.
		assertEquals("Email field is mandatory", alertMessage());

		String email = newStylist();
		type(login, R.id.email, email);
		type(login, R.id.password, "wrong-one");
		click(login, R.id.login_submit);
		String wrong = alertMessage();
		// The expected text is the server's own errormsg for the same wrong login, so the alert
		// must show that reply.
		assertEquals(post("customer/login", "emailid", email, "password", "wrong-one").getString("errormsg"), wrong);
		// No screen is started after either refusal.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
