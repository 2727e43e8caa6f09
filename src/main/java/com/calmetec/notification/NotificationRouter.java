/*
 * An Android activity whose creation step only hands off to the platform Activity; it sets no
 * layout and reads none of its fields.
 */
package com.calmetec.notification;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

public class NotificationRouter extends Activity 
{
	String page;
	String msg = "",message;
	
	private ProgressDialog pDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	
	
	
	
}
