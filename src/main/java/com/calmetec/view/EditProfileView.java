/*
 * Shows one form in one of three modes chosen by two intent extras. In checkout mode it edits a
 * delivery location that is kept only on the device. In direct mode the profile is editable at
 * once. Otherwise the profile is read-only until edit_btn unlocks it. setView fills the fields
 * from getPref. The submit listener either saves the checkout keys and finishes, or validates the
 * profile and passes it to NewUserController.edit_profile_api. updateEditView takes the outcome,
 * saves the form text back into getPref and locks the form again.
 */
package com.calmetec.view;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmetec.R;
import com.calmetec.constants.AppConstants;
import com.calmetec.constants.BaseActivity;
import com.calmetec.constants.CommonValidation;
import com.calmetec.controller.NewUserController;
import com.calmetec.model.NewUserValues;
import com.calmetec.model.Values;

public class EditProfileView extends BaseActivity
{
	EditText fname, lname , email ,password, phone , salon ,salon_addr , salon_zip , stylist_code;
	TextView login_submit;
	RelativeLayout header_lay , body_lay;
	NewUserController ctrl_obj;
	/**
	 * Time in elapsedRealtime milliseconds of the last accepted submit tap. Any tap less than 1000
	 * ms after it is ignored.
	 */
	long createaccTime = 0;
	/**
	 * Both flags come from intent extras and default to false. With neither set, the screen opens
	 * as a read-only profile.
	 */
	boolean is_checkout = false ;
	boolean is_direct = false ;
	/**
	 * Reapplied after every background change below, because assigning a background drawable can
	 * replace a view's padding with the drawable's own padding.
	 */
	int padding = 0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_profile_new);
		setDeviceResolution();
		setFonts();
		
		// StrictMode exists only above API 8. permitAll stops disk and network work on the main
		// thread from being flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy); 
		}

		is_checkout = getIntent().getBooleanExtra("is_checkout", false);
		is_direct = getIntent().getBooleanExtra("is_direct", false);
		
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
		header_lay = (RelativeLayout) findViewById(R.id.header_lay);
	 	body_lay = (RelativeLayout) findViewById(R.id.body_lay);

	 	fname.setTypeface(HelveticaNeue_Thin);
	 	lname.setTypeface(HelveticaNeue_Thin); email.setTypeface(HelveticaNeue_Thin);
		password.setTypeface(HelveticaNeue_Thin); phone.setTypeface(HelveticaNeue_Thin); 
		salon.setTypeface(HelveticaNeue_Thin); salon_addr.setTypeface(HelveticaNeue_Thin);
		salon_zip.setTypeface(HelveticaNeue_Thin); stylist_code.setTypeface(HelveticaNeue_Thin);
		login_submit.setTypeface(HelveticaNeue_Thin);
		
		// Called ahead of setView and addOnClickListener, which use the inherited header_text,
		// edit_btn and close_btn.
		profile_header();
		// Read before setView, which applies it. getDimension returns float pixels and the cast
		// truncates, so 12.75 becomes 12.
		padding = (int) getResources().getDimension(R.dimen.reg_whole_padding);

		salon_zip.setSingleLine(true);
		salon_zip.setImeOptions(EditorInfo.IME_ACTION_DONE);
		email.setImeOptions(EditorInfo.IME_ACTION_NONE);		
		lname.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		// autocapitilz 
		fname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		lname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		salon.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		salon_addr.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		// The zip field gets a text keyboard rather than a numeric one, so letters can be typed.
		salon_zip.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		
		setView();
		
		ctrl_obj = new NewUserController(this); 
		hideProgDialog();

		addOnClickListener();
	}
	
	/**
	 * Checkout mode keeps salon_addr and salon_zip hidden but still fills them from the _chk keys.
	 * Submit then validates and saves those stored values unchanged. Profile mode reads the keys
	 * without the suffix instead.
	 */
	public void setView()
	{
		if(is_checkout)
		{
			header_text.setText("Delivery Location");
			
			fname.setVisibility(View.GONE);
			lname.setVisibility(View.GONE);
			phone.setVisibility(View.GONE);
			stylist_code.setVisibility(View.GONE);
			email.setVisibility(View.GONE);
			salon_addr.setVisibility(View.GONE);
			salon_zip.setVisibility(View.GONE);

			salon.setText(getPref.getString("salon_name_chk", ""));
			salon_addr.setText(getPref.getString("salon_address_chk", ""));
			salon_zip.setText(getPref.getString("salon_zip_chk", ""));

			body_lay.setBackground(getResources().getDrawable(R.drawable.new_reg_bg));
			body_lay.setPadding(padding, padding, padding, padding);
			
			// Fields in checkout mode are editable from the start, so only submit is offered.
			edit_btn.setVisibility(View.INVISIBLE);
			login_submit.setVisibility(View.VISIBLE);
			
			// Salon is the last visible text entry in this mode, so its keyboard action becomes
			// Done.
			salon.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		else
		{
			header_text.setText(getResources().getString(R.string.profile_text));

			email.setText(getPref.getString("email", ""));
			stylist_code.setText(getPref.getString("stylist_code", ""));
			fname.setText(getPref.getString("firstname", ""));
			lname.setText(getPref.getString("lastname", ""));

			phone.setText(getPref.getString("telephone", ""));
			salon.setText(getPref.getString("salon_name", ""));
			salon_addr.setText(getPref.getString("salon_address", ""));
			salon_zip.setText(getPref.getString("salon_zip", ""));

			// Email and stylist code stay disabled and dimmed in every profile mode. edit_btn
			// never re-enables them.
			email.setEnabled(false);
			stylist_code.setEnabled(false);

			email.setAlpha(0.5f);
			stylist_code.setAlpha(0.5f);

			if(is_direct)
			{
				body_lay.setBackground(getResources().getDrawable(R.drawable.new_reg_bg));
				body_lay.setPadding(padding, padding, padding, padding);
				login_submit.setVisibility(View.VISIBLE);
				edit_btn.setVisibility(View.INVISIBLE);
			}
			else
			{
				// The read-only state is 0.5 alpha plus disabled. edit_btn reverses it and
				// updateEditView restores it.
				body_lay.setBackground(getResources().getDrawable(R.drawable.new_profile_bg));
				body_lay.setPadding(padding, padding, padding, padding);
				edit_btn.setVisibility(View.VISIBLE);

				fname.setEnabled(false);
				lname.setEnabled(false);
				phone.setEnabled(false);
				salon.setEnabled(false);
				salon_addr.setEnabled(false);
				salon_zip.setEnabled(false);

				fname.setAlpha(0.5f);
				lname.setAlpha(0.5f);
				phone.setAlpha(0.5f);
				salon.setAlpha(0.5f);
				salon_addr.setAlpha(0.5f);
				salon_zip.setAlpha(0.5f);

			}

		}
	}

	public void addOnClickListener()
	{
		close_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});
		
		// Unlocks the same six fields that the read-only state locks, shows submit and hides the
		// tapped button itself.
		edit_btn.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				body_lay.setBackground(getResources().getDrawable(R.drawable.new_reg_bg));
				body_lay.setPadding(padding, padding, padding, padding);		
				login_submit.setVisibility(View.VISIBLE);

				fname.setEnabled(true);
				lname.setEnabled(true);
				phone.setEnabled(true);
				salon.setEnabled(true);
				salon_addr.setEnabled(true);
				salon_zip.setEnabled(true);

				fname.setAlpha(1.0f);
				lname.setAlpha(1.0f);
				phone.setAlpha(1.0f);
				salon.setAlpha(1.0f);
				salon_addr.setAlpha(1.0f);
				salon_zip.setAlpha(1.0f);
			
				arg0.setVisibility(View.INVISIBLE);
			}
		});
		
		login_submit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Debounce: a tap at 5000 ms is accepted, one at 5600 ms is ignored (600 < 1000),
				// and one at 6000 ms is accepted. The timestamp is also updated when validation
				// fails.
				if (SystemClock.elapsedRealtime() - createaccTime >= 1000)
				{
					// The checkout path never reaches the network. It validates the three strings,
					// stores them under the _chk keys and closes the screen. If validation fails,
					// the screen stays open.
					if(is_checkout)
					{
						CommonValidation validate_obj = new CommonValidation();
						boolean status = validate_obj.checkout_edit_validation(EditProfileView.this, salon.getText().toString() , salon_addr.getText().toString(), salon_zip.getText().toString()) ;
						 
						if(status)
						{
							Editor editor = getPref.edit();
							editor.putString("salon_name_chk", salon.getText().toString());
							editor.putString("salon_address_chk", salon_addr.getText().toString());
							editor.putString("salon_zip_chk", salon_zip.getText().toString());
							// commit writes synchronously, so the values are stored before finish
							// runs.
							editor.commit();

							finish();
						}
					}
					else
					{
						// The dialog is shown before validation. It is hidden at once on failure;
						// on success it stays up until updateEditView.
						showProgDialiog();

						// Every form field is copied, including the disabled email and stylist
						// code.
						NewUserValues values_obj = new NewUserValues();
						values_obj.setFname(fname.getText().toString());
						values_obj.setLname(lname.getText().toString());
						values_obj.setEmail(email.getText().toString());
						values_obj.setPhone(phone.getText().toString());
						values_obj.setSalon_name(salon.getText().toString());
						values_obj.setSalon_addr(salon_addr.getText().toString());
						values_obj.setSalon_zip(salon_zip.getText().toString());
						values_obj.setStylist_code(stylist_code.getText().toString());

						CommonValidation validate_obj = new CommonValidation(); 
						boolean status = validate_obj.edit_profile_validation(EditProfileView.this, values_obj);

						if(status)
						{
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EditProfileView.this);
							// Null when no token has been stored; it is passed on as is.
							String android_id = prefs.getString("device_token", null);

							values_obj.setAndroid_id(android_id);
							// The password sent is the stored one, not the text of the password
							// field.
							values_obj.setPassword(getPref.getString("password", ""));

							ctrl_obj.edit_profile_api(values_obj, cust_id);
						}
						else
						{
							hideProgDialog();
						}
					}

					createaccTime = SystemClock.elapsedRealtime();
				}
			}
		});
		
		
	}
	
	/**
	 * The cast to Values sits outside the try, so both branches need a Values response. On success
	 * the message shown is also getError_msg.
	 */
	public void updateEditView(Object response , boolean iserror)
	{
		Values resp = (Values)response;
		
		if(iserror)
		{	
			AppConstants.showAlert(this, resp.getError_msg()).show();
			hideProgDialog();
		}
		else
		{	try 
			{
				// The saved values come from the form, not from the response.
				String fname_str , lname_str , email_str , phone_str , salon_name , salon_addr_str , stylist_code_str , zip;

				fname_str = fname.getText().toString();
				lname_str = lname.getText().toString();
				email_str = email.getText().toString();
				phone_str = phone.getText().toString();
				salon_name = salon.getText().toString();
				salon_addr_str = salon_addr.getText().toString();
				stylist_code_str = stylist_code.getText().toString();
				zip = salon_zip.getText().toString();

				Editor editor = getPref.edit();
				editor.putString("login", "true");
				// Editable text is not null in practice, so the test that matters is literal text
				// "null" in any case. For example, "NULL" is saved as "".
				if(fname_str == null || fname_str.equalsIgnoreCase("null"))
					fname_str = "";
				editor.putString("firstname", fname_str);
				
				if(lname_str == null || lname_str.equalsIgnoreCase("null"))
					lname_str = "";
				editor.putString("lastname", lname_str);

				if(email_str == null || email_str.equalsIgnoreCase("null"))
					email_str = "";
				editor.putString("email", email_str);

				if(phone_str == null || phone_str.equalsIgnoreCase("null"))
					phone_str = "";
				editor.putString("telephone", phone_str);
				
				if(salon_name == null || salon_name.equalsIgnoreCase("null"))
					salon_name = "";
				editor.putString("salon_name", salon_name);
				
				if(salon_addr_str == null || salon_addr_str.equalsIgnoreCase("null"))
					salon_addr_str = "";
				editor.putString("salon_address", salon_addr_str);
				
				if(zip == null || zip.equalsIgnoreCase("null"))
					zip = "";
				editor.putString("salon_zip", zip);

				if(stylist_code_str == null || stylist_code_str.equalsIgnoreCase("null"))
					stylist_code_str = "";
				editor.putString("stylist_code", stylist_code_str);
				
				// These repeat the already-normalised salon values, so the checkout location
				// afterwards starts from the saved profile salon.
				if(salon_name == null || salon_name.equalsIgnoreCase("null"))
					salon_name = "";
				editor.putString("salon_name_chk", salon_name);
				
				if(salon_addr_str == null || salon_addr_str.equalsIgnoreCase("null"))
					salon_addr_str = "";
				editor.putString("salon_address_chk", salon_addr_str);
				
				if(zip == null || zip.equalsIgnoreCase("null"))
					zip = "";
				editor.putString("salon_zip_chk", zip);

				editor.commit();

				AppConstants.showAlert(this, resp.getError_msg()).show();

				hideProgDialog();

				// Returns the form to the same read-only state that setView builds for a
				// non-direct profile.
				login_submit.setVisibility(View.GONE);
				body_lay.setBackground(getResources().getDrawable(R.drawable.new_profile_bg));
				body_lay.setPadding(padding, padding, padding, padding);
				edit_btn.setVisibility(View.VISIBLE);

				fname.setEnabled(false);
				lname.setEnabled(false);
				phone.setEnabled(false);
				salon.setEnabled(false);
				salon_addr.setEnabled(false);
				salon_zip.setEnabled(false);

				fname.setAlpha(0.5f);
				lname.setAlpha(0.5f);
				phone.setAlpha(0.5f);
				salon.setAlpha(0.5f);
				salon_addr.setAlpha(0.5f);
				salon_zip.setAlpha(0.5f);
			}
			catch (Exception e)
			{
				e.printStackTrace();

				// The progress dialog is still hidden after this by the call following the try.
				AppConstants.showAlert(this, AppConstants.internal_error).show();
			}
			
			// Runs after both the try and the catch; on success it is the second call.
			hideProgDialog();
		}
		
	}
	
}
