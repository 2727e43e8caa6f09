/*
 * Robolectric tests that drive the account screens through their own views against a backend
 * started before each test. A typical step opens an activity, clicks a view, takes the intent that
 * click started with nextStarted and opens the next activity from it. Results are checked through
 * alertMessage, the shared preferences and direct backend calls such as post and serverProfile.
 */
package com.calmetec;

import static com.calmetec.Backend.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calmetec.constants.AppConstants;
import com.calmetec.view.CheckoutView;
import com.calmetec.view.EditProfileView;
import com.calmetec.view.ForgotPasswordView;
import com.calmetec.view.HomeView;
import com.calmetec.view.LoginView;
import com.calmetec.view.NewUserView;
import com.calmetec.view.OrderSuccessView;

/** Jobs 3, 4, 9 and 10: register, forgot password, profile edit and delivery location. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void backend() throws Exception {
		// Runs before every test, so each test starts with the backend up.
		Backend.start();
	}

	/** Registers a stylist directly at the stand-in (set-up), then logs in through LoginView. */
	private static String loggedIn() throws Exception {
		String email = newStylist();
		logIn(email);
		return email;
	}

	/**
	 * Opens LoginView and follows its new-user button into NewUserView using the intent that click
	 * started. It fills every field and submits, and the caller reads the outcome through
	 * alertMessage.
	 */
	private static NewUserView newUserForm(String email, String password, String confirm) {
		LoginView login = open(LoginView.class, new Intent());
		click(login, R.id.new_user);
		NewUserView form = open(NewUserView.class, nextStarted(login));
		type(form, R.id.fname, "Bea");
		type(form, R.id.lname, "Cruz");
		type(form, R.id.email, email);
		type(form, R.id.password, password);
		type(form, R.id.confirm_pass, confirm);
		type(form, R.id.phone, "555-0199");
		type(form, R.id.salon, "Curl Up");
		type(form, R.id.salon_addr, "2 Oak Ave");
		type(form, R.id.salon_zip, "54321");
		click(form, R.id.login_submit);
		return form;
	}

	@Test
	public void registerThenLogIn() {
		String email = newEmail();
		newUserForm(email, "secret99", "secret99");
		// The number in the stylist code varies, so only the shape of the message is matched.
		assertTrue(alertMessage().matches("Thank you for registering\\. Your stylist code is STY\\d+\\."));
		// logIn returns the intent the login screen started, and its target class shows where a
		// successful login leads.
		assertEquals(HomeView.class.getName(), logIn(email).getComponent().getClassName());
		assertEquals("Curl Up", prefs().getString("salon_name", null));
	}

	@Test
	public void registerRefusesMismatchedPasswords() throws Exception {
		String email = newEmail();
		newUserForm(email, "secret99", "secret98");
		assertEquals("password mismatch", alertMessage());
		// The backend answers status false for this email, which shows the refused form never
		// created the account.
		assertEquals("false", post("customer/forgotpassword", "emailid", email).getString("status"));
	}

	private static ForgotPasswordView forgot(String email) {
		LoginView login = open(LoginView.class, new Intent());
		click(login, R.id.forget_pwd);
		ForgotPasswordView forgot = open(ForgotPasswordView.class, nextStarted(login));
		type(forgot, R.id.email, email);
		click(forgot, R.id.forgot_submit);
		return forgot;
	}

	@Test
	public void forgotPasswordForKnownEmail() throws Exception {
		forgot(newStylist());
		assertEquals("You will receive an email with a link to reset your password.", alertMessage());
		// issue 14 find 2: a hyphen in the domain was refused as "Invalid Email"
		String hyphen = newEmail().replace("@example.com", "@shear-joy.example.com");
		register(hyphen, "Ann", "");
		forgot(hyphen);
		assertEquals("You will receive an email with a link to reset your password.", alertMessage());
	}

	@Test
	public void forgotPasswordRefusesUnknownAndBadEmail() throws Exception {
		String unknown = newEmail();
		forgot(unknown);
		// The expected text comes from the server's own reply for the same unknown email, so the
		// test does not fix its wording.
		assertEquals(post("customer/forgotpassword", "emailid", unknown).getString("errormsg"), alertMessage());
		// A malformed email is refused on the device with the app's own message.
		forgot("not-an-email");
		assertEquals("Invalid Email", alertMessage());
	}

	@Test
	public void forgotPasswordShowsInternalErrorWhenReplyIsNotJson() {
		String url = AppConstants.forgot_pwd_url;
		// Points the static forgot-password URL at an image under the same base, so the reply is
		// not JSON and parsing ends in internal_error.
		AppConstants.forgot_pwd_url = System.getProperty("base_url").replace("index.php/mobile/", "media/logo.png");
		try {
			forgot(newEmail());
			assertEquals(AppConstants.internal_error, alertMessage());
		} finally {
			AppConstants.forgot_pwd_url = url;
		}
	}

	@Test
	public void profileIsReadOnlyUntilEditThenSaves() throws Exception {
		String email = loggedIn();
		// The profile item on OrderSuccessView opens EditProfileView read-only, and its fields are
		// enabled only after edit_btn.
		OrderSuccessView menu = open(OrderSuccessView.class, new Intent());
		click(menu, R.id.profile);
		EditProfileView profile = open(EditProfileView.class, nextStarted(menu));
		TextView fname = profile.findViewById(R.id.fname);
		assertEquals("Ann", text(fname));
		assertFalse(fname.isEnabled());
		click(profile, R.id.edit_btn);
		assertTrue(fname.isEnabled());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.login_submit).getVisibility());
		type(profile, R.id.fname, "Anna");
		type(profile, R.id.salon, "Shear Bliss");
		click(profile, R.id.login_submit);
		assertEquals("Your profile has been updated.", alertMessage());
		// After a save the form goes back to read-only, and the prefs and the server profile both
		// carry the new values.
		assertFalse(fname.isEnabled());
		assertEquals("Anna", prefs().getString("firstname", null));
		assertEquals("Shear Bliss", prefs().getString("salon_name", null));
		// salon_name_chk, the delivery location CheckoutView shows, follows a profile save as
		// well.
		assertEquals("Shear Bliss", prefs().getString("salon_name_chk", null));
		assertEquals("Shear Bliss", serverProfile(email).getString("salon_name"));
		OrderSuccessView next = open(OrderSuccessView.class, new Intent());
		assertEquals("Shear Bliss", text(next, R.id.cust_name));
	}

	@Test
	public void editRefusesEmptyFirstName() throws Exception {
		String email = loggedIn();
		OrderSuccessView menu = open(OrderSuccessView.class, new Intent());
		// edit_btn on OrderSuccessView opens the profile already editable, without a second click.
		click(menu, R.id.edit_btn);
		EditProfileView profile = open(EditProfileView.class, nextStarted(menu));
		assertTrue(profile.findViewById(R.id.fname).isEnabled());
		type(profile, R.id.fname, "");
		click(profile, R.id.login_submit);
		assertEquals("Firstname is mandatory", alertMessage());
		// The server still holds the registered first name, so the refused form sent nothing.
		assertEquals("Ann", serverProfile(email).getString("firstname"));
	}

	@Test
	public void deliveryLocationSavedLocallyAndCloses() throws Exception {
		String email = loggedIn();
		CheckoutView checkout = open(CheckoutView.class, new Intent());
		click(checkout, R.id.del_location);
		Intent intent = nextStarted(checkout);
		// The location field on CheckoutView opens EditProfileView with is_checkout set, which
		// turns the save into a local-only one.
		assertTrue(intent.getBooleanExtra("is_checkout", false));
		EditProfileView location = open(EditProfileView.class, intent);
		assertEquals("Shear Joy", text(location, R.id.salon));
		type(location, R.id.salon, "Hotel Lobby");
		click(location, R.id.login_submit);
		// In location mode the screen finishes after saving and writes only the _chk prefs.
		// salon_name and the server profile keep the registered salon.
		assertTrue(location.isFinishing());
		assertEquals("Hotel Lobby", prefs().getString("salon_name_chk", null));
		// salon_address_chk is saved too, taken from the address field that was left unchanged.
		assertEquals("1 Main St", prefs().getString("salon_address_chk", null));
		assertEquals("Shear Joy", prefs().getString("salon_name", null));
		assertEquals("Shear Joy", serverProfile(email).getString("salon_name"));
	}

	@Test
	public void deliveryLocationRefusesEmptySalonName() throws Exception {
		loggedIn();
		// Builds the is_checkout intent directly instead of going through CheckoutView.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProfileView.class)
				.putExtra("is_checkout", true);
		EditProfileView location = open(EditProfileView.class, intent);
		// A single space is refused like an empty salon name.
		type(location, R.id.salon, " ");
		click(location, R.id.login_submit);
		assertEquals("Salon name is mandatory", alertMessage());
		// The screen stays open, and the saved location keeps its previous value.
		assertFalse(location.isFinishing());
		assertEquals("Shear Joy", prefs().getString("salon_name_chk", null));
	}
}
