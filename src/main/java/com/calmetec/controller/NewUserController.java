/*
 * Handles both registration and profile editing through one NewUserModel, each with its own
 * callback. register_api reports to a NewUserView and edit_profile_api reports to an
 * EditProfileView, so one controller class can back either screen. A reply whose target type the
 * context does not match is dropped.
 */
package com.calmetec.controller;

import android.content.Context;

import com.calmetec.constants.AsyncResponse;
import com.calmetec.model.NewUserModel;
import com.calmetec.model.NewUserValues;
import com.calmetec.view.EditProfileView;
import com.calmetec.view.NewUserView;

public class NewUserController {

	Context ctx;
	NewUserModel model_obj;

	public NewUserController(Context cxt) {
		this.ctx = cxt;
		model_obj = new NewUserModel();
	}

	AsyncResponse resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean is_error) {
			if (ctx instanceof NewUserView) {
				((NewUserView) ctx).updateRegView(o, is_error);
			}
		}
	};

	AsyncResponse edit_resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean is_error) {
			if (ctx instanceof EditProfileView) {
				((EditProfileView) ctx).updateEditView(o, is_error);
			}
		}
	};

	public void register_api(NewUserValues values) {
		model_obj.new CreateAccountApi(resp, values).execute();
	}

	public void edit_profile_api(NewUserValues values, String cust_id) {
		// Editing needs the customer id in addition to the same NewUserValues used for
		// registration.
		model_obj.new EditProfileApi(edit_resp, values, cust_id).execute();
	}
}
