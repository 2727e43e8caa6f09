/*
 * Fetches one CMS page's content from the server on a background thread and passes it to the view
 * as a string with an error flag. The page is fixed by a constant identifier, so the task takes no
 * params. On failure the same string holds a network, server or internal error message instead of
 * content.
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

public class HerNewsModel {

	public class getHerNews extends AsyncTask<String, String, String> {
		AsyncResponse resp;
		boolean iserror = false;

		String error;

		public getHerNews(AsyncResponse resp) {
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
				// The page identifier comes from AppConstants rather than params, so any params
				// passed to execute are ignored.
				pair.add(new BasicNameValuePair("page_identifier",
						AppConstants.her_news_page_id));

				String xml = new ServerConnection().getResponse(
						AppConstants.get_cms_url, pair);
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					error = AppConstants.net_fail_msg;
					iserror = true;
				} else {

					JSONObject obj = new JSONObject(xml);

					if (obj.getString("status").equalsIgnoreCase("true")) {
						// The page content is stored in the error field, and iserror false is the
						// only sign that it is content rather than a message.
						error = obj.getString("cms_content");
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

			// Called on the UI thread; the receiver gets the content or message string plus the
			// flag, never the null result.
			resp.send2View(error, iserror);

		}

	}

}
