/*
 * Lists the customer's past orders and shows one order's details in a popup. onCreate asks
 * OrderHistoryController for the history. updateOrderView takes a Values result: on failure it
 * shows the network message panel, and on success it copies the rows into MyArrList and runs
 * order_list. order_list builds a SimpleAdapter over that same list and installs it. Tapping a row
 * opens the details popup, and tapping a cancellable status first asks for confirmation and then
 * calls cancelOrder. updateCancelOrder marks the row "Cancelled" in place. When started from a
 * push with an order id, the matching order's popup opens as soon as the list is shown.
 */
package com.calmetec.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calmetec.R;
import com.calmetec.constants.AppConstants;
import com.calmetec.constants.BaseActivity;
import com.calmetec.controller.OrderHistoryController;
import com.calmetec.model.Values;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderHistoryView extends BaseActivity
{
	RelativeLayout main_inner, body_lay;
	LinearLayout network_msg_lay;
	TextView net_panel, pdt_text, pdts_ordered, name_text, name, date_text, date, time_text, time, delivery_text, delivery, client_text,
			client_price, you_text, you_price, order_num;

	ListView list;

	RelativeLayout order_detail_lay;
	ImageView close_inner_btn;
	ImageView paid_status;
	LinearLayout client_lay, your_lay;

	/**
	 * is_push and orderid_ref come from the launching or newest intent and are read in
	 * onPostExecute to decide which order, if any, opens automatically.
	 */
	boolean is_push;
	String orderid_ref;

	OrderHistoryController ctrl_obj;

	/**
	 * The adapter keeps a reference to this very list, so changes made here followed by
	 * notifyDataSetChanged show up in the ListView without building a new adapter.
	 */
	ArrayList<HashMap<String, Object>> MyArrList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Time of the last accepted cancel confirmation, used to ignore repeated OK taps within one
	 * second.
	 */
	long okTime = 0;

	// ******************************************* Method - onCreate
	// **************************************************** //

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_history);
		setDeviceResolution();
		setFonts();

		// The order id is read only for push launches; otherwise orderid_ref stays null and no
		// popup opens automatically.
		is_push = getIntent().getBooleanExtra("is_push", false);

		if (is_push)
		{
			orderid_ref = getIntent().getStringExtra("orderid");
		}

		inner_header();
		header_text.setText(getResources().getString(R.string.order_his_text));

		main_inner = (RelativeLayout) findViewById(R.id.main_inner);
		body_lay = (RelativeLayout) findViewById(R.id.body_lay);
		network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);
		net_panel = (TextView) findViewById(R.id.net_panel);

		list = (ListView) findViewById(R.id.list);

		order_detail_lay = (RelativeLayout) findViewById(R.id.order_detail_lay);
		close_inner_btn = (ImageView) findViewById(R.id.close_inner_btn);
		order_num = (TextView) findViewById(R.id.order_num);
		pdt_text = (TextView) findViewById(R.id.pdt_text);
		pdts_ordered = (TextView) findViewById(R.id.pdts_ordered);
		name_text = (TextView) findViewById(R.id.name_text);
		name = (TextView) findViewById(R.id.name);
		date_text = (TextView) findViewById(R.id.date_text);
		date = (TextView) findViewById(R.id.date);
		time_text = (TextView) findViewById(R.id.time_text);
		time = (TextView) findViewById(R.id.time);
		delivery_text = (TextView) findViewById(R.id.delivery_text);
		delivery = (TextView) findViewById(R.id.delivery);
		client_text = (TextView) findViewById(R.id.client_text);
		client_price = (TextView) findViewById(R.id.client_price);
		you_text = (TextView) findViewById(R.id.you_text);
		you_price = (TextView) findViewById(R.id.you_price);
		paid_status = (ImageView) findViewById(R.id.paid_status);

		client_lay = (LinearLayout) findViewById(R.id.client_lay);
		your_lay = (LinearLayout) findViewById(R.id.your_lay);

		order_num.setTypeface(HelveticaNeue_0);

		pdt_text.setTypeface(HelveticaNeueBold_0);
		pdts_ordered.setTypeface(HelveticaNeue_0);
		name_text.setTypeface(HelveticaNeueBold_0);
		name.setTypeface(HelveticaNeue_0);
		date_text.setTypeface(HelveticaNeueBold_0);
		date.setTypeface(HelveticaNeue_0);
		time_text.setTypeface(HelveticaNeueBold_0);
		time.setTypeface(HelveticaNeue_0);
		delivery_text.setTypeface(HelveticaNeueBold_0);
		delivery.setTypeface(HelveticaNeue_0);

		client_text.setTypeface(HelveticaNeue_0);
		client_price.setTypeface(HelveticaNeue_0);
		you_text.setTypeface(HelveticaNeue_0);
		you_price.setTypeface(HelveticaNeue_0);

		net_panel.setTypeface(HelveticaNeue_0);

		showProgDialiog();

		ctrl_obj = new OrderHistoryController(OrderHistoryView.this);
		// The progress dialog shown above is dismissed by updateOrderView on error, or by
		// order_list's onPostExecute on success.
		ctrl_obj.order_his_api(cust_id, currency);

		popup_animation();

		addOnClickListener();
	}

	// ******************************************** Method -
	// addOnClickListener ******************************************* //

	public void addOnClickListener()
	{

		close_inner_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Here we are unblocking all the relative layouts and linear
				// layouts and making them clickable

				disable(main_inner, true);

				// The hide animation is started and the layout is set GONE right after it.
				order_detail_lay.startAnimation(popupHide);
				order_detail_lay.setVisibility(RelativeLayout.GONE);
			}
		});
	}


	// **************************************** Method - updateOrderView
	// ***************************************** //

	public void updateOrderView(Object response, boolean isError)
	{

		Values values = (Values) response;

		if (isError)
		{
			// Only the network-failure message gets an alert; any other error is treated as an
			// empty history and shows the fixed "No Orders to display" text in the same panel.
			if (AppConstants.net_fail_msg.equalsIgnoreCase(values.getError_msg()))
			{
				AppConstants.showAlert(OrderHistoryView.this, values.getError_msg()).show();
				body_lay.setVisibility(RelativeLayout.GONE);
				network_msg_lay.setVisibility(LinearLayout.VISIBLE);
			} else
			{
				body_lay.setVisibility(RelativeLayout.GONE);
				network_msg_lay.setVisibility(LinearLayout.VISIBLE);
				net_panel.setText("No Orders to display");
			}

			hideProgDialog();
		} else
		{

			// The list is cleared and refilled rather than replaced, so it stays the same object
			// that any existing adapter already holds.
			MyArrList.clear();
			MyArrList.addAll(values.getAry_list());

			// A new AsyncTask instance is needed for each load because an AsyncTask can be
			// executed only once.
			new order_list().execute();
		}
	}

	// **************************************** Method - updateCancelOrder
	// **************************************** //

	public void updateCancelOrder(Object response, boolean isError)
	{

		Values values = (Values) response;
		AppConstants.showAlert(OrderHistoryView.this, values.getError_msg()).show();

		if (!isError)
		{

			// The row comes from the Values result, so it must still be a valid index into
			// MyArrList or get and remove throw; for row 2, map 2 gets status "Cancelled", is
			// removed and is put back at index 2, leaving the list order unchanged.
			int row = values.getRow_no();

			HashMap<String, Object> hash = MyArrList.get(row);
			hash.put("order_status", "Cancelled");

			MyArrList.remove(row);
			MyArrList.add(row, hash);

			// The cast holds because order_list installs a SimpleAdapter; notifying it redraws the
			// row with its new status.
			SimpleAdapter adap = (SimpleAdapter) list.getAdapter();
			adap.notifyDataSetChanged();

		}

		hideProgDialog();
	}

	// **************************************** Method - onNewIntent
	// ***************************************** //

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// A non-push intent only resets is_push to false and keeps the list shown; a push intent
		// reloads the whole history so that onPostExecute can find and open the new order id.
		is_push = intent.getBooleanExtra("is_push", false);

		if (is_push)
		{
			orderid_ref = intent.getStringExtra("orderid");

			showProgDialiog();
			ctrl_obj = new OrderHistoryController(OrderHistoryView.this);
			ctrl_obj.order_his_api(cust_id, currency);
		}

	}

	// ************************************* Class - order_list
	// ***************************************** //

	class order_list extends AsyncTask<String, String, SimpleAdapter>
	{
		SimpleAdapter adapter;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		@Override
		protected SimpleAdapter doInBackground(String... params)
		{

			// Each key in from fills the view with the same array position in the id list, for
			// example "order_status" fills R.id.status and "order_price" fills R.id.overall.
			String[] from =
			{ "client_name", "order_status", "order_list_date", "order_price" };

			adapter = new SimpleAdapter(OrderHistoryView.this, MyArrList, R.layout.order_list_view, from, new int[] { R.id.stylist_name,
					R.id.status, R.id.this_month, R.id.overall })
			{

				@Override
				public View getView(final int position, View convertView, ViewGroup parent)
				{

					// super.getView binds the four mapped texts; fonts and click listeners are
					// then set again on every call, so a recycled row view always acts on the
					// current position.
					View view = super.getView(position, convertView, parent);

					RelativeLayout order_list_lay = (RelativeLayout) view.findViewById(R.id.order_list_lay);
					TextView stylist_name = (TextView) view.findViewById(R.id.stylist_name);
					final TextView status = (TextView) view.findViewById(R.id.status);
					TextView order_date = (TextView) view.findViewById(R.id.this_month);
					TextView order_price = (TextView) view.findViewById(R.id.overall);

					status.setVisibility(TextView.VISIBLE);

					stylist_name.setTypeface(HelveticaNeue_0);
					status.setTypeface(HelveticaNeueLight_0);

					// The row index is stored as the tag, and the cancel confirmation later sends
					// it to cancelOrder as a string.
					status.setTag(position);

					order_date.setTypeface(HelveticaNeueLight_0);
					order_price.setTypeface(HelveticaNeueLight_0);

					status.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(final View v)
						{
							HashMap<String, Object> hash = MyArrList.get(position);

							final String order_status = hash.get("order_status").toString();
							final String order_no = hash.get("order_number").toString();

							// Only a status matching AppConstants.cancel_status opens the
							// confirmation dialog; any other status opens the details popup, just
							// as tapping the row does.
							if (order_status.equalsIgnoreCase(AppConstants.cancel_status))
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(OrderHistoryView.this);
								builder.setTitle(AppConstants.alert_title);
								builder.setMessage("Are You Sure Want To Cancel This Order?").setCancelable(false)
										.setPositiveButton(AppConstants.alert_pos_but, new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int id)
											{
												// Reusable code to prevent multiple click
												long presentTime = SystemClock.elapsedRealtime();
												// A second OK within 1000 ms of an accepted one is
												// ignored, so the cancel request is sent once per
												// burst of taps.
												if (presentTime - okTime >= 1000)
												{

													showProgDialiog();
													// v is the status view that was tapped, so its tag
													// supplies the row that updateCancelOrder later
													// changes.
													ctrl_obj.cancelOrder(order_no, v.getTag().toString());
													okTime = SystemClock.elapsedRealtime();
												}
											}
										}).setNegativeButton(AppConstants.alert_neg_but, new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.cancel();
											}
										});

								AlertDialog alert = builder.create();

								alert.show();

							} else
							{
								oder_info_display(hash, order_no, order_status);
							}
						}
					});

					// Tapping anywhere else on the row always opens the details, whatever the
					// order status.
					order_list_lay.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							HashMap<String, Object> hash = MyArrList.get(position);

							final String order_status = hash.get("order_status").toString();
							final String order_no = hash.get("order_number").toString();

							oder_info_display(hash, order_no, order_status);

						}
					});

					return view;
				};

			};

			return adapter;
		}

		@Override
		protected void onPostExecute(SimpleAdapter result)
		{
			super.onPostExecute(result);

			body_lay.setVisibility(RelativeLayout.VISIBLE);
			network_msg_lay.setVisibility(LinearLayout.GONE);

			list.setVisibility(View.VISIBLE);
			list.setAdapter(result);

			// Auto popup of received orderid
			if (is_push)
			{
				// The first order number that matches orderid_ref, ignoring case, opens
				// automatically and the loop stops there; if none matches, the list is shown
				// without a popup.
				int len = MyArrList.size();

				for (int i = 0; i < len; i++)
				{

					HashMap<String, Object> hash = MyArrList.get(i);

					final String order_no = hash.get("order_number").toString();

					if (order_no.equalsIgnoreCase(orderid_ref))
					{

						System.out.println("*****************" + i);

						final String order_status = hash.get("order_status").toString();

						oder_info_display(hash, order_no, order_status);
						break;
					}
				}

			}

			hideProgDialog();

		}

		/**
		 * Fills and shows the popup from the row's map; every key read here must be present, or
		 * toString on a null value throws.
		 */
		public void oder_info_display(HashMap<String, Object> hash, String order_no, String order_status)
		{
			System.out.println("&&&&&&&&&&&&&order_no&&&&::" + order_no);

			// Here we are blocking all the relative layouts and linear layouts
			// and making them unclickable

			disable(main_inner, false);

			order_detail_lay.startAnimation(popupShow);
			order_detail_lay.setVisibility(RelativeLayout.VISIBLE);

			// Each price block takes half of the screen width
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width_res / 2, your_lay.getLayoutParams().height);
			// Each price block gets half the screen width, so at width_res 1080 both are 540 wide
			// and your_lay sits to the right of client_lay; each block keeps its own current
			// height.
			params.addRule(RelativeLayout.RIGHT_OF, client_lay.getId());
			client_lay.setLayoutParams(new RelativeLayout.LayoutParams(width_res / 2, client_lay.getLayoutParams().height));
			your_lay.setLayoutParams(params);

			order_num.setText(order_no);
			// Comma-separated product entries are shown one per line, so "A,B" becomes two lines.
			pdts_ordered.setText(hash.get("product_info").toString().replace(",", "\n"));
			name.setText(hash.get("client_name").toString());
			date.setText(hash.get("order_date").toString());
			time.setText(hash.get("order_time").toString());
			delivery.setText(hash.get("delivery_location").toString());
			client_price.setText(hash.get("client_cost").toString());
			you_price.setText(hash.get("you_make").toString());

			// The paid badge is set on every call, so an unpaid order never shows a badge left
			// over from the previous popup.
			if (order_status.equalsIgnoreCase(AppConstants.paid_status))
			{
				paid_status.setVisibility(View.VISIBLE);
			}

			else
			{
				paid_status.setVisibility(View.GONE);
			}
		}
	}

}
