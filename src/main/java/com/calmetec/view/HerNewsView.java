/*
 * Loads a news page as HTML through HerNewsController, showing a progress dialog while the request
 * runs. updateView shows an alert and the error layout on failure. On success it adds a stylesheet
 * link, loads the page with the assets folder as its base, and injects two asset scripts each time
 * a page finishes. The cart button opens MakeMoneyView for a result, with a one-second tap guard.
 */
package com.calmetec.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetec.R;
import com.calmetec.constants.AppConstants;
import com.calmetec.constants.BaseActivity;
import com.calmetec.constants.myWebViewClient;
import com.calmetec.controller.HerNewsController;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HerNewsView extends BaseActivity
{
	WebView webview;
	HerNewsController cntrl;
	/**
	 * elapsedRealtime in milliseconds of the last accepted cart tap; taps within 1000 ms of it are
	 * ignored.
	 */
	long cartTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_her_news);
		setFonts();
		
		profile_header();
		
		hideProgDialog();
		
		webview = (WebView) findViewById(R.id.webview);
		cart_btn = (ImageView) findViewById(R.id.cart_btn); 
		cart_text = (TextView) findViewById(R.id.cart_count_text);

		cart_btn.setVisibility(View.VISIBLE);
		
		header_text.setText(getResources().getString(R.string.news_text));
		
		cntrl = new HerNewsController(this);

		cart_count(cart_count);
		
		// The dialog is shown before the request; updateView hides it in both branches.
		showProgDialiog();
		cntrl.getHerNews();

		addonclicklistener();
	}
	
	void addonclicklistener()
	{
		cart_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Example: a tap at 3000 ms opens MakeMoneyView with request code 1, and a tap at
				// 3400 ms is ignored.
				if (SystemClock.elapsedRealtime() - cartTime >= 1000)
				{
					showProgDialiog();
	
					Intent i=new Intent(HerNewsView.this, MakeMoneyView.class);
					startActivityForResult(i,1);
					cartTime = SystemClock.elapsedRealtime();
				}
			}
		});
	}
	
	public void updateView(Object response , boolean iserror)
	{
		if(iserror) 
		{
			hideProgDialog();
			AppConstants.showAlert(this, response.toString()).show();
			
			network_lay();
			display_error(response.toString());
		}
		else
		{
			network_lay();
			body_lay.setVisibility(View.VISIBLE);
			
			webview.getSettings().setJavaScriptEnabled(true);
			// The client set below replaces this one before the method returns, so that later
			// client is the one installed while the page loads.
			webview.setWebViewClient(new myWebViewClient());

			// String.replace changes every "</head>". Without one, the page loads with no
			// stylesheet. Example: "<title>x</title></head>" becomes "<title>x</title><LINK
			// …/></head>".
			String page = response.toString().replace("</head>",  "<LINK href=\"styles.css\" type=\"text/css\" rel=\"stylesheet\"/>"+"</head>");
			
			webview.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "utf-8", null);

			// Pinch zoom works while the on-screen zoom buttons stay hidden.
			webview.getSettings().setBuiltInZoomControls(true);
			webview.getSettings().setDisplayZoomControls(false);
			webview.getSettings().setUseWideViewPort(true);
			
			webview.setWebViewClient(new WebViewClient() 
			{
				@Override
				public void onPageFinished(WebView view, String Url) 
				{
					InputStream is;
					InputStream is2;
					BufferedReader br;
					BufferedReader br2;
					String jscontent = "";
					String jscontent2 = "";
					String res = "";
					try
					{
						is = getAssets().open("price_list.js");
						is2 = getAssets().open("price_jq.js");
						
						InputStreamReader isr = new InputStreamReader(is);
				        InputStreamReader isr2 = new InputStreamReader(is2);
				        
				        br = new BufferedReader(isr);
				        br2 = new BufferedReader(isr2);

				        res = "";
				        String read = br.readLine();
						while(read != null) 
						{
							// readLine drops line terminators, so lines join with nothing between
							// them: "a();" and "b();" become "a();b();".
							res += read;
						   read = br.readLine();
						}
						is.close();

						jscontent = res;
						
						res = "";
				        read = br2.readLine();
						while(read != null) 
						{
							res += read;
						   read = br2.readLine();
						}
						is2.close();
						jscontent2 = res;
					}
					catch (Exception e)
					{
						// unreadable scripts are injected as empty functions
					} 
					// If the first file fails to read, both strings stay empty, because the second
					// file is read only after the first.
					webview.loadUrl("javascript:(function(){"+jscontent+"})()");
					webview.loadUrl("javascript:(function(){"+jscontent2+"})()");   
				}
			});

			// Hidden right after the load starts, not when the page finishes.
			hideProgDialog();
		}
	}
	
}
