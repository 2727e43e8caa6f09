/*
 * Sends form-encoded key/value pairs to a URL by HTTP POST and returns the response body as a
 * string. A fresh DefaultHttpClient is created for each call and shut down in finally, so no
 * connection is reused between calls. A non-200 status and any exception both produce
 * AppConstants.net_fail_text instead of an exception. The call blocks, so it must run off
 * Android's main thread.
 */
package com.calmetec.constants;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ServerConnection {
	public String getResponse(String urlString, List<NameValuePair> keyValues) {

		String xml = "";
		System.out.println("INSIDE SERVER");
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(urlString);

			post.setEntity(new UrlEncodedFormEntity(keyValues));

			HttpResponse response = client.execute(post);

			// only parameter names are logged, values may hold passwords or keys
			String api_url = urlString + "?";
			for (int j = 0; j < keyValues.size(); j++) {
				api_url = api_url + "&" + keyValues.get(j).getName();
			}
			Log.d("api_url is", api_url);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				xml = EntityUtils.toString(httpEntity);
			} else {
				xml = AppConstants.net_fail_text;
			}
			System.out.println("END SERVER" + xml.toString());

		} catch (Exception e) {
			xml = AppConstants.net_fail_text;
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return xml;
	}

}
