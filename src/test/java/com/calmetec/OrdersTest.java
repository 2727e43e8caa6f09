package com.calmetec;

import static com.calmetec.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import com.calmetec.view.HomeView;
import com.calmetec.view.OrderHistoryView;
import com.calmetec.view.OrderSuccessView;
import com.calmetec.view.ReferalView;
import com.calmetec.view.TakePictureView;

/** Jobs 15, 16, 17 and 19: order history, referral earnings, take a picture, order placed screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest {
	@Before
	public void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void orderHistoryShowsDetailAndCancelsPendingOrder() throws Exception {
		String email = newStylist();
		// One order of two shampoos for Mia Wong, placed on the server before the stylist logs in.
		JSONObject order = placeOrder(email, "Mia Wong");
		String number = order.getString("order_number");
		OrderHistoryView history = menu(home(email), R.id.order_his, OrderHistoryView.class);
		ListView list = history.findViewById(R.id.list);
		View row = row(list, 0);
		assertEquals(1, list.getCount());
		assertEquals("Mia Wong", text(row, R.id.stylist_name));
		// The summary line is built from the order's own client_cost and you_make figures.
		assertEquals("Client Cost: $" + order.getString("client_cost") + " | You Make: $" + order.getString("you_make"),
				text(row, R.id.overall));

		// Tapping the row opens the detail panel with the order's number, client, products and
		// delivery location.
		click(row.findViewById(R.id.order_list_lay));
		assertEquals(View.VISIBLE, history.findViewById(R.id.order_detail_lay).getVisibility());
		assertEquals(number, text(history.findViewById(R.id.order_num)));
		assertEquals("Mia Wong", text(history.findViewById(R.id.name)));
		assertEquals("2 x Argan Repair Shampoo", text(history.findViewById(R.id.pdts_ordered)));
		assertEquals("Shear Joy, 1 Main St, 12345", text(history.findViewById(R.id.delivery)));
		click(history, R.id.close_inner_btn);

		// A pending order shows Cancel as its status.
		assertEquals("Cancel", text(row, R.id.status));
		click(row.findViewById(R.id.status));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are You Sure Want To Cancel This Order?", shadowOf(ask).getMessage().toString());
		// Confirms the cancel; the idle runs what the button posted, and the result alert follows.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Order " + number + " has been cancelled.", alertMessage());
		// Runs the list refresh; the row is looked up again instead of reading the old view.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Cancelled", text(row(list, 0), R.id.status));
	}

	@Test
	public void pushWithOrderIdOpensThatOrdersPanel() throws Exception {
		String email = newStylist();
		// Two orders, so the detail shown later must come from the orderid extra and not simply be
		// the latest order.
		String first = placeOrder(email, "Mia Wong").getString("order_number");
		placeOrder(email, "Zoe Park");
		// Logs in so preferences hold this stylist.
		home(email);
		OrderHistoryView history = open(OrderHistoryView.class,
				new Intent().putExtra("is_push", true).putExtra("orderid", first));
		waitFor(() -> history.findViewById(R.id.order_detail_lay).getVisibility() == View.VISIBLE);
		assertEquals(first, text(history.findViewById(R.id.order_num)));
		assertEquals("Mia Wong", text(history.findViewById(R.id.name)));
	}

	@Test
	public void orderHistoryErrorShowsNoOrdersPanel() {
		// the stand-in answers a stylist without orders with an empty list; it refuses an unknown customer
		prefs().edit().putString("login", "true").putString("cust_id", "999999").putString("currency", "$").commit();
		OrderHistoryView history = open(OrderHistoryView.class, new Intent());
		waitFor(() -> history.findViewById(R.id.network_msg_lay).getVisibility() == View.VISIBLE);
		// The failure shows in the message panel and the list body is hidden.
		assertEquals("No Orders to display", text(history.findViewById(R.id.net_panel)));
		assertEquals(View.GONE, history.findViewById(R.id.body_lay).getVisibility());
	}

	@Test
	public void referralsShowTotalsAndOneRowPerReferredStylist() throws Exception {
		String a = newStylist(), b = newEmail();
		// b registers with a's stylist_code, which makes a the referrer.
		String code = serverProfile(a).getString("stylist_code");
		register(b, "Bea", code);
		placeOrder(b, "Mia Wong");   // subtotal 48.00, the referrer earns 5%
		ReferalView referrals = menu(home(a), R.id.referals, ReferalView.class);
		ListView list = referrals.findViewById(R.id.referal_list);
		View row = row(list, 0);
		// With a single referral order, this month's and the overall earnings are the same 2.40,
		// which is 5% of 2 x 24.00.
		assertEquals("$2.40", text(referrals.findViewById(R.id.referal_month_earn)));
		assertEquals("$2.40", text(referrals.findViewById(R.id.referal_overall_earn)));
		assertEquals(1, list.getCount());
		// The row names the referred stylist: Bea, with the surname Lee that register always sets.
		assertEquals("Bea Lee", text(row, R.id.stylist_name));
		assertEquals("This Month: $2.40 Earned", text(row, R.id.this_month));
		assertEquals("Overall: $2.40 Earned", text(row, R.id.overall));
	}

	@Test
	public void stylistWithoutReferralsSeesMessagePanel() throws Exception {
		String email = newStylist();
		ReferalView referrals = menu(home(email), R.id.referals, ReferalView.class);
		waitFor(() -> referrals.findViewById(R.id.network_msg_lay).getVisibility() == View.VISIBLE);
		// With no referrals, the message panel shows this text instead of a list.
		assertEquals("No Referrals to display", text(referrals.findViewById(R.id.net_panel)));
	}

	@Test
	public void cameraAndGalleryPicturesAreShownAndUploaded() throws Exception {
		String email = newStylist();
		TakePictureView screen = menu(home(email), R.id.take_a_pic, TakePictureView.class);
		ImageView shown = screen.findViewById(R.id.take_pic_img);

		click(screen, R.id.take_pic_camera);
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 40x30 bitmap handed back in the data extra, as a camera result carries it.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The screen shows that exact bitmap object.
		assertSame(photo, ((BitmapDrawable) shown.getDrawable()).getBitmap());
		// The thanks carries the stylist's first name and the picture's size as the upload reply
		// gives them.
		assertEquals("Thank you Ann, your picture (40x30) was received.", alertMessage());

		click(screen, R.id.take_pic_gallery);
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Robolectric's MediaStore.Images.Media.getBitmap reads no stream: it gives a blank 100x100 bitmap
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// The size is read back from the shown image instead of being fixed in the test.
		Bitmap chosen = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		assertNotSame(photo, chosen);
		assertEquals("Thank you Ann, your picture (" + chosen.getWidth() + "x" + chosen.getHeight() + ") was received.",
				alertMessage());
	}

	@Test
	public void cameraResultWithoutPictureIsRefused() {
		TakePictureView screen = open(TakePictureView.class, new Intent());
		click(screen, R.id.take_pic_camera);
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		// An OK result that carries no data extra.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals("The picture could not be read", alertMessage());
	}

	@Test
	public void orderPlacedScreenOpensWithMenuHeader() {
		// Seeded by hand, since this screen reads its header and badge from preferences.
		prefs().edit().putString("salon_name", "Shear Joy").putString("salon_address", "1 Main St")
				.putString("stylist_code", "STY1007").putString("cart_count", "3").commit();
		OrderSuccessView done = open(OrderSuccessView.class, new Intent());
		assertEquals(done.HelveticaNeue_0, ((TextView) done.findViewById(R.id.order_place_text)).getTypeface());
		assertEquals(done.Futura_Oblique, ((TextView) done.findViewById(R.id.products)).getTypeface());
		assertEquals(View.VISIBLE, done.cart_text.getVisibility());
		assertEquals("3", text(done.cart_text));
		assertEquals("Shear Joy", text(done.findViewById(R.id.cust_name)));
		assertEquals("1 Main St", text(done.findViewById(R.id.cust_street)));
		// The third header line shows the stylist code.
		assertEquals("STY1007", text(done.findViewById(R.id.cust_city)));
		click(done, R.id.menu_btn);
		assertEquals(View.VISIBLE, done.findViewById(R.id.menu_lay).getVisibility());
	}

	/** Set-up: the account orders 2 shampoos for a client, delivered in two days; returns order_success. */
	private static JSONObject placeOrder(String email, String client) throws Exception {
		// The profile from a login post gives the quote and customer ids the order needs.
		JSONObject who = serverProfile(email);
		String quote = who.getString("quoteid");
		post("cart/add", "quote_id", quote, "productid", "1", "qty", "2");
		// The date is today plus two days in yyyy-MM-dd form, with a 10:00 slot.
		return post("cart/createOrder", "quote_id", quote, "customerid", who.getString("customerid"), "client_name",
				client, "date", LocalDate.now().plusDays(2).toString(), "time", "10:00").getJSONObject("order_success");
	}

	/** Logs in by driving LoginView and opens home, waiting for home/index (currency). */
	private static HomeView home(String email) {
		HomeView home = open(HomeView.class, logIn(email));
		// currency is stored once home/index has been handled, so the menu is ready to use.
		waitFor(() -> prefs().getString("currency", null) != null);
		return home;
	}

	/** Taps a side menu item and opens the screen it starts. */
	private static <T extends Activity> T menu(HomeView home, int item, Class<T> screen) {
		click(home, R.id.menu_btn);
		click(home, item);
		Intent next = nextStarted(home);
		// Fails at once when the item starts a different screen than expected.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	private static View row(ListView list, int i) {
		// Rows appear only once the list's data has loaded.
		waitFor(() -> list.getChildCount() > i);
		return list.getChildAt(i);
	}
}
