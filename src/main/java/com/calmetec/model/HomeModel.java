/*
 * Groups five background tasks that each post a form to one server endpoint and report back
 * through an AsyncResponse callback: home screen data, logout, product detail, add to cart and
 * clear cart. Every task follows the same path. doInBackground builds name/value pairs headed by
 * the shared security key and calls ServerConnection.getResponse. It then sorts the reply into
 * network failure, status true or server error, and turns any exception into an internal error.
 * The outcome is kept in task fields and handed to send2View in onPostExecute, which Android runs
 * on the UI thread after doInBackground finishes.
 */
package com.calmetec.model;

import android.os.AsyncTask;
import android.text.format.Time;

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

/**
 * The tasks are non-static inner classes, so callers create them through a HomeModel instance, for
 * example model.new HomePage(resp).
 */
public class HomeModel {

	/**
	 * Loads the home screen. It expects params[0] as the customer id and params[1] as the quote
	 * id, and fills a HomeValues with cart count, currency symbol, quote id, logo, contact
	 * numbers, banners and products.
	 */
	public class HomePage extends AsyncTask<String, String, String> {

		/**
		 * Stays false only when the reply parsed with status true; every other branch sets it to
		 * true before onPostExecute reads it.
		 */
		boolean iserror = false;
		String error = "";
		HomeValues values;
		AsyncResponse home_resp;
		/**
		 * Product and banner maps are built into these task-owned lists, and the lists themselves
		 * are handed to values rather than copies.
		 */
		List<HashMap<String, Object>> pdtList = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> banner_img = new ArrayList<HashMap<String, Object>>();

