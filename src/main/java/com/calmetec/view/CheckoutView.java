package com.calmetec.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmetec.R;
import com.calmetec.constants.AppConstants;
import com.calmetec.constants.BaseActivity;
import com.calmetec.constants.CommonValidation;
import com.calmetec.controller.CheckoutController;
import com.calmetec.model.CheckoutValues;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Cart and checkout screen, started for result by MakeMoneyView (request code 1). It lists the
 * cart lines, lets each line's quantity be changed or the line removed, takes the delivery date,
 * time and location and the client's details, and hands over to OrderCompleteView.
 */
public class CheckoutView extends BaseActivity {

	LinearLayout checkout_list;
	TextView grand_total, sub_total, comm_amt, ship_amt, del_date, del_time, del_location, submit_btn;
	EditText client_name, client_note;

	CheckoutController ctrl_obj;

	/**
	 * Date and time sent with the last updateDate/updateTime call. They are shown only once the
	 * server accepts them, so a refused pick leaves the previous choice on screen.
	 */
	String pend_date = "", pend_time = "";

	long clickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_checkout);

		setFonts();
		inner_header();
		header_text.setText(getResources().getString(R.string.checkout_title));
		network_lay();

		// Amounts come back prefixed with this text, so a missing currency shows nothing, not "null".
		if (currency == null)
			currency = "";

		checkout_list = (LinearLayout) findViewById(R.id.checkout_list);
		grand_total = (TextView) findViewById(R.id.grand_total);
		sub_total = (TextView) findViewById(R.id.sub_total);
		comm_amt = (TextView) findViewById(R.id.comm_amt);
		ship_amt = (TextView) findViewById(R.id.ship_amt);
		del_date = (TextView) findViewById(R.id.del_date);
		del_time = (TextView) findViewById(R.id.del_time);
		del_location = (TextView) findViewById(R.id.del_location);
		submit_btn = (TextView) findViewById(R.id.submit_btn);
		client_name = (EditText) findViewById(R.id.client_name);
		client_note = (EditText) findViewById(R.id.client_note);

		TextView[] texts = { grand_total, sub_total, comm_amt, ship_amt, del_date, del_time, del_location, submit_btn,
				client_name, client_note };
		for (TextView text : texts)
			text.setTypeface(HelveticaNeue_0);

		showProgDialiog();

		// you_paid is the commission picked on MakeMoneyView's seek bar, saved there as a whole number.
		ctrl_obj = new CheckoutController(this);
		ctrl_obj.pdt_list(quoteid, currency, getPref.getString("you_paid", ""));

		addOnClickListener();
	}

	public void addOnClickListener() {
		del_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - clickTime < 1000)
					return;
				Calendar cal = Calendar.getInstance();
				try {
					cal.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(del_date.getText().toString()));
				} catch (Exception e) {
					// nothing picked yet: start on today
				}
				DatePickerDialog dialog = new DatePickerDialog(CheckoutView.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// A new date drops the time, as the server forgets it for another day.
						pend_date = String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year);
						pend_time = "";
						showProgDialiog();
						ctrl_obj.updateDate(quoteid, pend_date, currency, today());
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
				dialog.show();
				clickTime = SystemClock.elapsedRealtime();
			}
		});

		del_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - clickTime < 1000)
					return;
				final String[] timer = getResources().getStringArray(R.array.timer);
				new AlertDialog.Builder(CheckoutView.this).setTitle(getResources().getString(R.string.checkout_time_label))
						.setItems(timer, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								pend_date = del_date.getText().toString();
								pend_time = timer[which];
								showProgDialiog();
								String now = new SimpleDateFormat("hh:mm aa", Locale.US).format(new Date());
								ctrl_obj.updateTime(quoteid, pend_date, currency, today(), now, pend_time);
							}
						}).show();
				clickTime = SystemClock.elapsedRealtime();
			}
		});

		del_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - clickTime < 1000)
					return;
				// EditProfileView saves salon_name_chk and finishes; onResume shows the new value.
				showProgDialiog();
				Intent intent = new Intent(CheckoutView.this, EditProfileView.class);
				intent.putExtra("is_checkout", true);
				startActivity(intent);
				clickTime = SystemClock.elapsedRealtime();
			}
		});

		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - clickTime < 1000)
					return;
				clickTime = SystemClock.elapsedRealtime();
				String name = client_name.getText().toString();
				String date = del_date.getText().toString();
				String time = del_time.getText().toString();
				CommonValidation validate_obj = new CommonValidation();
				// checkCheckout shows its own alert when a field is missing.
				if (!validate_obj.checkCheckout(CheckoutView.this, name, date, time))
					return;
				if (!validate_obj.checkDate(date, time)) {
					AppConstants.showAlert(CheckoutView.this, getResources().getString(R.string.time_expiry_msg)).show();
					return;
				}
				// OrderCompleteView reads these and places the order.
				SharedPreferences.Editor editor = getPref.edit();
				editor.putString("client_name", name.trim());
				editor.putString("client_note", client_note.getText().toString().trim());
				editor.putString("del_date", date);
				editor.putString("sel_time", time);
				editor.commit();

				showProgDialiog();
				startActivity(new Intent(CheckoutView.this, OrderCompleteView.class));
				// MakeMoneyView finishes on request code 1's result, so the order flow leaves no screens behind.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/** Today's date in the dd/MM/yyyy form the date field and CommonValidation.checkDate use. */
	String today() {
		return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
	}

	public void updateView(Object response, boolean iserror) {
		CheckoutValues values = (CheckoutValues) response;
		hideProgDialog();
		if (iserror) {
			display_error(values.getError_msg());
			return;
		}
		checkout_list.removeAllViews();
		List<HashMap<String, Object>> pdt_list = values.getPdtList();
		// The row number is the line's position in this first list. Rows keep it as their tag, so
		// it still finds them after other rows are removed.
		for (int i = 0; i < pdt_list.size(); i++)
			addRow(pdt_list.get(i), i);
		setTotals(values);
		if (pdt_list.isEmpty())
			display_error(getResources().getString(R.string.cart_empty));
		else
			body_lay.setVisibility(View.VISIBLE);
	}

	public void addRow(HashMap<String, Object> hash, final int row_no) {
		final View row = getLayoutInflater().inflate(R.layout.checkout_list_view, checkout_list, false);
		row.setTag(row_no);
		final String item_id = String.valueOf(hash.get("item_id"));

		TextView pdt_name = (TextView) row.findViewById(R.id.pdt_name);
		TextView pdt_option = (TextView) row.findViewById(R.id.pdt_option);
		final TextView qty_text = (TextView) row.findViewById(R.id.qty_text);
		TextView row_total = (TextView) row.findViewById(R.id.row_total);
		TextView qty_minus = (TextView) row.findViewById(R.id.qty_minus);
		TextView qty_plus = (TextView) row.findViewById(R.id.qty_plus);
		TextView remove_btn = (TextView) row.findViewById(R.id.remove_btn);
		ImageView pdt_img = (ImageView) row.findViewById(R.id.pdt_img);

		TextView[] texts = { pdt_name, pdt_option, qty_text, row_total, qty_minus, qty_plus, remove_btn };
		for (TextView text : texts)
			text.setTypeface(HelveticaNeue_0);

		pdt_name.setText(String.valueOf(hash.get("prd_name")));
		String option = String.valueOf(hash.get("prd_name_option"));
		if (option.trim().isEmpty() || option.equalsIgnoreCase("null"))
			pdt_option.setVisibility(View.GONE);
		else
			pdt_option.setText(option);
		// The quantity may arrive as "2", 2 or "2.0000".
		qty_text.setText(String.valueOf((int) Double.parseDouble(String.valueOf(hash.get("prd_qty")))));
		row_total.setText(String.valueOf(hash.get("prd_row_total")));

		String img_url = String.valueOf(hash.get("prd_img_url"));
		if (!img_url.trim().isEmpty())
			Picasso.with(this).load(img_url).placeholder(R.drawable.placeholder_img).into(pdt_img);

		View.OnClickListener qty_click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - clickTime < 1000)
					return;
				// The quantity stays within 1..9, as on HomeView's product popup.
				int qty = Integer.parseInt(qty_text.getText().toString()) + (v.getId() == R.id.qty_plus ? 1 : -1);
				if (qty < 1 || qty > 9)
					return;
				showProgDialiog();
				ctrl_obj.qtyUpdateCart(quoteid, item_id, String.valueOf(qty), row_no, currency);
				clickTime = SystemClock.elapsedRealtime();
			}
		};
		qty_minus.setOnClickListener(qty_click);
		qty_plus.setOnClickListener(qty_click);

		remove_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - clickTime < 1000)
					return;
				showProgDialiog();
				ctrl_obj.deleteCart(quoteid, item_id, row_no, currency);
				clickTime = SystemClock.elapsedRealtime();
			}
		});

		checkout_list.addView(row);
	}

	public void updateCartView(Object response, boolean iserror) {
		CheckoutValues values = (CheckoutValues) response;
		hideProgDialog();
		if (iserror) {
			AppConstants.showAlert(this, values.getError_msg()).show();
			return;
		}
		View row = checkout_list.findViewWithTag(values.getRow_no());
		if (row != null) {
			((TextView) row.findViewById(R.id.qty_text)).setText(values.getQty());
			((TextView) row.findViewById(R.id.row_total)).setText(values.getBaserowtotal());
		}
		setTotals(values);
	}

	public void deleteCartView(Object response, boolean iserror) {
		CheckoutValues values = (CheckoutValues) response;
		hideProgDialog();
		if (iserror) {
			AppConstants.showAlert(this, values.getError_msg()).show();
			return;
		}
		View row = checkout_list.findViewWithTag(values.getRow_no());
		if (row != null)
			checkout_list.removeView(row);
		setTotals(values);
		if (checkout_list.getChildCount() == 0)
			display_error(getResources().getString(R.string.cart_empty));
	}

	/** Callback for both the date and the time choice. */
	public void updateDate(Object response, boolean iserror) {
		CheckoutValues values = (CheckoutValues) response;
		hideProgDialog();
		if (iserror) {
			AppConstants.showAlert(this, values.getError_msg()).show();
			return;
		}
		del_date.setText(pend_date);
		del_time.setText(pend_time);
		setTotals(values);
	}

	/**
	 * Shows whichever totals the reply carries; the date replies have no subtotal or item count. The
	 * item count is saved as cart_count for the badge on the other screens.
	 */
	public void setTotals(CheckoutValues values) {
		if (values.getGrandtotal() != null)
			grand_total.setText(values.getGrandtotal());
		if (values.getSubtotal() != null)
			sub_total.setText(values.getSubtotal());
		if (values.getPrd_comm() != null)
			comm_amt.setText(values.getPrd_comm());
		if (values.getShip_amt() != null)
			ship_amt.setText(values.getShip_amt());
		if (values.getItems_count() != null) {
			SharedPreferences.Editor editor = getPref.edit();
			editor.putString("cart_count", values.getItems_count());
			editor.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		del_location.setText(getPref.getString("salon_name_chk", ""));
	}
}
