package com.calmetec.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calmetec.R;
import com.calmetec.constants.AppConstants;
import com.calmetec.constants.BaseActivity;
import com.calmetec.controller.ReferalController;
import com.calmetec.model.ReferalValues;

/**
 * Shows the referral earnings of this month and overall, and one row per referred stylist. Opened
 * from the side menu and from a "referral order" push.
 */
public class ReferalView extends BaseActivity
{
	LinearLayout network_msg_lay;
	TextView net_panel, month_label, month_earn, overall_label, overall_earn;

	ListView list;

	ReferalController ctrl_obj;

	/**
	 * Put in front of every amount. An unsaved currency becomes "" rather than "null".
	 */
	String currency_str;

	// ******************************************* Method - onCreate
	// **************************************************** //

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
		network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);
		net_panel = (TextView) findViewById(R.id.net_panel);

		month_label = (TextView) findViewById(R.id.referal_month_label);
		month_earn = (TextView) findViewById(R.id.referal_month_earn);
		overall_label = (TextView) findViewById(R.id.referal_overall_label);
		overall_earn = (TextView) findViewById(R.id.referal_overall_earn);

		list = (ListView) findViewById(R.id.referal_list);

		month_label.setTypeface(HelveticaNeueLight_0);
		month_earn.setTypeface(HelveticaNeueBold_0);
		overall_label.setTypeface(HelveticaNeueLight_0);
		overall_earn.setTypeface(HelveticaNeueBold_0);
		net_panel.setTypeface(HelveticaNeue_0);

		currency_str = (currency == null) ? "" : currency;

		showProgDialiog();

		ctrl_obj = new ReferalController(ReferalView.this);
		ctrl_obj.referal_his_api(cust_id, currency_str);
	}

	// **************************************** Method - onNewIntent
	// ***************************************** //

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// A push for a new referral order reaches the open screen here, so the earnings are
		// loaded again.
		showProgDialiog();
		ctrl_obj = new ReferalController(ReferalView.this);
		ctrl_obj.referal_his_api(cust_id, currency_str);
	}

	// **************************************** Method - updateReferalView
	// ***************************************** //

	public void updateReferalView(Object response, boolean isError)
	{
		hideProgDialog();

		ReferalValues values = (ReferalValues) response;

		if (isError)
		{
			// Only the network failure also gets an alert; every error goes to the message panel.
			if (AppConstants.net_fail_msg.equalsIgnoreCase(values.getError_msg()))
			{
				AppConstants.showAlert(ReferalView.this, values.getError_msg()).show();
			}
			display_error(values.getError_msg());
		} else if (values.getAry_list().isEmpty())
		{
			display_error(getResources().getString(R.string.referal_empty_text));
		} else
		{
			body_lay.setVisibility(RelativeLayout.VISIBLE);
			network_msg_lay.setVisibility(LinearLayout.GONE);

			month_earn.setText(currency_str + values.getMonth_earn());
			overall_earn.setText(currency_str + values.getOverall_earn());

			String[] from =
			{ "stylist_name", "month_earn", "overall_earn" };

			SimpleAdapter adapter = new SimpleAdapter(ReferalView.this, values.getAry_list(), R.layout.order_list_view, from, new int[] {
					R.id.stylist_name, R.id.this_month, R.id.overall })
			{

				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
					View view = super.getView(position, convertView, parent);

					TextView stylist_name = (TextView) view.findViewById(R.id.stylist_name);
					TextView this_month = (TextView) view.findViewById(R.id.this_month);
					TextView overall = (TextView) view.findViewById(R.id.overall);
					// The row layout is shared with the order history, whose status column has
					// no meaning here.
					View status = view.findViewById(R.id.status);

					stylist_name.setTypeface(HelveticaNeue_0);
					this_month.setTypeface(HelveticaNeueLight_0);
					overall.setTypeface(HelveticaNeueLight_0);

					if (status != null)
					{
						status.setVisibility(View.GONE);
					}

					return view;
				}
			};

			list.setVisibility(View.VISIBLE);
			list.setAdapter(adapter);
		}
	}

}
