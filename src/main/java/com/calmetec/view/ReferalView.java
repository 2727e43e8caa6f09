package com.calmetec.view;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calmetec.R;
import com.calmetec.constants.BaseActivity;
import com.calmetec.controller.ReferalController;
import com.calmetec.model.ReferalValues;

/**
 * Shows the referral earnings of this month and overall, and one row per referred stylist. Opened
 * from the side menu and from a "referral order" push.
 */
public class ReferalView extends BaseActivity
{
	TextView month_earn, overall_earn;
	ListView list;
	ReferalController ctrl_obj;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_referal);
		setFonts();

		inner_header();
		header_text.setText(getResources().getString(R.string.referal_text));
		network_lay();

		month_earn = (TextView) findViewById(R.id.referal_month_earn);
		overall_earn = (TextView) findViewById(R.id.referal_overall_earn);
		list = (ListView) findViewById(R.id.referal_list);
		month_earn.setTypeface(HelveticaNeueBold_0);
		overall_earn.setTypeface(HelveticaNeueBold_0);

		showProgDialiog();
		ctrl_obj = new ReferalController(ReferalView.this);
		ctrl_obj.referal_his_api(cust_id, currency);
	}

	/**
	 * An error, or a stylist with no referrals, shows its message in the panel instead of the list.
	 */
	public void updateReferalView(Object response, boolean isError)
	{
		hideProgDialog();
		ReferalValues values = (ReferalValues) response;
		if (isError)
		{
			display_error(values.getError_msg());
		} else if (values.getAry_list().isEmpty())
		{
			display_error(getResources().getString(R.string.referal_empty_text));
		} else
		{
			month_earn.setText(currency + values.getMonth_earn());
			overall_earn.setText(currency + values.getOverall_earn());
			String[] from = { "stylist_name", "month_earn", "overall_earn" };
			int[] to = { R.id.stylist_name, R.id.this_month, R.id.overall };
			list.setAdapter(new SimpleAdapter(ReferalView.this, values.getAry_list(), R.layout.order_list_view, from, to));
		}
	}
}
