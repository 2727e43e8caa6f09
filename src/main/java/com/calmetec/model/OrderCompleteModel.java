/*
 * Submits an order to the server on a background thread and reports the outcome to an
 * AsyncResponse callback. The nested placeOrder task takes seven positional strings, adds a
 * security key and the device's current clock time, posts them to the create-order URL, and reads
 * the JSON reply. Success and failure both end in a single send2View call on the UI thread,
 * carrying a message string and an error flag.
 */
package com.calmetec.model;

import android.os.AsyncTask;

import com.calmetec.constants.AppConstants;
import com.calmetec.constants.AsyncResponse;
import com.calmetec.constants.ServerConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OrderCompleteModel {
	
	/**
	 * Inner (non-static) class, so callers create it through an OrderCompleteModel instance; the
	 * params are read outside the try block, so passing fewer than seven strings throws instead of
	 * being reported through send2View.
	 */
	public class placeOrder extends AsyncTask<String, String, String>{
		
		AsyncResponse resp;
		String error="";
		boolean is_error=false;
		
		public placeOrder(AsyncResponse resp){
			this.resp=resp;
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			
			// Uses a 12-hour clock with an AM/PM marker in the default locale, so 14:05 formats as
			// "02:05 PM".
			SimpleDateFormat format_time=new SimpleDateFormat("hh:mm aa");
			String time=format_time.format(new Date());
			
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
			pair.add(new BasicNameValuePair("quote_id", params[0]));
			pair.add(new BasicNameValuePair("customerid", params[1]));
			pair.add(new BasicNameValuePair("client_name", params[2]));
			pair.add(new BasicNameValuePair("note", params[3]));
			pair.add(new BasicNameValuePair("date", params[4]));
			pair.add(new BasicNameValuePair("time", params[5]));
			pair.add(new BasicNameValuePair("salon_name", params[6]));
			pair.add(new BasicNameValuePair("current_time", time));
			String xml=new ServerConnection().getResponse(AppConstants.create_order_url, pair);
			System.out.println(xml+"::");
			try {
				// Any reply that contains the network-failure marker counts as a connection error;
				// every other reply must parse as JSON with a "status" field.
				if(xml.contains(AppConstants.net_fail_text)){
					is_error=true;
					error=AppConstants.net_fail_msg;
				}else{
					JSONObject obj=new JSONObject(xml);
					String status=obj.getString("status");
					if(status.equalsIgnoreCase("true")){
						// On success, error holds the serialized "order_success" object rather
						// than a message, so the receiver must treat it as JSON when the flag is
						// false.
						error=obj.getJSONObject("order_success").toString();
						is_error=false;
					}else{
						is_error=true;
						error=obj.getString("errormsg");
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				is_error=true;
				error=AppConstants.internal_error;
			}
			// The result is unused; the outcome reaches onPostExecute through the error and
			// is_error fields.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resp.send2View(error, is_error);
		}
		
	}

}
