/*
 * Fetches the commission summary for a quote. getCommission posts params[0] as the quote id with
 * the security key and fills a CheckoutValues with the subtotal and the product commission.
 * Failure cases set the error message instead, and onPostExecute passes values and the flag to the
 * callback on the UI thread.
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

public class MakeMoneyModel {

	public class getCommission extends AsyncTask<String, String, String> {

		boolean iserror = false;
		CheckoutValues values;
		AsyncResponse resp;

		public getCommission(AsyncResponse resp) {
			this.resp = resp;
			// values exists from construction, so onPostExecute always has an object to send, even
			// if doInBackground fails early.
			values = new CheckoutValues();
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
				pair.add(new BasicNameValuePair("quote_id", params[0]));

				ServerConnection con_obj = new ServerConnection();
				String xml = con_obj.getResponse(AppConstants.make_money_url,
						pair);
				System.out.println("************************" + xml
						+ ":::" + AppConstants.make_money_url);
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					values.setError_msg(AppConstants.net_fail_msg);
					iserror = true;
				} else {

					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						// Unlike the home reply, subtotal and product_commission are read from the
						// top level of the reply, not from a nested message object; if either key
						// is missing, control goes to the catch.
						values.setSubtotal(obj.getString("subtotal"));
						values.setPrd_comm(obj
								.getString("product_commission"));
						iserror = false;
					} else {
						values.setError_msg(obj.getString("errormsg"));
						iserror = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				values.setError_msg(AppConstants.internal_error);
				iserror = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resp.send2View(values, iserror);
		}

	}

}
