/*
 * Runs the checkout screen's server calls as Android background tasks: loading the cart, deleting
 * an item, changing an item's quantity, and updating the delivery date or time. Each task posts
 * form pairs with the security key and quote id, parses the JSON reply into a fresh CheckoutValues
 * and sets an error flag. It then hands both to the AsyncResponse receiver from onPostExecute,
 * which runs on the UI thread. Every failure path (network sentinel, status not "true", or any
 * exception) ends in a values object with only its error message set.
 */
package com.calmetec.model;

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

public class CheckoutModel {
	/**
	 * Loads the full cart. params[0] is the quote id, params[1] is a prefix prepended to every
	 * amount, and params[2] is the selected commission sent to the server.
	 */
	public class CartApi extends AsyncTask<String, String, String> {
		AsyncResponse resp;
		boolean iserror = false;
		String error = "";
		/**
		 * One map per cart line, with keys item_id, prd_qty, prd_name, prd_desc, prd_Img,
		 * prd_img_url, prd_price, prd_row_total, stock and prd_name_option; the values are
		 * whatever JSON types the server sent.
		 */
		List<HashMap<String, Object>> pdtList = new ArrayList<HashMap<String, Object>>();
		CheckoutValues values;

		public CartApi(AsyncResponse resp) {
			this.resp = resp;
			// Unlike the other tasks, values is created here in the constructor rather than in
			// onPreExecute; either way it exists before doInBackground writes to it.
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
				pair.add(new BasicNameValuePair("selected_commission", params[2]));
				String xml;

				xml = new ServerConnection().getResponse(
						AppConstants.cart_info_url, pair);

				System.out.println("************************" + xml);

				// getResponse returns a fixed sentinel text on network failure, so it is compared
				// before parsing; a null reply would throw here and be reported as an internal
				// error by the catch.
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					error = AppConstants.net_fail_msg;
					values.setError_msg(error);
					iserror = true;
				} else {
					JSONObject obj = new JSONObject(xml);

					// Success is judged only by the "status" string, compared case-insensitively;
					// any other value takes the server's errormsg.
					if (obj.getString("status").equalsIgnoreCase("true")) {
						JSONObject in_obj = obj.getJSONObject("info");
						// The prefix is concatenated as text, e.g. params[1] "$" and grandtotal
						// "12.50" give "$12.50"; no number is parsed.
						values.setGrandtotal(params[1]
								+ in_obj.getString("grandtotal"));
						values.setSubtotal(params[1]
								+ in_obj.getString("subtotal"));
						values.setPrd_comm(params[1]
								+ in_obj.getString("new_commission"));
						values.setShip_amt(params[1]
								+ in_obj.getString("shipping_amount"));
						// The item count is stored without the prefix because it is a count, not
						// an amount.
						values.setItems_count(in_obj.getString("items_count"));
						JSONArray productlist = in_obj
								.getJSONArray("productiteminfo");
						int pdt_len = productlist.length();
						for (int i = 0; i < pdt_len; i++) {
							JSONObject pdt_obj = productlist.getJSONObject(i);
							HashMap<String, Object> hash = new HashMap<String, Object>();
							hash.put("item_id", pdt_obj.get("item_id"));
							hash.put("prd_qty", pdt_obj.get("qty"));
							hash.put("prd_name", pdt_obj.get("name"));
							hash.put("prd_desc", pdt_obj.get("description"));
							// The image entry starts empty; only the URL is filled in here.
							hash.put("prd_Img", "");
							hash.put("prd_img_url", pdt_obj.getString("image_url"));
							hash.put("prd_price",
									params[1] + pdt_obj.get("base_price"));
							hash.put("prd_row_total",
									params[1] + pdt_obj.get("base_row_total"));
							hash.put("stock", pdt_obj.get("stock"));
							hash.put("prd_name_option",pdt_obj.get("name_option"));
							
							pdtList.add(hash);
						}
						// The list is set only when every row parsed; a bad row throws and leaves
						// values with the default empty list and an error message.
						values.setPdtList(pdtList);
						iserror = false;
					} else {
						values.setError_msg(obj.getString("errormsg"));
						iserror = true;
					}

				}

			} catch (Exception e) {
				// Any parse, missing-key or index error, including too few params, is reported to
				// the view as the generic internal error.
				e.printStackTrace();
				values.setError_msg(AppConstants.internal_error);
				iserror = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The String result is always null and unused; the receiver gets the values object and
			// the flag instead.
			resp.send2View(values, iserror);

		}
	}

	/**
	 * Removes one cart item. params[0] is the quote id, params[1] the item id, params[2] the
	 * amount prefix; row_no is the list position supplied by the caller.
	 */
	public class DeleteCartApi extends AsyncTask<String, String, String> {
		AsyncResponse resp;
		boolean iserror = false;
		CheckoutValues values;
		int row_no;

		public DeleteCartApi(AsyncResponse resp, int row_no) {
			this.resp = resp;
			// row_no is not sent to the server; it is copied into the result so the view knows
			// which row to remove.
			this.row_no = row_no;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs before doInBackground, so values is never null when the background
			// step writes to it.
			values = new CheckoutValues();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("quote_id", params[0]));
				pair.add(new BasicNameValuePair("item_id", params[1]));
				String xml;

				xml = new ServerConnection().getResponse(
						AppConstants.cart_delete_url, pair);

				System.out.println("************************" + xml);

				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					values.setError_msg(AppConstants.net_fail_msg);
					iserror = true;
				} else {
					JSONObject obj = new JSONObject(xml);
					if (obj.getString("status").equalsIgnoreCase("true")) {

						// Unlike CartApi, the totals sit at the top level of the reply, and the
						// item count comes from "count".
						values.setGrandtotal(params[2]
								+ obj.getString("grandtotal"));
						values.setSubtotal(params[2]
								+ obj.getString("subtotal"));
						values.setPrd_comm(params[2]
								+ obj.getString("new_commission"));
						values.setShip_amt(params[2]
								+ obj.getString("shipping_amount"));
						values.setItems_count(obj.getString("count"));

						values.setRow_no(row_no);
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

	/**
	 * Changes one item's quantity. params[0] is the quote id, params[1] the item id, params[2] the
	 * new quantity, params[3] the amount prefix.
	 */
	public class UpdateCartApi extends AsyncTask<String, String, String> {
		AsyncResponse resp;
		boolean iserror = false;
		CheckoutValues values;
		int row_no;

		public UpdateCartApi(AsyncResponse resp, int row_no) {
			this.resp = resp;
			this.row_no = row_no;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			values = new CheckoutValues();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				JSONObject cart_obj = new JSONObject();
				JSONObject inner_cart_obj = new JSONObject();
				// JSONObject.put returns the same object, so for item "42" and quantity "3" this
				// builds {"42":{"qty":"3"}}, sent as the "cart" field.
				cart_obj.put(params[1], inner_cart_obj.put("qty", params[2]));

				pair.add(new BasicNameValuePair("quote_id", params[0]));
				pair.add(new BasicNameValuePair("cart", cart_obj.toString()));
				String xml;

				xml = new ServerConnection().getResponse(
						AppConstants.cart_update_url, pair);

				System.out.println("************************" + xml);

				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					values.setError_msg(AppConstants.net_fail_msg);
					iserror = true;
				} else {
					JSONObject obj = new JSONObject(xml);

					if (obj.getString("status").equalsIgnoreCase("true")) {
						values.setGrandtotal(params[3]
								+ obj.getString("grandtotal"));
						values.setSubtotal(params[3]
								+ obj.getString("subtotal"));
						values.setPrd_comm(params[3]
								+ obj.getString("new_commission"));
						values.setShip_amt(params[3]
								+ obj.getString("shipping_amount"));
						values.setRow_no(row_no);
						// The new row total lets the view refresh one line. The quantity echoed
						// back is the requested params[2], not a value read from the reply.
						values.setBaserowtotal(params[3]+obj.getString("baserowtotal"));
						values.setQty(params[2]);
						values.setItems_count(obj.getString("count"));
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

	/**
	 * Sends a chosen delivery date (is_date true) or delivery time (false) and reads back the
	 * recalculated totals.
	 */
	public class updateDate extends AsyncTask<String, String, String> {
		AsyncResponse resp;
		boolean iserror = false, is_date;
		CheckoutValues values;
		String url = "";

		public updateDate(AsyncResponse resp, boolean is_date) {
			this.resp = resp;
			this.is_date = is_date;
			values = new CheckoutValues();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The endpoint is fixed here from is_date, before doInBackground runs.
			if (is_date) {
				url = AppConstants.del_date_url;
			} else
				url = AppConstants.del_time_url;

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("quote_id", params[0]));
				pair.add(new BasicNameValuePair("delivery_date", params[1]));
				// params[2] is the amount prefix, so the current date comes from params[3] rather
				// than the next free index.
				pair.add(new BasicNameValuePair("current_date", params[3]));

				// Only the time call needs params[4] (current time) and params[5] (delivery time);
				// the date call may pass just four params.
				if (!is_date) {
					pair.add(new BasicNameValuePair("current_time", params[4]));
					pair.add(new BasicNameValuePair("delivery_time", params[5]));
				}

				String xml;

				xml = new ServerConnection().getResponse(url, pair);

				System.out.println("************************" + xml);

				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					values.setError_msg(AppConstants.net_fail_msg);
					iserror = true;
				} else {
					JSONObject obj = new JSONObject(xml);

					if (obj.getString("status").equalsIgnoreCase("true")) {
						// This reply uses total_cost and commission_amount keys, and subtotal and
						// items_count are left unset.
						values.setGrandtotal(params[2]
								+ obj.getString("total_cost"));
						values.setPrd_comm(params[2]
								+ obj.getString("commission_amount"));
						values.setShip_amt(params[2]
								+ obj.getString("shipping_amount"));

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
