/*
 * Uploads a customer picture from a background thread. A caller creates the inner UplodeImage
 * task, which needs an enclosing TakePictureModel instance, and passes it an AsyncResponse, the
 * bitmap and the customer id, then executes it. doInBackground turns the bitmap into text, posts
 * it and works out the message and error flag. onPostExecute then hands both to send2View on the
 * UI thread.
 */
package com.calmetec.model;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.calmetec.constants.AppConstants;
import com.calmetec.constants.AsyncResponse;
import com.calmetec.constants.ServerConnection;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TakePictureModel {

	/**
	 * Sends the picture as Base64 JPEG text with the customer id. send2View gets a message string:
	 * the server's message, its errormsg, the network message or internal_error.
	 */
	public class UplodeImage extends AsyncTask<String, String, String> {
		AsyncResponse resp;
		Bitmap bitmap;
		String cust_id;
		/**
		 * iserror and msg are written in doInBackground and read in onPostExecute, which AsyncTask
		 * runs afterwards on the UI thread.
		 */
		boolean iserror = false;
		String msg;

		public UplodeImage(AsyncResponse resp, Bitmap bitmap, String cust_id) {
			this.resp = resp;
			this.bitmap = bitmap;
			this.cust_id = cust_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// JPEG quality is 90 out of 100. Base64.DEFAULT wraps the encoded text with line
				// breaks, so the server receives multi-line text in the image field.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				String image = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("customer_id", cust_id));
				pair.add(new BasicNameValuePair("image", image));

				String xml = new ServerConnection().getResponse(
						AppConstants.take_pic_url, pair);

				// A reply equal to net_fail_text counts as a network failure and is never parsed
				// as JSON.
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					msg = AppConstants.net_fail_msg;
					iserror = true;
				} else {
					JSONObject obj = new JSONObject(xml);

					// status is compared as text, so "true" in any letter case counts as success.
					// A missing status, message or errormsg key, a body that is not JSON, or a
					// null reply throws, and the catch turns it into internal_error.
					if (obj.getString("status").equalsIgnoreCase("true")) {
						msg = obj.getString("message");
						iserror = false;
					} else {
						msg = obj.getString("errormsg");
						iserror = true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				msg = AppConstants.internal_error;
				iserror = true;
			}

			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Passes the msg field, which holds the same string doInBackground returned as result.
			resp.send2View(msg, iserror);

		}
	}

}
