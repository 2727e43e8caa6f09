/*
 * Asks the server to start a password reset for an email address on a background thread. It passes
 * the view a single message string and an error flag through AsyncResponse. The message is a fixed
 * confirmation on success, the server's errormsg when the status is not "true", or one of the
 * shared network or internal error texts.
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

public class ForgotPasswordModel {

	public class forgotPassword extends AsyncTask<String, String, String> {
		AsyncResponse resp;
		boolean iserror = false;

		String error;

		public forgotPassword(AsyncResponse resp) {
			this.resp = resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				// params[0] is the email address; it is sent without any checking here.
				pair.add(new BasicNameValuePair("emailid", params[0]));

				String xml = new ServerConnection().getResponse(
						AppConstants.forgot_pwd_url, pair);
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					error = AppConstants.net_fail_msg;
					iserror = true;
				} else {

					JSONObject obj = new JSONObject(xml);

					if (obj.getString("status").equalsIgnoreCase("true")) {
						// On success the error field carries this confirmation, so the receiver
						// must read the flag to tell success from failure.
						error = "You will receive an email with a link to reset your password.";
						iserror = false;
					} else {
						error = obj.getString("errormsg");
						iserror = true;
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				error = AppConstants.internal_error;
				iserror = true;

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Runs on the UI thread after the background step; the String result is always null
			// and is not used.
			resp.send2View(error, iserror);

		}

	}

}
