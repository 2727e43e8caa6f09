/*
 * Shows a static order-success screen: it loads the layout, calls header and setFonts, looks up
 * ten text views and gives each a typeface. No order data is set on any of them, so the text comes
 * only from the layout.
 */
package com.calmetec.view;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.calmetec.R;
import com.calmetec.constants.BaseActivity;

public class OrderSuccessView extends BaseActivity
{

	TextView order_place_text, tq_text, o_id, you_make_text, o_price, notification_text, client_name, date, time, products;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title bar is removed before setContentView, because window features cannot be
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_complete);
		setFonts();
		header();

		order_place_text = (TextView) findViewById(R.id.order_place_text);
		tq_text = (TextView) findViewById(R.id.tq_text);
		o_id = (TextView) findViewById(R.id.o_id);
		you_make_text = (TextView) findViewById(R.id.you_make_text);
		o_price = (TextView) findViewById(R.id.o_price);
		notification_text = (TextView) findViewById(R.id.notification_text);
		client_name = (TextView) findViewById(R.id.client_name);
		date = (TextView) findViewById(R.id.date);
		time = (TextView) findViewById(R.id.time);
		products = (TextView) findViewById(R.id.products);

		order_place_text.setTypeface(HelveticaNeue_0);
		tq_text.setTypeface(HelveticaNeueLight_0);
		o_id.setTypeface(HelveticaNeueLight_0);
		you_make_text.setTypeface(HelveticaNeueLight_0);
		o_price.setTypeface(HelveticaNeueLight_0);
		notification_text.setTypeface(HelveticaNeue_0);

		client_name.setTypeface(Futura_Oblique);
		date.setTypeface(Futura_Oblique);
		time.setTypeface(Futura_Oblique);
		products.setTypeface(Futura_Oblique);

	}

}
