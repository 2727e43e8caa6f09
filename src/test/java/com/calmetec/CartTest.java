package com.calmetec;

import static com.calmetec.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import com.calmetec.constants.AppConstants;
import com.calmetec.view.CheckoutView;
import com.calmetec.view.HerNewsView;
import com.calmetec.view.HomeView;
import com.calmetec.view.MakeMoneyView;
import com.calmetec.view.OrderCompleteView;

/** Jobs 11-14: price list, pick your price, cart and checkout, place order. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	String email;

	/**
	 * Runs before each test; Backend.start returns at once when base_url is already set, so the
	 * server is launched a single time per JVM.
	 */
	@Before
	public void backend() throws Exception {
		Backend.start();
	}

	/**
	 * Logs a new stylist of salon "Shear Joy" in through LoginView, fills the quote with 2 x shampoo
	 * (24.00, commission 5) and 1 x spray (15.00, commission 3), then opens home: subtotal 63.00,
	 * commission 13.
	 */
	private HomeView home() throws Exception {
		email = newStylist();
		Intent intent = logIn(email);
		// The quote id is the one LoginView stored, so these direct posts fill the same cart the
		// screens will read; product 1 is the shampoo and product 5 the spray.
		post("cart/add", "quote_id", prefs().getString("quoteid", null), "productid", "1", "qty", "2");
		post("cart/add", "quote_id", prefs().getString("quoteid", null), "productid", "5", "qty", "1");
		// Opened with the intent LoginView started, as the app itself would open it.
		HomeView view = open(HomeView.class, intent);
		// call_us is stored once the home/index reply has been handled, so after this wait the
		// home screen's data has loaded.
		waitFor(() -> prefs().getString("call_us", null) != null);
		return view;
	}

	/** dd/MM/yyyy, five days ahead, so no delivery time lies in the past. */
	private static String dayAhead(Calendar day) {
		// Moves the caller's own Calendar, so the caller can read the same day back to set the
		// date picker.
		day.add(Calendar.DAY_OF_MONTH, 5);
		// Two-digit day, two-digit month and four-digit year, all taken from the one argument;
		// this is the text the delivery date field is expected to show.
		return String.format(Locale.US, "%1$td/%1$tm/%1$tY", day);
	}

	@Test
	public void priceListShowsCmsPageAndOpensCart() throws Exception {
		HomeView home = home();
		click(home, R.id.news);
		HerNewsView news = open(HerNewsView.class, nextStarted(home));
		ShadowWebView web = shadowOf((WebView) news.findViewById(R.id.webview));
		// The page is built from the CMS reply on a background task, so the load happens after
		// onCreate and must be waited for.
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
		assertEquals("file:///android_asset/", web.getLastLoadDataWithBaseURL().baseUrl);
		String page = web.getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("<td>Argan Repair Shampoo</td><td>$24.00</td><td>$5</td>"));
		assertTrue(page.contains("styles.css\" type=\"text/css\" rel=\"stylesheet\"/></head>"));

		click(news, R.id.cart_btn);
		// The cart button starts MakeMoneyView for a result; Robolectric records the intent and
		// does not run it.
		IntentForResult cart = shadowOf(news).getNextStartedActivityForResult();
		assertEquals(MakeMoneyView.class.getName(), cart.intent.getComponent().getClassName());
		assertEquals(1, cart.requestCode);
	}

	@Test
	public void priceListShowsInternalErrorWhenReplyIsNotJson() {
		String cms = AppConstants.get_cms_url;
		// Swapping the path for a PNG under media gives a reply from the same server that is not
		// JSON.
		AppConstants.get_cms_url = System.getProperty("base_url").replace("index.php/mobile/", "media/logo.png");
		try {
			HerNewsView news = open(HerNewsView.class, new Intent());
			assertEquals(AppConstants.internal_error, alertMessage());
			assertEquals(AppConstants.internal_error, text(news, R.id.net_panel));
			// No page is loaded into the web view when the reply cannot be parsed.
			assertNull(shadowOf((WebView) news.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
		} finally {
			// Restored in finally, so the changed URL does not stay in the static field after a
			// failing assertion.
			AppConstants.get_cms_url = cms;
		}
	}

	@Test
	public void seekBarPicksPriceAndCheckoutOpens() throws Exception {
		HomeView home = home();
		click(home, R.id.cart_btn);
		IntentForResult cart = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(1, cart.requestCode);
		MakeMoneyView money = open(MakeMoneyView.class, cart.intent);
		// The cart arrives asynchronously and the price text stays empty until it does.
		waitFor(() -> !text(money, R.id.your_price).isEmpty());
		assertEquals("$13", text(money, R.id.your_price));
		assertEquals("$68.67", text(money, R.id.client_price)); // 63.00 * 1.09
		assertEquals("100% of your commission", text(money, R.id.your_desc));

		((SeekBar) money.findViewById(R.id.point_bar)).setProgress(3);
		// setProgress calls the bar's listener at once, so no wait is needed; keeping 3 of the 13
		// commission is the 23.08% shown below.
		assertEquals("$3", text(money, R.id.your_price));
		assertEquals("$57.77", text(money, R.id.client_price)); // (63.00 - 10) * 1.09
		assertEquals("23.08% of your commission", text(money, R.id.your_desc));
		// The chosen split is stored as text for the screens that follow.
		assertEquals("3", prefs().getString("you_paid", null));
		assertEquals("57.77", prefs().getString("client_pays", null));

		click(money, R.id.checkout);
		IntentForResult checkout = shadowOf(money).getNextStartedActivityForResult();
		assertEquals(CheckoutView.class.getName(), checkout.intent.getComponent().getClassName());
		assertEquals(1, checkout.requestCode);
	}

	@Test
	public void checkoutChangesCartAndDeliveryThenOpensOrderComplete() throws Exception {
		home();
		MakeMoneyView money = open(MakeMoneyView.class, new Intent());
		SeekBar bar = money.findViewById(R.id.point_bar);
		// The bar's maximum becomes 13, the whole commission, once the cart has loaded; SeekBar
		// clamps progress to its maximum, so setting 3 earlier could be cut short.
		waitFor(() -> bar.getMax() == 13);
		bar.setProgress(3);
		click(money, R.id.checkout);
		CheckoutView checkout = open(CheckoutView.class, shadowOf(money).getNextStartedActivityForResult().intent);
		LinearLayout lines = checkout.findViewById(R.id.checkout_list);
		// One row per product line once the checkout cart has loaded.
		waitFor(() -> lines.getChildCount() == 2);
		assertEquals("Argan Repair Shampoo", text(lines.getChildAt(0), R.id.pdt_name));
		assertEquals("$63.00", text(checkout, R.id.sub_total));
		assertEquals("$3", text(checkout, R.id.comm_amt));
		assertEquals("$57.77", text(checkout, R.id.grand_total));

		View shampoo = lines.getChildAt(0);
		click(shampoo.findViewById(R.id.qty_plus));
		// The quantity change goes through the server, so the row updates later; 3 x 24.00 gives
		// 72.00, and adding the spray's 15.00 gives the 87.00 subtotal.
		waitFor(() -> text(shampoo, R.id.qty_text).equals("3"));
		assertEquals("$72.00", text(shampoo, R.id.row_total));
		assertEquals("$87.00", text(checkout, R.id.sub_total));
		click(lines.getChildAt(1).findViewById(R.id.remove_btn));
		// Waits for the server to drop the spray's row.
		waitFor(() -> lines.getChildCount() == 1);
		assertEquals("$65.40", text(checkout, R.id.grand_total)); // (72.00 - (15 - 3)) * 1.09

		Calendar day = Calendar.getInstance();
		String date = dayAhead(day);
		click(checkout, R.id.del_date);
		// Tapping the date field shows a DatePickerDialog; the day set here is the one dayAhead
		// moved to, and Calendar's zero-based month matches the picker's.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// The positive button hands the date to the screen's listener.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(checkout, R.id.del_date).equals(date));
		// A date five days ahead costs 5.00 shipping on its own.
		assertEquals("$5.00", text(checkout, R.id.ship_amt));
		click(checkout, R.id.del_time);
		// The time list is an alert with items; item 9 is the one the next wait expects to read
		// 06:00 PM.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
		waitFor(() -> text(checkout, R.id.del_time).equals("06:00 PM"));
		assertEquals("$10.00", text(checkout, R.id.ship_amt)); // later day 5.00, evening 5.00
		// Shipping is added after the 1.09 factor: 65.40 + 10.00 = 75.40.
		assertEquals("$75.40", text(checkout, R.id.grand_total));

		// The delivery location defaults to the salon name from the registered profile.
		assertEquals("Shear Joy", text(checkout, R.id.del_location));
		type(checkout, R.id.client_name, "Mia Wong");
		type(checkout, R.id.client_note, "Ring twice");
		click(checkout, R.id.submit_btn);
		// Submitting stores the order details in preferences and hands over to OrderCompleteView,
		// which places the order; checkout then finishes.
		assertEquals(OrderCompleteView.class.getName(), nextStarted(checkout).getComponent().getClassName());
		assertEquals("Mia Wong", prefs().getString("client_name", null));
		assertEquals("Ring twice", prefs().getString("client_note", null));
		assertEquals(date, prefs().getString("del_date", null));
		assertEquals("06:00 PM", prefs().getString("sel_time", null));
		assertTrue(checkout.isFinishing());
	}

	@Test
	public void checkoutRefusesEmptyClientName() throws Exception {
		home();
		CheckoutView checkout = open(CheckoutView.class, new Intent());
		// Waits for the cart so the refusal is checked on a fully loaded screen.
		waitFor(() -> ((LinearLayout) checkout.findViewById(R.id.checkout_list)).getChildCount() == 2);
		click(checkout, R.id.submit_btn);
		assertEquals("Please enter your client name", alertMessage());
		// No screen is started while the client name is missing.
		assertNull(shadowOf(checkout).getNextStartedActivity());
	}

	@Test
	public void orderCompletePlacesOrderAndStartsNewQuote() throws Exception {
		HomeView home = home();
		// The old quote id is kept to spot the new one the server issues once the order is placed.
		String quote = prefs().getString("quoteid", null), date = dayAhead(Calendar.getInstance());
		// These four preferences are what checkout stores on submit, so the screen starts from the
		// state a real checkout leaves.
		prefs().edit().putString("client_name", "Mia Wong").putString("client_note", "Ring twice")
				.putString("del_date", date).putString("sel_time", "06:00 PM").commit();
		OrderCompleteView done = open(OrderCompleteView.class, new Intent(home, OrderCompleteView.class));
		// A changed quote id shows the order went through and a fresh quote was started.
		waitFor(() -> !quote.equals(prefs().getString("quoteid", null)));
		assertEquals("0", prefs().getString("cart_count", null));
		// The new quote id in preferences matches the one the server now reports for this stylist.
		assertEquals(serverProfile(email).getString("quoteid"), prefs().getString("quoteid", null));
		// The stylist's first order as the server lists it, carrying the client name, the cart
		// lines and the salon address from registration.
		JSONObject order = post("customer/myOrder", "customerid", prefs().getString("cust_id", null))
				.getJSONArray("order_list").getJSONObject(0);
		assertEquals("Mia Wong", order.getString("client_name"));
		assertEquals("2 x Argan Repair Shampoo,1 x Heat Protect Spray", order.getString("product_info"));
		assertEquals("Shear Joy, 1 Main St, 12345", order.getString("delivery_location"));

		click(done, R.id.call_icon);
		Intent call = shadowOf(done).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call and SMS icons use the phone numbers home/index stored in preferences.
		assertEquals("tel:+15550100", call.getDataString());
		click(done, R.id.sms_icon);
		Intent sms = shadowOf(done).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:+15550101", sms.getDataString());
		click(done, R.id.menu_btn);
		assertEquals(HomeView.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		// Back is routed to HomeView as well.
		done.onBackPressed();
		assertEquals(HomeView.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
	}
}
