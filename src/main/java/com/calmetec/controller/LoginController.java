/*
 * Runs a login request through LoginModel with the credentials held in a LoginValues object and
 * passes the outcome to a LoginView.
 */
package com.calmetec.controller;

import android.content.Context;

import com.calmetec.constants.AsyncResponse;
import com.calmetec.model.LoginModel;
import com.calmetec.model.LoginValues;
import com.calmetec.view.LoginView;

public class LoginController {

	Context context;
	LoginModel modal_obj;

	public LoginController(Context cxt) {
		this.context = cxt;
		modal_obj = new LoginModel();
	}

	AsyncResponse async_obj = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean is_error) {
			// If the context is not a LoginView, the result is discarded.
			if (context instanceof LoginView) {
				((LoginView) context).updateLoginView(o, is_error);
			}
		}
	};

	public void login_api(LoginValues val) {
		// The values go to the task's constructor, so execute takes no arguments.
		modal_obj.new LoginApi(async_obj, val).execute();
	}
}
