package com.calmetec;

import static com.calmetec.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import antistatic.spinnerwheel.WheelVerticalView;
import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.calmetec.constants.AppConstants;
import com.calmetec.view.EditProfileView;
import com.calmetec.view.HerNewsView;
import com.calmetec.view.HomeView;
import com.calmetec.view.LoginView;
import com.calmetec.view.OrderHistoryView;
import com.calmetec.view.ReferalView;
import com.calmetec.view.TakePictureView;

/** Jobs 5 to 8: the home page, the product popup, adding to the cart and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Before
	public void backend() throws Exception {
		Backend.start();
	}

	private static HomeView home(Intent intent) {
		HomeView home = open(HomeView.class, intent);
		// The list gets its adapter once the home/index reply has been handled, so this wait marks
		// the page as loaded.
		waitFor(() -> ((ListView) home.findViewById(R.id.list)).getAdapter() != null);
		return home;
	}

	/** Taps a product row and waits for the popup's price. */
	private static void openProduct(HomeView home, int row) {
		ListView list = home.findViewById(R.id.list);
		// getView builds a fresh row through the adapter instead of finding an on-screen child, so
		// it works whether or not the list has laid out its rows; tapping its list_lay opens the
		// popup at once.
		click(list.getAdapter().getView(row, null, list).findViewById(R.id.list_lay));
		assertEquals(View.VISIBLE, home.findViewById(R.id.pdt_detail_lay).getVisibility());
		// The price shows only after the product details come back from the server.
		waitFor(() -> home.findViewById(R.id.pdt_price).getVisibility() == View.VISIBLE);
	}

	private static JSONObject cartInfo() throws Exception {
		// The cart as the server holds it for the stored quote id, not as the screen shows it.
		return post("cart/info", "quote_id", prefs().getString("quoteid", null)).getJSONObject("info");
	}

	@Test
	public void homeShowsProductsBannersLogoAndCartCount() throws Exception {
		Intent intent = logIn(newStylist());
		// Three of product 2 are added on the server before home opens, so the badge count must
		// come from the server.
		post("cart/add", "quote_id", prefs().getString("quoteid", null), "productid", "2", "qty", "3");
		HomeView home = home(intent);
		ListView list = home.findViewById(R.id.list);
		List<String> names = new ArrayList<>();
		// Reads each row's name through the adapter, in list order.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(text(list.getAdapter().getView(i, null, list), R.id.cat_name));
		assertEquals(List.of("Argan Repair Shampoo", "Silk Finish Conditioner", "Volume Styling Mousse",
				"Salon Hair Colour", "Heat Protect Spray"), names);
		ViewFlipper banners = home.findViewById(R.id.banner_image);
		assertEquals(View.VISIBLE, banners.getVisibility());
		assertEquals(2, banners.getChildCount());
		assertEquals(60, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.logo_btn)).getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, home.findViewById(R.id.cart_count_text).getVisibility());
		assertEquals("3", text(home, R.id.cart_count_text));
		JSONObject page = post("home/index", "customer_id", prefs().getString("cust_id", null)).getJSONObject("message");
		// home/index reports the quote id that login stored, and the currency and both phone
		// numbers are found in preferences as well.
		assertEquals(page.getString("quoteid"), prefs().getString("quoteid", null));
		assertEquals("$", prefs().getString("currency", null));
		assertEquals("+15550100", prefs().getString("call_us", null));
		assertEquals("+15550101", prefs().getString("sms_us", null));
	}

	@Test
	public void simpleProductPopupShowsImagesAndPrice() throws Exception {
		HomeView home = home(logIn(newStylist()));
		openProduct(home, 0);
		// issue 10 slip 2: the price was empty
		assertEquals("$ 24.00", text(home, R.id.pdt_price));
		// The popup's cover flow holds one image per mediainfo entry of product 1.
		int images = post("product/productinfo", "productid", "1").getJSONObject("product_images").getJSONArray("mediainfo").length();
		assertEquals(images, ((FancyCoverFlow) home.findViewById(R.id.pdt_img)).getAdapter().getCount());
		// A simple product has no option wheels, so their row stays hidden.
		assertEquals(View.GONE, home.findViewById(R.id.spinner_lay).getVisibility());
	}

	@Test
	public void configurableProductWheelsChangePriceAndVariantAdded() throws Exception {
		HomeView home = home(logIn(newStylist()));
		openProduct(home, 3);
		// Row 3 is a configurable product with two option wheels, which the screen creates with
		// ids 1 and 2.
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.spinner_lay)).getChildCount());
		WheelVerticalView colour = home.findViewById(1), size = home.findViewById(2);
		assertEquals("$ 30.00", text(home, R.id.pdt_price));
		// Moving the colour wheel to item 2 changes the price at once, from 30.00 to 32.00.
		colour.setCurrentItem(2, true);
		assertEquals("$ 32.00", text(home, R.id.pdt_price));
		long t = SystemClock.uptimeMillis();
		// A 100-pixel upward drag on the size wheel, pressed at y 200 and released at y 100, moves
		// it on by one item, to 1.
		size.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		size.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
		size.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
		assertEquals(1, size.getCurrentItem());
		assertEquals("$ 48.00", text(home, R.id.pdt_price));
		// Adding closes the popup once the server has answered.
		click(home, R.id.cart_lay);
		waitFor(() -> home.findViewById(R.id.pdt_detail_lay).getVisibility() == View.GONE);
		JSONArray lines = cartInfo().getJSONArray("productiteminfo");
		assertEquals(1, lines.length());
		// The cart line carries the chosen options and the variant's price.
		assertEquals("Colour: Red / Size: Large", lines.getJSONObject(0).getString("name_option"));
		assertEquals("48.00", lines.getJSONObject(0).getString("base_price"));
		// issue 14 find 4: the simple product next went out with the variant id of this one
		openProduct(home, 0);
		// The simple shampoo added after the variant must land as its own second cart line.
		click(home, R.id.cart_lay);
		waitFor(() -> home.findViewById(R.id.pdt_detail_lay).getVisibility() == View.GONE);
		assertEquals(2, cartInfo().getJSONArray("productiteminfo").length());
	}

	@Test
	public void popupQuantityStaysInOneToNineAndAddShowsServersCount() throws Exception {
		HomeView home = home(logIn(newStylist()));
		openProduct(home, 1);
		// Minus at 1 leaves the count at 1, its floor.
		click(home, R.id.qty_minus);
		assertEquals("1", text(home, R.id.qty_text));
		// Nine taps from 1 would reach 10, but the count stops at 9.
		for (int i = 0; i < 9; i++)
			click(home, R.id.qty_plus);
		assertEquals("9", text(home, R.id.qty_text));
		click(home, R.id.qty_minus);
		// The 8 added is then checked three ways: the server's items_count, the badge and the
		// stored cart_count.
		click(home, R.id.cart_lay);
		waitFor(() -> home.findViewById(R.id.cart_count_text).getVisibility() == View.VISIBLE);
		assertEquals("8", cartInfo().getString("items_count"));
		assertEquals("8", text(home, R.id.cart_count_text));
		assertEquals("8", prefs().getString("cart_count", null));
	}

	/** A finger tap on the middle of the view as it lies on screen: what is on top there gets it. */
	private static void tapOn(View view) {
		// Waits past the screens' one-second tap guard, as click does.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre of the view in window coordinates; a view at x 0 and 60 wide gives x 30.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Sent to the root view, so normal hit testing picks the view that gets the tap;
		// performClick on the view itself would skip any view lying over it.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Lets work the tap posted on the main looper run before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static Intent menuItem(HomeView home, int id) {
		// Each item is reached by opening the menu first; click calls performClick directly, so no
		// overlay stands in the way.
		click(home, R.id.menu_btn);
		click(home, id);
		return nextStarted(home);
	}

	@Test
	public void sideMenuSlidesAndOpensItsScreens() throws Exception {
		HomeView home = home(logIn(newStylist()));
		View main = home.findViewById(R.id.main_inner), menu = home.findViewById(R.id.menu_lay);
		tapOn(home.findViewById(R.id.menu_btn));
		assertEquals(View.VISIBLE, menu.getVisibility());
		int width = home.findViewById(R.id.more_lay).getMeasuredWidth();
		assertTrue(width > 0);
		// Open, the main content is shifted right by the menu's measured width.
		assertEquals(width, main.getTranslationX(), 0.5f);
		// open, the content (with the menu button) lies under an overlay that takes the tap and closes
		tapOn(home.findViewById(R.id.menu_btn));
		assertEquals(0f, main.getTranslationX(), 0.5f);
		assertEquals(View.GONE, menu.getVisibility());

		// Profile and edit both open EditProfileView and differ only in the is_direct extra.
		Intent profile = menuItem(home, R.id.profile), edit = menuItem(home, R.id.edit_btn);
		assertEquals(EditProfileView.class.getName(), profile.getComponent().getClassName());
		assertFalse(profile.getBooleanExtra("is_direct", true));
		assertEquals(EditProfileView.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("is_direct", false));
		assertEquals(OrderHistoryView.class.getName(), menuItem(home, R.id.order_his).getComponent().getClassName());
		assertEquals(ReferalView.class.getName(), menuItem(home, R.id.referals).getComponent().getClassName());
		assertEquals(HerNewsView.class.getName(), menuItem(home, R.id.news).getComponent().getClassName());
		assertEquals(TakePictureView.class.getName(), menuItem(home, R.id.take_a_pic).getComponent().getClassName());
		Intent again = menuItem(home, R.id.up_changes);
		assertEquals(HomeView.class.getName(), again.getComponent().getClassName());
		// Refreshing starts HomeView again with CLEAR_TASK, which drops the existing task's
		// activities.
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		Intent call = menuItem(home, R.id.call_us);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Call us dials the number home/index stored.
		assertEquals("tel:" + prefs().getString("call_us", null), call.getDataString());
	}

	@Test
	public void menuClearsCartThenLogsOut() throws Exception {
		Intent intent = logIn(newStylist());
		// Two sprays on the server make the badge count 2.
		post("cart/add", "quote_id", prefs().getString("quoteid", null), "productid", "5", "qty", "2");
		HomeView home = home(intent);
		assertEquals("2", text(home, R.id.cart_count_text));
		click(home, R.id.menu_btn);
		click(home, R.id.clear_cart);
		// Clearing goes through the server, and the badge hides once the count is zero.
		waitFor(() -> home.findViewById(R.id.cart_count_text).getVisibility() == View.GONE);
		assertEquals("0", prefs().getString("cart_count", null));
		assertEquals("0", cartInfo().getString("items_count"));

		// Kept to ask the server about this session after logout has wiped them from preferences.
		String session = prefs().getString("session_id", null), customer = prefs().getString("cust_id", null);
		click(home, R.id.menu_btn);
		click(home, R.id.logout);
		assertEquals(LoginView.class.getName(), nextStarted(home).getComponent().getClassName());
		// Logout sets login to false and removes the session, customer and quote ids.
		assertEquals("false", prefs().getString("login", null));
		assertNull(prefs().getString("session_id", null));
		assertNull(prefs().getString("cust_id", null));
		assertNull(prefs().getString("quoteid", null));
		// A second logout with the old ids comes back with status false, which the test takes as
		// the session already having ended on the server.
		assertEquals("false", post("customer/logout", "sessionid", session, "customerid", customer).getString("status"));
	}

	@Test
	public void clearCartReplyThatIsNotJsonShowsInternalError() throws Exception {
		HomeView home = home(logIn(newStylist()));
		String url = AppConstants.clear_cart_url;
		// Points clear cart at a PNG on the same server, so its reply is not JSON.
		AppConstants.clear_cart_url = System.getProperty("base_url").replace("/index.php/mobile/", "/media/logo.png");
		try {
			click(home, R.id.menu_btn);
			click(home, R.id.clear_cart);
			// issue 10 slip 3: the message was null and updateClearCart crashed
			assertEquals(AppConstants.internal_error, alertMessage());
		} finally {
			// Put back in finally so the swapped URL does not outlive the test.
			AppConstants.clear_cart_url = url;
		}
	}
}
