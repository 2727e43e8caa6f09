/*
 * Holds the app's shared settings (backend endpoint URLs, request credentials and user-facing
 * message strings) plus helpers for building alert dialogs and downloading images. Each endpoint
 * URL is concatenated from base_url once, when the class is initialised, so the base_url system
 * property has to be set before first use, and reassigning base_url later leaves the URLs
 * unchanged. getListImage returns the raw downloaded bytes, while loadBitmap buffers the download
 * in memory, reads the image bounds, then decodes a downsampled Bitmap. Both close their streams
 * through closeStream in finally and return null on failure instead of throwing. Both block on
 * network I/O, so they belong off Android's main thread.
 */
package com.calmetec.constants;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class AppConstants {
	// the system property base_url points the app at another backend, e.g. the stand-in on this machine
	static String base_url = System.getProperty("base_url", "http://www.salon-shop.example/index.php/mobile/");

	public static String security_key = "YOUR_SECURITY_KEY";
	public static String appid = "YOUR_APP_ID";
	public static String device_type = "2";
	public static String net_fail_msg = "Network Failure";
	/**
	 * ServerConnection returns this text in place of a response body on a non-200 status or an
	 * exception, so a caller can detect failure by comparing against it.
	 */
	public static String net_fail_text = "network";
	public static String internal_error = "Internal Server Error";

	public static String alert_title = "Information";
	public static String alert_pos_but = "Ok";
	public static String alert_neg_but = "Cancel";
	/**
	 * One list shared by the whole process; ArrayList is not synchronized, so access to it should
	 * stay on a single thread.
	 */
	public static ArrayList<ProgressDialog> progStack = new ArrayList<ProgressDialog>();
	// all api's
	public static String home_url = base_url + "home/index";
	public static String login_url = base_url + "customer/login";
	public static String reg_url = base_url + "customer/register";
	public static String pdt_detail_url = base_url + "product/productinfo";
	public static String edit_prof_url = base_url + "customer/editprofile";
	public static String add_acrt_url = base_url + "cart/add";
	public static String cart_info_url = base_url + "cart/info";
	public static String cart_update_url = base_url + "cart/updateqty";
	public static String cart_delete_url = base_url + "cart/remove";
	public static String logout_url = base_url + "customer/logout";
	public static String forgot_pwd_url = base_url + "customer/forgotpassword";
	public static String get_cms_url = base_url + "cms/getCmsContent";
	public static String create_order_url = base_url + "cart/createOrder";
	public static String del_date_url = base_url + "cart/deliveryDate";
	public static String del_time_url = base_url + "cart/deliveryTime";
	public static String order_list_url = base_url + "customer/myOrder";
	public static String cancel_order_url = base_url + "cart/orderCancel";
	public static String referal_url = base_url
			+ "customer/referralEarning";
	public static String take_pic_url = base_url
			+ "picture/picturemanage";
	public static String make_money_url = base_url
			+ "cart/makeMoney";
	public static String clear_cart_url = base_url + "cart/cartclear";

	public static String her_news_page_id = "price_list";
	public static String cancel_status="Cancel";
	public static String paid_status="Paid";

	/**
	 * Builds the dialog but does not display it, so the caller must call show(), as
	 * CommonValidation does. Because setCancelable(false) is set, Back and touches outside are
	 * ignored and only the Ok button closes it. The empty listener is enough because an
	 * AlertDialog button dismisses the dialog by itself.
	 */
	public static AlertDialog showAlert(Context con, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setTitle(AppConstants.alert_title);
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton(AppConstants.alert_pos_but, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		AlertDialog alert = builder.create();
		return alert;
	}

	/**
	 * Any failure, such as a malformed URL, a connection error or a read error, is logged and
	 * turns into a null result rather than an exception. Bytes are pulled one read() call at a
	 * time through the buffered stream into a ByteArrayBuffer that starts at 500 bytes and grows
	 * as needed.
	 */
	public static byte[] getListImage(String url) {
		URL imageUrl;
		InputStream is = null;
		try {
			imageUrl = new URL(url);

			URLConnection ucon = imageUrl.openConnection();
			is = ucon.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(is);

			ByteArrayBuffer baf = new ByteArrayBuffer(500);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}

			return baf.toByteArray();

		} catch (Exception ex) {
			Log.d("ImageManager", "Error: " + ex.toString());
		} finally {
			// Runs after the return value has been built, so the array is complete before the
			// stream closes.
			closeStream(is);
		}
		return null;
	}

	private static final int IO_BUFFER_SIZE = 4 * 1024;
	private static final String TAG_iamge = "Image";

	public static Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new URL(url).openStream(), IO_BUFFER_SIZE);

			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			copy(in, out);
			out.flush();

			byte[] data = dataStream.toByteArray();

			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeByteArray allocates no pixels and returns null;
			// it only fills outWidth and outHeight, so the null stored in bitmap here is expected.
			options.inJustDecodeBounds = true;
			options.inDither = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length , options);

			final int reqHeight = 500;
			final int reqWidth = 500;

			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			// Worked example: for a 2000x1500 image, halfHeight is 1000 and halfWidth is 750. With
			// inSampleSize 1 both exceed 500, so it doubles to 2. Then 500 > 500 fails and the
			// loop stops, giving a decode of about 1000x750. A 600x400 image enters the branch,
			// but its halves of 300 and 200 fail the loop test immediately, so it is decoded at
			// full size.
			if (height > reqHeight || width > reqWidth) {

				final int halfHeight = height / 2;
				final int halfWidth = width / 2;

				// Calculate the largest inSampleSize value that is a power of 2 and keeps both
				// height and width larger than the requested height and width.
				while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
					inSampleSize *= 2;
				}
			}

			// Decode bitmap with inSampleSize set
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = inSampleSize;
			options2.inDither = false;
			options2.inPurgeable = true;
			options2.inInputShareable = true;
			// Any failure in this block leaves bitmap null, so callers must handle a null return.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options2);

		} catch (Exception e) {
			Log.e(TAG_iamge, "Could not load Bitmap from: " + url);
		} finally {
			// Both streams go through closeStream, which tolerates null, so a failure before
			// either stream was created still reaches the return.
			closeStream(in);
			closeStream(out);
		}
		return bitmap;
	}

	/**
	 * Writes only the bytes actually read in each pass, so a short final chunk is not padded; it
	 * stops at end of stream and leaves both streams open.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
	

	/**
	 * Accepts null and swallows any IOException from close after logging it, so cleanup in a
	 * finally block never replaces the method's own result.
	 */
	private static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				Log.e("", "Could not close stream", e);
			}
		}
	}

}
