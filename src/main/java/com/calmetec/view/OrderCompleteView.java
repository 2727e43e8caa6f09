/*
 * Shows the order confirmation screen and places the order. onCreate reads the checkout details
 * saved in shared preferences and passes them, with the inherited quoteid and cust_id, to
 * OrderCompleteController.placeOrder while a progress dialog is shown. updateView takes a response
 * object and an error flag. On error it alerts and shows the error layout. On success it reveals
 * the confirmation layout, parses the JSON and stores the new quote id with a zero cart count. The
 * menu button and the back key both restart HomeView as a fresh task, each guarded by its own
 * one-second click timer.
 */
package com.calmetec.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmetec.R;
import com.calmetec.constants.AppConstants;
import com.calmetec.constants.BaseActivity;
import com.calmetec.controller.OrderCompleteController;

import org.json.JSONObject;

public class OrderCompleteView extends BaseActivity
{

	TextView thanks_msg, check_history, questions;
	RelativeLayout order_bg;

	ImageView call_icon, sms_icon;

	OrderCompleteController cntrl;

	long profTime = 0;
	long backTime = 0;

	String ph_no;
	String sms_no;

	String sel_time;

	// *********************************************** Method - onCreate
	// *************************************************** //

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_complete_new);

		hideProgDialog();
		setFonts();

		// Both contact numbers are read only here, so a later change to these preferences does not
		// reach the call and SMS icons until the activity is created again.
		ph_no = getPref.getString("call_us", null);
		sms_no = getPref.getString("sms_us", null);

		menu_btn = (ImageView) findViewById(R.id.menu_btn);
		cart_btn = (ImageView) findViewById(R.id.cart_btn);
		TextView cart_count_text = (TextView) findViewById(R.id.cart_count_text);
		cart_count_text.setVisibility(TextView.GONE);

		TextView logo_btn_text = (TextView) findViewById(R.id.logo_btn_text);
		ImageView logo_btn = (ImageView) findViewById(R.id.logo_btn);
		order_bg = (RelativeLayout) findViewById(R.id.order_bg);

		thanks_msg = (TextView) findViewById(R.id.thanks_msg);
		check_history = (TextView) findViewById(R.id.check_history);
		questions = (TextView) findViewById(R.id.questions);

		call_icon = (ImageView) findViewById(R.id.call_icon);
		sms_icon = (ImageView) findViewById(R.id.sms_icon);

		thanks_msg.setTypeface(HelveticaNeue_Thin);
		check_history.setTypeface(HelveticaNeue_Thin);
		questions.setTypeface(HelveticaNeueUltraLight_0);

		logo_btn.setVisibility(ImageView.GONE);
		logo_btn_text.setText("Confirmation");
		logo_btn_text.setVisibility(TextView.VISIBLE);
		logo_btn_text.setTypeface(HelveticaNeue_Thin);

		// The dialog stays up across placeOrder and is dismissed in both branches of updateView.
		showProgDialiog();

		cntrl = new OrderCompleteController(OrderCompleteView.this);

		String client_name = getPref.getString("client_name", "");
		String client_note = getPref.getString("client_note", "");
		String del_date = getPref.getString("del_date", "");
		sel_time = getPref.getString("sel_time", "");
		String sal_name = getPref.getString("salon_name_chk", "");
		String sal_add = getPref.getString("salon_address_chk", "");
		String sal_zip = getPref.getString("salon_zip_chk", "");
		
		// Preference values read with a default of "" are sent as empty strings when nothing was
		// stored, so placeOrder always gets nine non-null text arguments apart from the inherited
		// ids.
		cntrl.placeOrder(quoteid, cust_id, client_name, client_note, del_date, sel_time, sal_name, sal_add, sal_zip);

		addOnClickListener();
	}

	// *********************************************** Method -
	// addOnClickListener ******************************************** //

	public void addOnClickListener()
	{
		menu_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Reusable code to prevent multiple click

				long presentTime = SystemClock.elapsedRealtime();
				// profTime starts at 0 and elapsedRealtime counts from boot, so the first tap
				// passes; a tap at 5000 ms sets profTime to 5000, and a second tap at 5600 ms is
				// ignored because 600 < 1000.
				if (presentTime - profTime >= 1000)
				{

					showProgDialiog();
					Intent intent = new Intent(OrderCompleteView.this, HomeView.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putExtra("logout", "false");
					startActivity(intent);
					profTime = SystemClock.elapsedRealtime();
				}

			}
		});

		call_icon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// ACTION_CALL starts the call directly instead of opening the dialer, which on
				// Android needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + ph_no));
				startActivity(intent);
			}
		});

		sms_icon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The smsto: scheme with ACTION_SENDTO opens a messaging app addressed to sms_no,
				// and the empty sms_body leaves the message text blank.
				Uri uri = Uri.parse("smsto:" + sms_no);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "");
				startActivity(it);
			}
		});
	}

	// **************************************************** Method -
	// updateView *************************************** //

	public void updateView(Object response, boolean iserror)
	{
		// The response's toString text is both the alert message and the text passed to
		// display_error.
		if (iserror)
		{

			AppConstants.showAlert(OrderCompleteView.this, response.toString()).show();
			network_lay();
			display_error(response.toString());
			hideProgDialog();
		} else
		{
			try
			{
				network_lay();
				order_bg.setVisibility(RelativeLayout.VISIBLE);
				body_lay.setVisibility(RelativeLayout.VISIBLE);

				// getString throws if any listed key is missing; the catch then skips the
				// preference update, but hideProgDialog below still runs.
				JSONObject json = new JSONObject(response.toString());
				String orderno = json.getString("order_number");
				String clientname = json.getString("client_name");
				String orderdate = json.getString("order_date");
				String ordertime = json.getString("order_time");
				String pdt_info = json.getString("product_info").replace(",", "\n");
				String you_make = json.getString("you_make");
				String new_quote_id = json.getString("new_quote_id");

				// The new quote id replaces the stored one and the cart count is reset to the
				// string "0", so the next screen starts from an empty cart; commit writes
				// synchronously.
				SharedPreferences.Editor editor = getPref.edit();
				editor.putString("quoteid", new_quote_id);
				editor.putString("cart_count", "0");

				editor.commit();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			hideProgDialog();
		}
	}

	// ****************************************** Method - onBackPressed
	// ******************************************* //

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		long presentTime = SystemClock.elapsedRealtime();
		// super.onBackPressed runs first and by default finishes this activity; HomeView is then
		// started as a new cleared task, at most once per 1000 ms, using the same timing rule as
		// the menu button.
		if (presentTime - backTime >= 1000)
		{
			showProgDialiog();
			Intent intent = new Intent(OrderCompleteView.this, HomeView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("logout", "false");
			startActivity(intent);
			backTime = SystemClock.elapsedRealtime();
		}
	}

}
