/*
 * Receives GCM push messages, broadcasts their text inside the app and posts a notification whose
 * tap target depends on the login preference and the message's reference. onMessage stores
 * reference and, for order-related references, orderid in instance fields that
 * generateNotification then reads to pick the activity, so those two calls must run in that order.
 * onRegistered saves the registration token under device_token in default shared preferences and
 * passes it to App42 so the server can address this device. A static counter numbers the
 * notifications and serves as their id until resetMsgCount clears it.
 */
package com.calmetec;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.calmetec.view.HomeView;
import com.calmetec.view.LoginView;
import com.calmetec.view.OrderHistoryView;
import com.calmetec.view.ReferalView;
import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.App42Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

	public class GCMIntentService extends GCMBaseIntentService {

		/**
		 * Read once, by the constructor, so setSenderId must run before the system creates this
		 * service for a new value to reach the base class.
		 */
		public static String PROJECT_NUMBER = "";
		static final String LARGE_IMAGE_URL = "";
		// Public Fields
		public static final String DISPLAY_MESSAGE_ACTION = "com.example.samplepush.DISPLAY_MESSAGE";
		public static final String EXTRA_MESSAGE = "message";

		/**
		 * Written by onMessage and read by generateNotification when it chooses the activity to
		 * open.
		 */
		public String reference = "";
		/**
		 * Only replaced when reference is new order, completion or shipment; for other references
		 * it keeps its previous value.
		 */
		public String orderid = "";

		/**
		 * Shared by every instance; pre-incremented per notification and used both as the badge
		 * number and as the notification id.
		 */
		static int msgCount = 0;

		public GCMIntentService() {
			super(PROJECT_NUMBER);
		}

		@Override
		protected void onError(Context context, String errorId) {
		}

		@Override
		protected void onMessage(Context context, Intent intent) {
			Log.i(GCMBaseIntentService.class.getSimpleName(),
					"**********Received message *************"
							+ intent.getExtras().getString("message") + "===="
							+ intent.getExtras().getString("reference"));

			String message = intent.getExtras().getString("message");
			reference = intent.getExtras().getString("reference");
			// A message without a reference leaves orderid untouched and later opens HomeView for
			// a logged-in user.
			if (reference != null) {
				if (reference.equalsIgnoreCase("new order")
						|| reference.equalsIgnoreCase("completion")
						|| reference.equalsIgnoreCase("shipment")) {

					orderid = intent.getExtras().getString("orderid");

				}
			}

			displayMessage(context, message);
			generateNotification(context, message);
		}

		public static void setSenderId(String senderId) {
			PROJECT_NUMBER = senderId;
		}

		@Override
		protected void onRegistered(Context context, String registrationId) {
			// The token is stored locally under device_token before the App42 call.
			SharedPreferences preferences	= PreferenceManager.getDefaultSharedPreferences(this); 
			SharedPreferences.Editor editor	= preferences.edit();
			
			editor.putString("device_token",registrationId);
			editor.commit();
			
			// Reads back the value just written; commit writes synchronously, so the registration
			// id is what gets sent.
			String devide_token	=	PreferenceManager.getDefaultSharedPreferences(this).getString("device_token", null);
			registerWithApp42(devide_token);
		}

		private void registerWithApp42(String registrationId) {

			App42Log.debug(" Registering on Server ....");
			// Runs asynchronously against the currently logged-in App42 user; only the success
			// callback marks the device as registered on the server.
			App42API.buildPushNotificationService().storeDeviceToken(App42API.getLoggedInUser(), registrationId,
					new App42CallBack() {
						@Override
						public void onSuccess(Object response) {
							App42Log.debug(" ..... Registeration Success ....");
							GCMRegistrar.setRegisteredOnServer(App42API.appContext, true);

						}

						@Override
						public void onException(Exception ex) {
							App42Log.debug(" ..... Registeration Failed ....");
							App42Log.debug("storeDeviceToken :  Exception : on start up "
									+ ex);
						}
					});

		}

		/**
		 * Method called on device unregistered.
		 * */
		@Override
		protected void onUnregistered(Context context, String registrationId) {
		}

		/**
		 * Broadcasts the text under the message extra so any receiver listening for
		 * DISPLAY_MESSAGE_ACTION can show it.
		 */
		public void displayMessage(Context context, String message) {
			Intent appstart = new Intent(DISPLAY_MESSAGE_ACTION);
			appstart.putExtra(EXTRA_MESSAGE, message);
			context.sendBroadcast(appstart);
		}

		// resets the messages count
		public static void resetMsgCount() {
			msgCount = 0;
		}

		/**
		 * Create a notification to inform the user that server has sent a message.
		 * 
		 */

		public void generateNotification(Context context, String message) {

			int icon = R.drawable.ic_launcher;
			long when = System.currentTimeMillis();
			ComponentName receiver = new ComponentName(this, getClass());
			try {
				PackageManager pm = getPackageManager();
				ServiceInfo info = pm.getServiceInfo(receiver,
						PackageManager.GET_META_DATA);
				Bundle bundle = info.metaData;
				App42Log.debug(" Message Activity Name : "
						+ bundle.getString("onMessageOpen"));
				bundle.getString("onMessageOpen");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			String title = context.getString(R.string.app_name);

			// The login preference defaults to false, so a device that never stored it is sent to
			// LoginView.
			SharedPreferences preferences	= PreferenceManager.getDefaultSharedPreferences(this); 
			String login_status				=	preferences.getString("login", "false");
			Intent notificationIntent;
			if(login_status!=null && login_status.equalsIgnoreCase("true"))
			{
				if(reference==null)
				{
					notificationIntent = new Intent(this, HomeView.class);
				}
				else
				{
					// These three references open the order history with is_push set and the
					// orderid captured in onMessage.
					if(reference.equalsIgnoreCase("new order") || reference.equalsIgnoreCase("completion") || reference.equalsIgnoreCase("shipment"))
					{
						notificationIntent = new Intent(this, OrderHistoryView.class);
						notificationIntent.putExtra("is_push", true);
						notificationIntent.putExtra("orderid", orderid);
					}
					else if(reference.equalsIgnoreCase("referral order"))
					{
						notificationIntent = new Intent(this, ReferalView.class);
					}
					else
					{
						notificationIntent = new Intent(this, HomeView.class);
					}
				}
			}
			else
			{
				notificationIntent = new Intent(this, LoginView.class);
			}
			
			

			// Truncating the millisecond clock to int gives each call a different request code, so
			// earlier pending intents are not replaced.
			int requestID 	= 	(int) System.currentTimeMillis();

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			// A unique action makes each intent distinct for PendingIntent matching, which ignores
			// extras, so FLAG_UPDATE_CURRENT cannot overwrite the orderid of an older
			// notification.
			notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
			PendingIntent intent = PendingIntent.getActivity(context, requestID,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new NotificationCompat.Builder(context)
					.setContentTitle(title)
					.setContentText(message)
					.setContentIntent(intent)
					.setSmallIcon(icon)
					.setWhen(when)
					.setNumber(++msgCount)
					.setLights(Color.YELLOW, 1, 2)
					.setAutoCancel(true).build();

			notification.defaults |= Notification.DEFAULT_SOUND;

			notification.defaults |= Notification.DEFAULT_VIBRATE;

			// Using the counter as id keeps notifications separate: three messages get ids 1, 2
			// and 3; after resetMsgCount the next one gets id 1 again and replaces the first.
			notificationManager.notify(msgCount, notification);

		}

		/**
		 * gets the bitmap from the given url
		 * 
		 * @param src
		 *            url
		 * @return Bitmap from the url
		 */
		public static Bitmap getBitmapFromURL(String src) {
			// Stays null if the URL is malformed, the connection fails or the stream cannot be
			// decoded, so callers must handle a null result.
			Bitmap bitmap = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(src);
				connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(input);
			} catch (IOException e) {
				e.printStackTrace();

			} finally {
				// Runs whether or not an IOException occurred, releasing the connection in both
				// cases.
				if (connection != null)
					connection.disconnect();
			}
			return bitmap;
		}
	}
