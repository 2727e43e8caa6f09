/*
 * Registers and edits customer accounts on background tasks. Both tasks copy the form fields from
 * a NewUserValues into one JSON object, send it as a single string field next to the security key,
 * and read back status, message or errormsg. The outcome text goes into a Values created in
 * onPreExecute, which onPostExecute hands to the callback with the error flag. EditProfileApi
 * differs by targeting the edit endpoint under the customer_edit field and adding the customer id
 * given to its constructor.
 */
package com.calmetec.model;

import android.os.AsyncTask;

import com.calmetec.constants.AppConstants;
import com.calmetec.constants.AsyncResponse;
import com.calmetec.constants.ServerConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NewUserModel {
	// CREATE ACCOUNT API CALLING
	public class CreateAccountApi extends AsyncTask<String, String, String> {
		String response = "";
		boolean isError = false;
		AsyncResponse resp;
		NewUserValues values;
		Values val_resp;

		public CreateAccountApi(AsyncResponse resp, NewUserValues values) {
			this.resp = resp;
			this.values = values;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			val_resp = new Values();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Android's JSONObject.put removes the key when the value is null, so any form
				// field left null is simply absent from the request JSON.
				JSONObject json_obj = new JSONObject();
				json_obj.put("email", values.getEmail());
				json_obj.put("firstname", values.getFname());
				json_obj.put("lastname", values.getLname());
				json_obj.put("password", values.getPassword());
				json_obj.put("telephone", values.getPhone());
				json_obj.put("salon_name", values.getSalon_name());
				json_obj.put("salon_address", values.getSalon_addr());
				json_obj.put("salon_zip", values.getSalon_zip());
				json_obj.put("stylist_code", values.getStylist_code());
				json_obj.put("appid", AppConstants.appid);
				json_obj.put("devicetoken", values.getAndroid_id());
				json_obj.put("device_type", AppConstants.device_type);

				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				// The whole account is sent as one form parameter holding JSON text, for example
				// customer_register={"email":...,"firstname":...}, rather than one parameter per
				// field.
				pair.add(new BasicNameValuePair("customer_register", json_obj
						.toString()));

				ServerConnection con_obj = new ServerConnection();
				String xml = con_obj.getResponse(AppConstants.reg_url, pair);

				// As in login, contains means a reply that merely includes the failure text counts
				// as a network failure.
				if (xml.contains(AppConstants.net_fail_text)) {
					isError = true;
					response = AppConstants.net_fail_msg;
					val_resp.setError_msg(response);
				} else {
					JSONObject obj = new JSONObject(xml);

					// On success only the server's message text is kept, not the whole reply, so
					// the view finds a readable confirmation in the error message slot.
					if (obj.getString("status").equalsIgnoreCase("true")) {
						response = obj.getString("message");
						isError = false;
						val_resp.setError_msg(response);
					} else {
						isError = true;
						response = obj.getString("errormsg");
						val_resp.setError_msg(response);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				response = AppConstants.internal_error;
				isError = true;
				val_resp.setError_msg(response);
			}
			// onPostExecute receives this string as result but sends val_resp, which carries the
			// same text.
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// isError is the only way the callback can tell a confirmation from an error, because
			// both arrive as the error message text.
			resp.send2View(val_resp, isError);
		}
	}

	// EDIT PROFILE API CALLING
	public class EditProfileApi extends AsyncTask<String, String, String> {
		String response = "";
		boolean isError = false;
		AsyncResponse resp;
		NewUserValues values;
		String cust_id;
		Values val_resp;

		/**
		 * cust_id is fixed at construction and sent as a separate customer_id parameter outside
		 * the JSON body.
		 */
		public EditProfileApi(AsyncResponse resp, NewUserValues values,
				String cust_id) {
			this.resp = resp;
			this.values = values;
			this.cust_id = cust_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			val_resp = new Values();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject json_obj = new JSONObject();
				json_obj.put("email", values.getEmail());
				json_obj.put("firstname", values.getFname());
				json_obj.put("lastname", values.getLname());
				json_obj.put("telephone", values.getPhone());
				json_obj.put("password", values.getPassword());
				json_obj.put("new_password", values.getPassword());
				json_obj.put("salon_name", values.getSalon_name());
				json_obj.put("salon_address", values.getSalon_addr());
				json_obj.put("salon_zip", values.getSalon_zip());
				json_obj.put("stylist_code", values.getStylist_code());
				json_obj.put("appid", AppConstants.appid);
				json_obj.put("devicetoken", values.getAndroid_id());
				json_obj.put("device_type", AppConstants.device_type);

				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("customer_edit", json_obj
						.toString()));
				pair.add(new BasicNameValuePair("customer_id", cust_id));

				ServerConnection con_obj = new ServerConnection();
				String xml = con_obj.getResponse(AppConstants.edit_prof_url,
						pair);

				if (xml.contains(AppConstants.net_fail_text)) {
					isError = true;
					response = AppConstants.net_fail_msg;
					val_resp.setError_msg(response);
				} else {
					JSONObject obj = new JSONObject(xml);

					if (obj.getString("status").equalsIgnoreCase("true")) {
						response = obj.getString("message");
						isError = false;
						val_resp.setError_msg(response);
					} else {
						isError = true;
						response = obj.getString("errormsg");
						val_resp.setError_msg(response);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				response = AppConstants.internal_error;
				isError = true;
				val_resp.setError_msg(response);
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resp.send2View(val_resp, isError);
		}
	}

}
