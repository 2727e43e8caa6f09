/*
 * Shows the sign-in screen, checks the entered email and password with CommonValidation, and sends
 * them through LoginController. updateLoginView handles the reply: on success it writes the
 * customer details and a "login" flag to the default SharedPreferences, then replaces this screen
 * with HomeView in a cleared task. Taps on the submit, registration and forgot-password buttons
 * are ignored within one second of that button's previous accepted tap, and each button keeps its
 * own timestamp. Pressing back ends the app's process.
 */
package com.calmetec.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmetec.R;
import com.calmetec.constants.AppConstants;
import com.calmetec.constants.BaseActivity;
import com.calmetec.constants.CommonValidation;
import com.calmetec.controller.LoginController;
import com.calmetec.model.LoginValues;
import com.calmetec.model.Values;

import org.json.JSONObject;

public class LoginView extends BaseActivity {
	EditText email, password;
	TextView login_submit, forget_pwd, new_user, or_text;
	RelativeLayout main_lay;
	LoginController con_obj;
	/**
	 * Elapsed-realtime stamps, in milliseconds, of the last accepted tap for each button; starting
	 * at zero lets the first tap through.
	 */
	long login_time = 0, reg_time = 0, forgot_time = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_new);
		// Above Froyo, a permit-all thread policy is installed, so StrictMode applies no penalties
		// for disk or network work on this thread.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		login_submit = (TextView) findViewById(R.id.login_submit);
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		new_user = (TextView) findViewById(R.id.new_user);
		main_lay = (RelativeLayout) findViewById(R.id.main_lay);
		setFonts();
		email.setTypeface(HelveticaNeue_Thin);
		password.setTypeface(HelveticaNeue_Thin);
		login_submit.setTypeface(HelveticaNeue_Thin);
		forget_pwd.setTypeface(HelveticaNeue_Thin);
		new_user.setTypeface(HelveticaNeue_Thin);
		addOnClickListener();
	}

	public void addOnClickListener() {
		main_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the background layout hides the soft keyboard for whichever view
				// currently has focus.
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		});

		login_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Debounce: a tap within 1000 ms of the last accepted one does nothing; for
				// example, a tap at 5400 ms after one at 4800 ms returns here.
				if (SystemClock.elapsedRealtime() - login_time < 1000)
					return;
				// The progress dialog opens before validation, so the invalid branch must hide it
				// again; on the valid path it stays up for the request, and updateLoginView hides
				// it in each of its branches.
				showProgDialiog();
				LoginValues val_obj = new LoginValues();
				val_obj.setEmail(email.getText().toString());
				val_obj.setPassword(password.getText().toString());
				CommonValidation validation = new CommonValidation();
				boolean status = validation.login_validation(LoginView.this, val_obj);
				if (status) {
					LoginController ctrl_obj = new LoginController(LoginView.this);
					// The device token is read from default preferences and sent with the
					// credentials; it is null if nothing has been stored under device_token.
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LoginView.this);
					String android_id = pref.getString("device_token", null);
					val_obj.setAndroid_id(android_id);
					ctrl_obj.login_api(val_obj);
				} else {
					hideProgDialog();
				}
				// The stamp is set after every accepted tap, including ones that fail validation,
				// so a corrected retry also waits a second.
				login_time = SystemClock.elapsedRealtime();
			}
		});

		new_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - reg_time < 1000)
					return;
				showProgDialiog();
				Intent intent = new Intent(LoginView.this, NewUserView.class);
				startActivity(intent);
				reg_time = SystemClock.elapsedRealtime();
			}
		});

		forget_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - forgot_time < 1000)
					return;
				showProgDialiog();
				Intent intent = new Intent(LoginView.this, ForgotPasswordView.class);
				startActivity(intent);
				forgot_time = SystemClock.elapsedRealtime();
			}
		});

	}

	/**
	 * With exception true, resp's message is shown as an alert; otherwise the same message field
	 * holds the JSON body, and its customerDetails object is parsed.
	 */
	public void updateLoginView(Object result, boolean exception) {
		Values resp = (Values) result;
		if (exception) {
			AppConstants.showAlert(LoginView.this, resp.getError_msg()).show();
			hideProgDialog();
		} else {
			try {
				// A missing key or malformed JSON throws and falls to the catch, which shows the
				// internal error alert; nothing is committed and the user stays on this screen.
				JSONObject obj = new JSONObject(resp.getError_msg());
				JSONObject json_det = obj.getJSONObject("customerDetails");
				String session_id = json_det.getString("sessionid");
				String cust_id = json_det.getString("customerid");
				String quote_id = json_det.getString("quoteid");
				String firstname = json_det.getString("firstname");
				String lastname = json_det.getString("lastname");
				String email = json_det.getString("email");
				String telephone = json_det.getString("telephone");
				String salon_name = json_det.getString("salon_name");
				String salon_address = json_det.getString("salon_address");
				String salon_zip = json_det.getString("salon_zip");
				String stylist_code = json_det.getString("stylist_code");
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("login", "true");
				editor.putString("session_id", session_id);
				editor.putString("cust_id", cust_id);
				editor.putString("quoteid", quote_id);
				// Each profile field is stored as an empty string when it is null or the text
				// "null" in any case; for example, a lastname of "NULL" is saved as "".
				editor.putString("firstname",
						(firstname == null || firstname.equalsIgnoreCase("null") ? "" : firstname));
				editor.putString("lastname", (lastname == null || lastname.equalsIgnoreCase("null") ? "" : lastname));
				editor.putString("email", (email == null || email.equalsIgnoreCase("null") ? "" : email));
				editor.putString("telephone",
						(telephone == null || telephone.equalsIgnoreCase("null") ? "" : telephone));
				editor.putString("salon_name",
						(salon_name == null || salon_name.equalsIgnoreCase("null") ? "" : salon_name));
				editor.putString("salon_address",
						(salon_address == null || salon_address.equalsIgnoreCase("null") ? "" : salon_address));
				editor.putString("salon_zip",
						(salon_zip == null || salon_zip.equalsIgnoreCase("null") ? "" : salon_zip));
				editor.putString("stylist_code",
						(stylist_code == null || stylist_code.equalsIgnoreCase("null") ? "" : stylist_code));

				// The password is read from the input field when the reply arrives, not from the
				// request values.
				editor.putString("password", password.getText().toString());

				// The salon fields are written a second time under *_chk keys, with the same
				// cleaned values.
				editor.putString("salon_name_chk",
						(salon_name == null || salon_name.equalsIgnoreCase("null") ? "" : salon_name));
				editor.putString("salon_address_chk",
						(salon_address == null || salon_address.equalsIgnoreCase("null") ? "" : salon_address));
				editor.putString("salon_zip_chk",
						(salon_zip == null || salon_zip.equalsIgnoreCase("null") ? "" : salon_zip));
				editor.commit();
				finish();
				Intent intent = new Intent(this, HomeView.class);
				// These flags clear the existing task, so HomeView becomes the root activity and
				// login is not left beneath it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				}
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				AppConstants.showAlert(this, AppConstants.internal_error).show();
			}
			// Runs after both the success path and the catch, so the dialog is dismissed either
			// way.
			hideProgDialog();
		}
	}

	@Override
	public void onBackPressed() {
		// Back on this screen ends the whole app process instead of just finishing the activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