		public HomePage(AsyncResponse home_resp) {
			this.home_resp = home_resp;
			// values is created here, not in onPreExecute, so it already exists before execute is
			// called.
			values = new HomeValues();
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
				pair.add(new BasicNameValuePair("customer_id", params[0]));
				pair.add(new BasicNameValuePair("quote_id", params[1]));

				ServerConnection con_obj = new ServerConnection();
				String xml = con_obj.getResponse(AppConstants.home_url, pair);
				System.out.println("************************" + xml);
				// Only a reply equal to net_fail_text, ignoring case, counts as a network failure;
				// anything else goes to the JSON parser, and a non-JSON reply ends in the catch
				// block as internal_error.
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					error = AppConstants.net_fail_msg;
					values.setError_msg(error);
					iserror = true;
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");

					// Status is compared as text ignoring case, so "TRUE" also succeeds; any other
					// value takes the error branch, where a missing errormsg key throws into the
					// catch.
					if (status.equalsIgnoreCase("true")) {
						// Everything shown on the home screen sits under the nested message
						// object; a missing key here makes getString or getJSONObject throw, which
						// lands in the catch block.
						JSONObject in_obj = obj.getJSONObject("message");

						values.setCart_count(in_obj.getString("cart_count"));
						values.setCur_sym(in_obj.getString("currency_symbol"));
						values.setQ_id(in_obj.getString("quoteid"));
						
						values.setLogo(in_obj.getString("logo"));
						JSONArray bannerimages = in_obj
								.getJSONArray("bannerimages");
						
						JSONObject admin_contact=in_obj.getJSONObject("admin_contact");
						
						String call_us=admin_contact.getString("call_us");
						String sms_contact=admin_contact.getString("sms_contact");
						
						values.setCall_us(call_us);
						values.setSms_us(sms_contact);

						
						
						int ban_len = bannerimages.length();

						// Each banner entry becomes one map; for example
						// [{"position":1,"imageurl":"a.png"}] yields one map with position 1, kept
						// as the raw JSON value, and imageurl "a.png" as a string.
						for (int i = 0; i < ban_len; i++) {

							HashMap<String, Object> hmap = new HashMap<String, Object>();

							JSONObject ban_obj = bannerimages.getJSONObject(i);

							hmap.put("position", ban_obj.get("position"));
							hmap.put("imageurl",
									ban_obj.get("imageurl").toString());
							banner_img.add(hmap);
						}

						// Banners are stored before products are parsed, so a failure in the
						// product loop still leaves the banner list on values alongside the
						// internal_error message.
						values.setBannerList(banner_img);

						JSONArray productlist = in_obj
								.getJSONArray("product_list");

						int pdt_len = productlist.length();

						for (int i = 0; i < pdt_len; i++) {

							JSONObject pdt_obj = productlist.getJSONObject(i);

							HashMap<String, Object> hash = new HashMap<String, Object>();

							// Server keys are renamed for the view: product_id to prd_id, name to
							// prd_name, image to prd_img_url and short_description to prd_desc,
							// while prd_Img starts as an empty string.
							hash.put("prd_id", pdt_obj.get("product_id"));
							hash.put("prd_name", pdt_obj.get("name"));
							hash.put("prd_Img", "");
							hash.put("prd_img_url",
									pdt_obj.getString("image"));
							hash.put("prd_desc",
									pdt_obj.get("short_description"));

							pdtList.add(hash);

						}

						values.setPdtList(pdtList);
						iserror = false;
					} else {
						values.setError_msg(obj.getString("errormsg"));
						iserror = true;
					}
				}
			} catch (Exception e) {
				// Any exception, including malformed JSON, a missing key or a missing params
				// entry, is reported as internal_error instead of ending the task.
				e.printStackTrace();
				values.setError_msg(AppConstants.internal_error);
				iserror = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the callback may touch views directly; the error text
			// travels inside values, not in the flag.
			home_resp.send2View(values, iserror);
		}

	}
	
	
	//LOG OUT API
	
	public class logout extends AsyncTask<String, String, String>{

		boolean iserror=false;
		AsyncResponse resp;
		String error;
		
		/**
		 * Logout expects params[0] as the session id and params[1] as the customer id. Unlike
		 * HomePage, it reports a plain string: the whole reply JSON on success, the server
		 * errormsg, or a constant message on failure.
		 */
		public logout(AsyncResponse resp) {
			this.resp=resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				
				List<NameValuePair> pair=new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
				pair.add(new BasicNameValuePair("sessionid",params[0]));
				pair.add(new BasicNameValuePair("customerid",params[1]));
				
				ServerConnection con_obj=new ServerConnection();
				String xml=con_obj.getResponse(AppConstants.logout_url, pair);
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					error=AppConstants.net_fail_msg;
					iserror=true;
				}
				else
				{
			
					JSONObject obj=new JSONObject(xml);
					
					String status=obj.getString("status");
					
					if (status.equalsIgnoreCase("true")) {
						// On success the full reply object is serialised back to text and sent as
						// the message, leaving the view to read any fields it needs.
						error=obj.toString();
						iserror=false;
					}
					else {
						error=obj.getString("errormsg");
						iserror=true;
					}
				}
			} 
			
			catch (Exception e) {
				e.printStackTrace();
				error=AppConstants.internal_error;
				iserror=true;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			resp.send2View(error, iserror);
			
		}


		
	}
	
	//GET PRODUCT DETAILS
	
	public class GetProductDetail extends AsyncTask<String, String, String>{

		boolean iserror=false;
		String error,response;
		AsyncResponse det_resp;
		Values val_obj;
						
		/**
		 * Fetches one product, with params[0] as productid. Results go into a Values whose error
		 * message slot carries the full reply JSON on success and the failure text otherwise.
		 */
		public GetProductDetail(AsyncResponse det_resp) 
		{
			System.out.println("%%%%%%%%%%% bbb" + new Time());
			this.det_resp=det_resp;
		}

		@Override
		protected void onPreExecute() 
		{
			System.out.println("%%%%%%%%%%% ccc" + new Time());
			super.onPreExecute();
			// AsyncTask runs onPreExecute before doInBackground, so val_obj exists by the time
			// doInBackground writes to it.
			val_obj=new Values();
		}

		@Override
		protected String doInBackground(String... params) 
		{
			try 
			{
				System.out.println("%%%%%%%%%%% ddd" + new Time());
				List<NameValuePair> pair=new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
				pair.add(new BasicNameValuePair("productid",params[0]));
				
				System.out.println("%%%%%%%%%%% eeee" + new Time());
				ServerConnection con_obj=new ServerConnection();
				
				String xml=con_obj.getResponse(AppConstants.pdt_detail_url, pair);
				System.out.println("%%%%%%%%%%% fff" + new Time());
				System.out.println("****"+xml);
				
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) 
				{
					error=AppConstants.net_fail_msg;
					iserror=true;
					response=error;
					val_obj.setError_msg(response);
				}
				else
				{
			
					JSONObject obj=new JSONObject(xml);
					
					String status=obj.getString("status");
					
					if (status.equalsIgnoreCase("true")) 
					{
						iserror=false;
						// The serialised reply is stored through setError_msg, so on success the
						// caller reads the product JSON from the error message field and tells the
						// cases apart only by iserror.
						response=obj.toString();
						
						val_obj.setError_msg(response);
					}
					else 
					{
						error=obj.getString("errormsg");
						iserror=true;
						response=error;
						val_obj.setError_msg(error);
					}
				}
			} 
			
			catch (Exception e) 
			{
				e.printStackTrace();
				iserror=true;
				response=AppConstants.internal_error;
				val_obj.setError_msg(response);
			}
			System.out.println("%%%%%%%%%%% ggg" + new Time());
			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			System.out.println("%%%%%%%%%%% hhh" + new Time());
			det_resp.send2View(val_obj, iserror);
			
		}

		
	}
	
	//ADD CART API
	
	public class addCart extends AsyncTask<String, String, String>{

				boolean iserror=false;
				String error,response;
				AsyncResponse resp;
				Values val_obj;
						
				/**
				 * Adds to cart with params[0] as quote id, params[1] as product id, params[2] as
				 * simple product id and params[3] as quantity, all sent as strings exactly as
				 * given.
				 */
				public addCart(AsyncResponse resp) 
				{
					this.resp=resp;
				}

				@Override
				protected void onPreExecute() 
				{
					super.onPreExecute();
					val_obj=new Values();
				}

				@Override
				protected String doInBackground(String... params) 
				{
					try 
					{
						
						List<NameValuePair> pair=new ArrayList<NameValuePair>();
						pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
						pair.add(new BasicNameValuePair("quote_id",params[0]));
						pair.add(new BasicNameValuePair("productid",params[1]));
						pair.add(new BasicNameValuePair("simple_product_id",params[2]));
						pair.add(new BasicNameValuePair("qty",params[3]));
						
						ServerConnection con_obj=new ServerConnection();
						String xml=con_obj.getResponse(AppConstants.add_acrt_url, pair);
						System.out.println("****"+xml);
						if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) 
						{
							error=AppConstants.net_fail_msg;
							iserror=true;
							response=error;
							val_obj.setError_msg(response);
						}
						else
						{
					
							JSONObject obj=new JSONObject(xml);
							
							String status=obj.getString("status");
							
							if (status.equalsIgnoreCase("true")) 
							{
								iserror=false;
								response=obj.toString();
								val_obj.setError_msg(response);
							}
							else 
							{
								error=obj.getString("errormsg");
								iserror=true;
								response=error;
								val_obj.setError_msg(error);
							}
						}
					} 
					
					catch (Exception e) 
					{
						e.printStackTrace();
						iserror=true;
						response=AppConstants.internal_error;
						val_obj.setError_msg(response);
					}
					
					return null;
				}

				@Override
				protected void onPostExecute(String result) 
				{
					super.onPostExecute(result);
					resp.send2View(val_obj, iserror);
					
				}

				
			}
	
	//CLEAR CART API
	
	public class ClearCart extends AsyncTask<String, String, String>{

		boolean iserror=false;
		AsyncResponse resp;
		String error;
		
		/**
		 * Empties the cart for params[0] as quote id and reports a plain string; on success that
		 * string is the server's message field rather than the whole reply.
		 */
		public ClearCart(AsyncResponse resp) {
			this.resp=resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				
				List<NameValuePair> pair=new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
				pair.add(new BasicNameValuePair("quote_id",params[0]));
				
				ServerConnection con_obj=new ServerConnection();
				String xml=con_obj.getResponse(AppConstants.clear_cart_url, pair);
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					error=AppConstants.net_fail_msg;
					iserror=true;
				}
				else
				{
			
					JSONObject obj=new JSONObject(xml);
					
					String status=obj.getString("status");
					
					if (status.equalsIgnoreCase("true")) {
						// A status true reply with no message key throws here, so the catch turns
						// it into internal_error with iserror true.
						error=obj.getString("message");
						iserror=false;
					}
					else {
						error=obj.getString("errormsg");
						iserror=true;
					}
				}
			} 
			
			catch (Exception e) {
				e.printStackTrace();
				error=AppConstants.internal_error;
				iserror=true;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			resp.send2View(error, iserror);
			
		}


		
	}
	

}
