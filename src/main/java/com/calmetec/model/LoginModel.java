/*
 * Signs a user in on a background task. LoginApi reads email, password and device id from the
 * LoginValues given at construction, adds the app id and device type, and posts them with the
 * security key to the login endpoint. The reply is sorted into network failure, status true or
 * server error. The result goes into a Values created in onPreExecute and is sent to the callback
 * from onPostExecute.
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
import org.json.JSONObject;

public class LoginModel {

	//Login  API Calling
	
	public class LoginApi extends AsyncTask<String, String, String>
	{
		
		LoginValues values;
		String error_msg;
		AsyncResponse async_obj;
		boolean Iserror;
		List<HashMap<String,Object>> ary_list=new ArrayList<HashMap<String,Object>>();
		Values val_obj;
		
		public LoginApi(AsyncResponse async_obj,LoginValues values) 
		{
			this.async_obj=async_obj;
			this.values=values;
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
			List<NameValuePair> pair=new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
			pair.add(new BasicNameValuePair("emailid",values.getEmail()));
			pair.add(new BasicNameValuePair("password",values.getPassword()));

			pair.add(new BasicNameValuePair("appid",AppConstants.appid));
			pair.add(new BasicNameValuePair("device_type",AppConstants.device_type));
			pair.add(new BasicNameValuePair("devicetoken",values.getAndroid_id()));

			ServerConnection con_obj=new ServerConnection();
			// The request runs before the try block, so an exception thrown by getResponse is not
			// caught here; only failures in reading the reply become internal_error.
			String xml=con_obj.getResponse(AppConstants.login_url,pair);
			try 
			{
				// This uses contains, not equals, so any reply that includes the failure text
				// anywhere is treated as a network failure.
				if (xml.contains(AppConstants.net_fail_text)) 
				{
					Iserror=true;
					val_obj.setError_msg(AppConstants.net_fail_msg);
				}
				else
				{
					JSONObject obj=new JSONObject(xml);
					
					if (obj.getString("status").equalsIgnoreCase("true")) {
					
						val_obj.setError_msg(obj.toString());
						Iserror=false;
					}
					else 
					{
						Iserror=true;
						val_obj.setError_msg(obj.getString("errormsg"));
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				Iserror=true;
				val_obj.setError_msg(AppConstants.internal_error);
			}
			
			return error_msg;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			async_obj.send2View(val_obj, Iserror);
		}
		
		
		
	}
}
