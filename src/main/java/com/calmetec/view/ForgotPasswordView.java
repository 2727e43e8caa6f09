/*
 * Sends a password reset request for one email address. The submit tap validates the address
 * through CommonValidation and, if it passes, shows a progress dialog and calls
 * ForgotPasswordController.forgot_password. updateView then shows the response text in an alert
 * and clears the dialog. Tapping the background layout hides the soft keyboard, and the close
 * button ends the activity.
 */
package com.calmetec.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmetec.R;
import com.calmetec.constants.AppConstants;
import com.calmetec.constants.BaseActivity;
import com.calmetec.constants.CommonValidation;
import com.calmetec.controller.ForgotPasswordController;

public class ForgotPasswordView extends BaseActivity
{
	TextView forgot_submit;
	EditText email;
	ImageView close_btn;
	ForgotPasswordController cntl;
	RelativeLayout main_lay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgot_password_new);
		hideProgDialog();
		setFonts();
		
		forgot_submit = (TextView) findViewById(R.id.forgot_submit);
		email = (EditText) findViewById(R.id.email);
		close_btn = (ImageView) findViewById(R.id.close_btn);
		main_lay = (RelativeLayout) findViewById(R.id.main_lay);
		
		forgot_submit.setTypeface(HelveticaNeue_Thin);
		email.setTypeface(HelveticaNeue_Thin);
		
		cntl = new ForgotPasswordController(this);
		
		addOnClickListener();
	}

	public void addOnClickListener()
	{
		// Hides the keyboard using the token of the currently focused view's window.
		main_lay.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);	
			}
		});
		
		forgot_submit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{				
				String mail = email.getText().toString();
				
				CommonValidation validate_obj =  new CommonValidation();

				boolean status = validate_obj.forgot_validation(ForgotPasswordView.this, mail);
				

				// The dialog is shown only for a valid address and stays up until updateView runs.
				if(status)
				{
					showProgDialiog();
					cntl.forgot_password(mail);
				}
			}
		});
		
		close_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
	
	/**
	 * isError is not checked. Success and failure both appear as one alert with
	 * response.toString().
	 */
	public void updateView(Object respose , boolean isError)
	{
		AppConstants.showAlert(this, respose.toString()).show();
		hideProgDialog();
	}
	
}
