/*
 * Shows the registration form, packs every field into NewUserValues, checks them with
 * CommonValidation and sends them through NewUserController along with the stored device token.
 * updateRegView handles the reply: an error appears as a plain alert, while success shows the
 * server's message in a dialog whose only exit is its button, which closes this screen. Submit
 * taps within one second of the previous accepted tap are ignored, and the close icon finishes the
 * activity.
 */
package com.calmetec.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetec.R;
import com.calmetec.constants.AppConstants;
import com.calmetec.constants.BaseActivity;
import com.calmetec.constants.CommonValidation;
import com.calmetec.controller.NewUserController;
import com.calmetec.model.NewUserValues;
import com.calmetec.model.Values;

public class NewUserView extends BaseActivity {
	EditText fname, lname, email, password, phone, salon, salon_addr, salon_zip, stylist_code;
	NewUserController ctrl_obj;
	TextView login_submit;
	ImageView close_btn;
	EditText confirm_pass;
	/**
	 * Elapsed-realtime stamp, in milliseconds, of the last accepted submit tap, used for the
	 * one-second debounce.
	 */
	long createaccTime = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_new);
		setFonts();
		// Above Froyo, a permit-all thread policy is installed, so StrictMode applies no penalties
		// for disk or network work on this thread.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		showProgDialiog();
		fname = (EditText) findViewById(R.id.fname);
		lname = (EditText) findViewById(R.id.lname);
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		phone = (EditText) findViewById(R.id.phone);
		salon = (EditText) findViewById(R.id.salon);
		salon_addr = (EditText) findViewById(R.id.salon_addr);
		salon_zip = (EditText) findViewById(R.id.salon_zip);
		stylist_code = (EditText) findViewById(R.id.stylist_code);
		login_submit = (TextView) findViewById(R.id.login_submit);
		close_btn = (ImageView) findViewById(R.id.close_btn);
		confirm_pass = (EditText) findViewById(R.id.confirm_pass);

		fname.setTypeface(HelveticaNeue_Thin);
		lname.setTypeface(HelveticaNeue_Thin);
		email.setTypeface(HelveticaNeue_Thin);
		password.setTypeface(HelveticaNeue_Thin);
		phone.setTypeface(HelveticaNeue_Thin);
		salon.setTypeface(HelveticaNeue_Thin);
		salon_addr.setTypeface(HelveticaNeue_Thin);
		salon_zip.setTypeface(HelveticaNeue_Thin);
		stylist_code.setTypeface(HelveticaNeue_Thin);
		login_submit.setTypeface(HelveticaNeue_Thin);
		confirm_pass.setTypeface(HelveticaNeue_Thin);

		// Keeping the zip field single-line with the Next action makes the keyboard's enter key
		// move focus forward instead of inserting a new line.
		salon_zip.setSingleLine(true);
		salon_zip.setImeOptions(EditorInfo.IME_ACTION_NEXT);

		// Word capitalisation is applied to the name, salon, address and zip fields; the input
		// types of email, password, phone and stylist code are not changed here.
		fname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		lname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		salon.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		salon_addr.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		salon_zip.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		ctrl_obj = new NewUserController(this);
		hideProgDialog();
		addOnClickListener();
	}

	public void updateRegView(Object result, boolean exception) {
		Values resp = (Values) result;
		// With exception true, the message field carries the error text; otherwise it carries the
		// success message shown to the user.
		if (exception) {
			AppConstants.showAlert(NewUserView.this, resp.getError_msg()).show();
			hideProgDialog();
		} else {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(AppConstants.alert_title);
				// setCancelable(false) stops back or an outside tap from dismissing the dialog, so
				// the button, which finishes this screen, is the only way out.
				builder.setMessage(resp.getError_msg()).setCancelable(false)
						.setPositiveButton(AppConstants.alert_pos_but, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception e) {
				e.printStackTrace();
				AppConstants.showAlert(this, AppConstants.internal_error).show();
			}
			// Runs on both the success and catch paths, so together with the exception branch the
			// dialog is hidden in every case.
			hideProgDialog();
		}
	}

	public void addOnClickListener() {
		login_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap within 1000 ms of the last accepted submit is ignored; for example, a tap
				// at 3500 ms after one at 3000 ms returns here.
				if (SystemClock.elapsedRealtime() - createaccTime < 1000)
					return;
				showProgDialiog();
				NewUserValues values_obj = new NewUserValues();
				values_obj.setFname(fname.getText().toString());
				values_obj.setLname(lname.getText().toString());
				values_obj.setEmail(email.getText().toString());
				values_obj.setPassword(password.getText().toString());
				// The confirmation is packed with the other fields, so the validation call
				// receives both passwords.
				values_obj.setConfirm_password(confirm_pass.getText().toString());
				values_obj.setPhone(phone.getText().toString());
				values_obj.setSalon_name(salon.getText().toString());
				values_obj.setSalon_addr(salon_addr.getText().toString());
				values_obj.setSalon_zip(salon_zip.getText().toString());
				values_obj.setStylist_code(stylist_code.getText().toString());
				CommonValidation validation = new CommonValidation();

				boolean status = validation.register_validation(NewUserView.this, values_obj);

				// On failure, the dialog opened above is hidden here; on success it stays up for
				// the request until updateRegView hides it.
				if (status) {
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(NewUserView.this);
					// The device token comes from default preferences and is null if none has been
					// stored.
					String android_id = pref.getString("device_token", null);
					values_obj.setAndroid_id(android_id);
					ctrl_obj.register_api(values_obj);

				} else {
					hideProgDialog();
				}
				// The stamp is set after failed validation too, so a corrected retry also waits a
				// second.
				createaccTime = SystemClock.elapsedRealtime();

			}
		});
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing simply finishes this activity and discards anything typed.
				finish();

			}
		});
	}

}
