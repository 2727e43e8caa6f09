/*
 * Loads a customer's referral earnings on a background thread and returns them through
 * AsyncResponse.send2View. The referal_list task posts the customer id with the security key. When
 * the status is true, it stores the month and overall totals and one display map per referred
 * stylist in a ReferalValues; otherwise it stores an error message. values is created in
 * onPreExecute, which runs before doInBackground.
 */
package com.calmetec.model;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.calmetec.constants.AppConstants;
import com.calmetec.constants.AsyncResponse;
import com.calmetec.constants.ServerConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReferalModel {

	/**
	 * params[0] is the customer id; params[1] is a prefix inserted before each stylist's amounts.
	 */
	public class referal_list extends AsyncTask<String, String, String> {

		ArrayList<HashMap<String, Object>> MyArrList = new ArrayList<HashMap<String, Object>>();
		AsyncResponse resp;
		boolean iserror;
		ReferalValues values;
		String error, xml;

		public referal_list(AsyncResponse resp) {
			super();
			this.resp = resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			values=new ReferalValues();
		}

		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
				pair.add(new BasicNameValuePair("customerid", params[0]));
				xml = new ServerConnection().getResponse(AppConstants.referal_url, pair);
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					error = AppConstants.net_fail_msg;
					iserror=true;
					values.setError_msg(error);
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						// The top-level totals are stored as they arrive, without the params[1]
						// prefix that per-stylist amounts get.
						String month_earn=obj.getString("month_earn");
						String overall_earn=obj.getString("overall_earn");
						
						values.setMonth_earn(month_earn);
						values.setOverall_earn(overall_earn);
						JSONArray json_arr=obj.getJSONArray("referral_list");
							
						for (int i = 0, order_len=json_arr.length(); i < order_len; i++) {
							JSONObject json_obj = json_arr.getJSONObject(i);

							HashMap<String, Object> hash = new HashMap<String, Object>();
							
							hash.put("stylist_name", json_obj.getString("stylist_name"));
							// With prefix "P" and month_earn "15", the row text is "This Month:
							// P15 Earned".
							hash.put("month_earn", "This Month: "+params[1]+json_obj.getString("month_earn")+" Earned");
							hash.put("overall_earn", "Overall: "+params[1]+json_obj.getString("overall_earn")+" Earned");
									
					        MyArrList.add(hash);
						
					    }
						// A parse failure in any entry skips this line, so the list stays empty
						// while the totals already set remain in values.
						values.setAry_list(MyArrList);
					} else {
						 error = obj.getString("errormsg");
						 iserror=true;
						values.setError_msg(error);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				iserror=true;
				error = AppConstants.internal_error;
				values.setError_msg(error);
			}
			// Null on success, because error is assigned only on failure; the result is not read
			// by onPostExecute.
			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resp.send2View(values, iserror);
		}

	}

}
