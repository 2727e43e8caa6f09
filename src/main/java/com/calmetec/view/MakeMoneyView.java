/*
 * Lets the user slide between keeping the full commission and lowering the client's price, then
 * continue to CheckoutView. onCreate clears the two saved amounts, shows a progress dialog and
 * requests the commission for the stored quote. initValues takes the reply, sets the seek bar's
 * range to the whole commission and fills in the labels. changeValues recomputes both prices and
 * the percentage on every slider move and saves them to preferences as you_paid and client_pays.
 * When CheckoutView returns, this screen closes.
 */
package com.calmetec.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calmetec.R;
import com.calmetec.constants.AppConstants;
import com.calmetec.constants.BaseActivity;
import com.calmetec.controller.MakeMoneyController;
import com.calmetec.model.CheckoutValues;

import java.math.BigDecimal;

public class MakeMoneyView extends BaseActivity {
	SeekBar point_bar;
	TextView you_get, your_desc, your_price, client_pays, client_price, client_desc, checkout;
	MakeMoneyController contl;
	/**
	 * Holds the quote subtotal and the commission truncated to whole units; initValues sets both
	 * and changeValues uses both.
	 */
	double product_price = 0;
	int progress_commission;
	long nextTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_make_money);
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setFonts();
		inner_header();
		initMakeMoney();
		header_text.setText(getResources().getString(R.string.pick_price));
		you_get = (TextView) findViewById(R.id.you_get);
		your_desc = (TextView) findViewById(R.id.your_desc);
		your_price = (TextView) findViewById(R.id.your_price);
		client_pays = (TextView) findViewById(R.id.client_pays);
		client_price = (TextView) findViewById(R.id.client_price);
		client_desc = (TextView) findViewById(R.id.client_desc);
		checkout = (TextView) findViewById(R.id.checkout);
		point_bar = (SeekBar) findViewById(R.id.point_bar);
		you_get.setTypeface(HelveticaNeue_0);
		your_desc.setTypeface(HelveticaNeue_0);
		your_price.setTypeface(HelveticaNeueLight_0);
		client_pays.setTypeface(HelveticaNeue_0);
		client_price.setTypeface(HelveticaNeueLight_0);
		client_desc.setTypeface(HelveticaNeue_0);
		checkout.setTypeface(HelveticaNeue_0);
		contl = new MakeMoneyController(this);
		showProgDialiog();
		contl.getCommission(quoteid);
		addonclicklistener();
	}

	/**
	 * Removes amounts left from a previous visit, so no stale values remain before changeValues
	 * writes new ones.
	 */
	public void initMakeMoney() {
		SharedPreferences.Editor editor = getPref.edit();
		editor.remove("you_paid");
		editor.remove("client_pays");
		editor.commit();
	}

	public void initValues(Object result, boolean exception) {
		CheckoutValues values = (CheckoutValues) result;
		if (exception) {
			network_lay();
			display_error(values.getError_msg());
			hideProgDialog();
			return;
		}

		try {
			hideProgDialog();
			network_lay();
			String grand_total = values.getSubtotal();
			String commission = values.getPrd_comm();
			// Commas are stripped before parsing, so "1,250.00" becomes 1250.0; a null or
			// unparseable value throws, and the catch shows the internal error.
			product_price = Double.parseDouble(grand_total.replace(",", ""));
			// A subtotal of exactly "0.00" shows the reply's message instead of revealing the
			// slider.
			if (grand_total.equalsIgnoreCase("0.00"))
				display_error(values.getError_msg());
			else {
				body_lay.setVisibility(View.VISIBLE);
				// The commission is cut to an int, so "12.75" gives 12; the slider then moves in
				// whole units from 0 up to the full amount and starts at the maximum.
				progress_commission = (int) Double.parseDouble(commission.replace(",", ""));
				point_bar.setMax(progress_commission);
				point_bar.setProgress(progress_commission);
				your_desc.setText("100" + getResources().getString(R.string.your_desc));
				changeValues(progress_commission);
			}

		} catch (Exception e) {
			e.printStackTrace();
			display_error(AppConstants.internal_error);
		}
	}

	public void addonclicklistener() {
		point_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				changeValues(progress);
			}
		});
		checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - nextTime < 1000)
					return;
				showProgDialiog();
				Intent intent = new Intent(MakeMoneyView.this, CheckoutView.class);

				startActivityForResult(intent, 1);
				nextTime = SystemClock.elapsedRealtime();
			}
		});
	}

	public void changeValues(int progress) {
		your_price.setText(currency + "" + progress);
		// The commission given up is taken off the subtotal, then the result is multiplied by 1.09
		// and rounded half up to cents; for example, subtotal 100, commission 20 and progress 10
		// give (100 - 10) * 1.09 = 98.10.
		BigDecimal cp = new BigDecimal((product_price - (progress_commission - progress)) * 1.09).setScale(2,
				BigDecimal.ROUND_HALF_UP);
		client_price.setText(currency + "" + cp);
		// Gives the percentage of the commission kept, so 10 of 20 gives 50.00; a zero commission
		// is taken as 100, because 0 / 0.0 yields NaN, which the BigDecimal constructor rejects.
		BigDecimal com1 = new BigDecimal(progress_commission == 0 ? 100 : (progress * 100) / (progress_commission * 1.0)).setScale(2,
				BigDecimal.ROUND_HALF_UP);
		// compareTo ignores scale, so 100.00 matches and is shown as a plain "100".
		String s = (com1.compareTo(new BigDecimal(100)) == 0) ? "100" : ("" + com1);
		your_desc.setText(s + getResources().getString(R.string.your_desc));
		SharedPreferences.Editor editor = getPref.edit();
		// Saved under the same keys initMakeMoney clears, overwritten on every slider change.
		editor.putString("you_paid", "" + progress);
		editor.putString("client_pays", "" + cp);
		editor.commit();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the checkout tap uses request code 1, so any return from CheckoutView closes this
		// screen, whatever its result code.
		if (requestCode == 1) {
			finish();
		}
	}

}
