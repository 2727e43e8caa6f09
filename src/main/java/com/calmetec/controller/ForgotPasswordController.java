/*
 * Sends a password-reset request for an e-mail address through ForgotPasswordModel and hands the
 * reply to the screen.
 */
package com.calmetec.controller;

import android.content.Context;

import com.calmetec.constants.AsyncResponse;
import com.calmetec.model.ForgotPasswordModel;
import com.calmetec.view.ForgotPasswordView;

public class ForgotPasswordController {

	Context con;
	ForgotPasswordModel model;

	public ForgotPasswordController(Context con) {
		this.con = con;
		model = new ForgotPasswordModel();
	}

	/**
	 * This cast is not type-checked, so the context must be a ForgotPasswordView or a
	 * ClassCastException is thrown when the reply arrives.
	 */
	AsyncResponse resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {
			((ForgotPasswordView) con).updateView(o, error);
		}
	};

	public void forgot_password(String mail) {
		model.new forgotPassword(resp).execute(mail);
	}
}
