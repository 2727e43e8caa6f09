/*
 * Fetches a customer's order history and cancels orders, each in a background task that posts form
 * pairs with a security key and parses the server's JSON reply. Both tasks fill a Values object,
 * either with list rows or with a message and row index, and pass it with an error flag to
 * AsyncResponse.send2View on the UI thread. order_list turns each order into a map of display
 * strings. cancelOrder returns the caller-supplied row number so the view can update that row.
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

public class OrderHistoryModel {

	/**
	 * Expects params[0] as the customer id and params[1] as a prefix placed before both money
	 * fields.
	 */
	public class order_list extends AsyncTask<String, String, String> {

		ArrayList<HashMap<String, Object>> MyArrList = new ArrayList<HashMap<String, Object>>();
		AsyncResponse resp;
		boolean iserror;
		Values values;
		String error, xml;

		public order_list(AsyncResponse resp) {
			super();
			this.resp = resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// values is created here rather than in the constructor, and doInBackground depends on
			// it; execute runs onPreExecute before doInBackground.
			values=new Values();
		}

		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
				pair.add(new BasicNameValuePair("customerid", params[0]));
				xml = new ServerConnection().getResponse(AppConstants.order_list_url, pair);
				System.out.println("@@@@@@@@@@@@@@@@@@XML::::/customer/myOrder::"+xml);
				// Here the network-failure marker must match the whole reply, ignoring case, not
				// just appear inside it.
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					error = AppConstants.net_fail_msg;
					iserror=true;
					values.setError_msg(error);
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
							JSONArray json_arr=obj.getJSONArray("order_list");
						
						for (int i = 0, order_len=json_arr.length(); i < order_len; i++) {
							JSONObject json_obj = json_arr.getJSONObject(i);
							
						   String order_date=json_obj.getString("order_date");
						   String order_time=json_obj.getString("order_time");
						   // With prefix "P" and client_cost "20", client_cost becomes "P20", and
						   // order_price later reads "Client Cost: P20 | You Make: ...".
						   String client_cost=params[1]+json_obj.getString("client_cost");
						   String you_make=params[1]+json_obj.getString("you_make");
						   String or_status=json_obj.getString("order_status");
						   // Pending orders are relabelled with AppConstants.cancel_status before
						   // they are stored for display.
						   if(or_status.equalsIgnoreCase("pending")) or_status=AppConstants.cancel_status;	
						
							HashMap<String, Object> hash = new HashMap<String, Object>();
							
							hash.put("order_number", json_obj.getString("order_number"));
							hash.put("client_name", json_obj.getString("client_name"));
							hash.put("order_date", order_date);
							hash.put("order_time", order_time);
							hash.put("client_cost", client_cost);
							hash.put("you_make", you_make);
							hash.put("order_status",or_status);
							hash.put("product_info", json_obj.getString("product_info"));
							hash.put("delivery_location", json_obj.getString("delivery_location"));
							// Combined display strings built from the values above; date "d" and
							// time "t" give "d | t".
							hash.put("order_list_date", order_date+" | "+order_time);
							hash.put("order_price", "Client Cost: "+client_cost+" | You Make: "+you_make);
									
					        MyArrList.add(hash);
						
					}
						// Reached only if every entry parses. A missing field in any entry jumps
						// to the catch, which leaves values with its initial empty list and an
						// internal-error message.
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
			// Stays null on success because error is assigned only on failure; onPostExecute
			// ignores it.
			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resp.send2View(values, iserror);
		}

	}
	
	/**
	 * Expects params[0] as the order increment id and params[1] as a decimal row position; values
	 * is created in the constructor here, not in onPreExecute.
	 */
	public class cancelOrder extends AsyncTask<String, String, String> {

		boolean iserror=false;
		AsyncResponse resp;
		String xml;
		Values values;

		public cancelOrder(AsyncResponse resp) {
			super();
			this.resp = resp;
			values=new Values();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
				pair.add(new BasicNameValuePair("increment_id",params[0]));
				xml = new ServerConnection().getResponse(AppConstants.cancel_order_url, pair);
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					values.setError_msg(AppConstants.net_fail_msg);
					iserror=true;
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						 values.setError_msg(obj.getString("message"));
						 // The row number is set only on success. If params[1] does not parse, the
						 // catch reports an internal error even though the server already
						 // confirmed the cancellation.
						 values.setRow_no(Integer.parseInt(params[1]));
						iserror=false;
					} else {
						 values.setError_msg(obj.getString("errormsg"));
						iserror=true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				iserror=true;
				values.setError_msg(AppConstants.internal_error);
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
