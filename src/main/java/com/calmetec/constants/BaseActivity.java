/*
 * Shared base for the app's screens: it loads fonts and the stored session values, then wires a
 * slide-out side menu, a cart badge, simple headers, a network-error panel and a shared progress
 * dialog. setFonts must run before header(), because header() reads the typefaces, getPref and
 * cart_count that setFonts fills, and both must run after the screen's layout is set so
 * findViewById finds the views. Menu taps start other screens or call HomeController, and
 * updateClearCart and updatelogout apply the results to preferences and the UI. DispBitmap crops a
 * product image into a ringed circle off the UI thread and puts it into a list adapter row.
 */
package com.calmetec.constants;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmetec.R;
import com.calmetec.controller.HomeController;
import com.calmetec.view.EditProfileView;
import com.calmetec.view.HerNewsView;
import com.calmetec.view.HomeView;
import com.calmetec.view.LoginView;
import com.calmetec.view.MakeMoneyView;
import com.calmetec.view.OrderHistoryView;
import com.calmetec.view.ReferalView;
import com.calmetec.view.TakePictureView;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

/**
 * Only popup_animation registers this activity as an animation listener, and all three listener
 * callbacks here are empty.
 */
@SuppressLint("NewApi")
public class BaseActivity extends Activity implements Animation.AnimationListener {
	/**
	 * Null until setFonts runs; most other methods read or write preferences through it.
	 */
	protected SharedPreferences getPref;
	RelativeLayout menu_lay;
	public ImageView menu_btn, close_btn, cart_btn, edit_btn;
	public RelativeLayout more_lay, main_inner, body_lay;
	public Typeface AvenirNextLTPro_Bold, AvenirNextLTPro_Regular,AvenirNextLTPro_UltLtCn, Futura_Oblique,FuturaExtended, HelveticaNeue_0,HelveticaNeueBold_0,HelveticaNeueLight_0, HelveticaNeue_Thin,HelveticaNeueUltraLight_0;
	public TextView cart_text, header_text;
	/**
	 * Last accepted tap time for each control, from SystemClock.elapsedRealtime(). A handler
	 * ignores any tap within 1000 ms of its own last accepted one; menu_btn and the overlay share
	 * moreTime.
	 */
	long moreTime = 0 ,menuTime = 0 ,logTime = 0 ,callTime = 0 ,ord_hisTime = 0, cartTime = 0 ,take_picTime = 0 ,profTime = 0 ,newsTime = 0,ref_hisTime = 0;
	long upTime=0 ,clearTime=0;
	ObjectAnimator anima, anim_in;
	ProgressDialog progDialiog;
	/**
	 * Copies of the preference values taken once, in setFonts; later preference changes do not
	 * update them.
	 */
	public String login_status, session_id, cust_id, quoteid, currency,cart_count;
	public Animation popupShow, popupHide;
	/**
	 * Display density factor, e.g. 2.0 on a screen with 320 dpi; zero until setDeviceResolution
	 * runs.
	 */
	public float density = 0;
	public int width_res = 0;
	LinearLayout	network_msg_lay;
	TextView net_panel;

	/**
	 * Stores the density factor and the default display's width in pixels; header, inner_header
	 * and profile_header all call this.
	 */
	public void setDeviceResolution() {
		density = getResources().getDisplayMetrics().density;
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics( outMetrics);
		 width_res = outMetrics.widthPixels;
	}
	/**
	 * Besides loading typefaces from assets, it opens the default preferences, caches the session
	 * values and creates the progress dialog, so showProgDialiog shows nothing until this has run.
	 */
	public void setFonts() {

		AvenirNextLTPro_Bold = Typeface.createFromAsset(getAssets(),
				"AvenirNextLTPro_Bold.otf");
		AvenirNextLTPro_Regular = Typeface.createFromAsset(getAssets(),
				"AvenirNextLTPro_Regular.otf");
		AvenirNextLTPro_UltLtCn = Typeface.createFromAsset(getAssets(),
				"AvenirNextLTPro_UltLtCn.otf");
		Futura_Oblique = Typeface.createFromAsset(getAssets(),
				"Futura_Oblique.ttf");
		FuturaExtended = Typeface.createFromAsset(getAssets(),
				"FuturaExtended.ttf");
		HelveticaNeue_0 = Typeface.createFromAsset(getAssets(),
				"HelveticaNeue_0.ttf");
		HelveticaNeueBold_0 = Typeface.createFromAsset(getAssets(),
				"HelveticaNeueBold_0.ttf");
		HelveticaNeueLight_0 = Typeface.createFromAsset(getAssets(),
				"HelveticaNeueLight_0.ttf");
		HelveticaNeue_Thin = Typeface.createFromAsset(getAssets(),
				"HelveticaNeue_Thin.otf");
		HelveticaNeueUltraLight_0 =Typeface.createFromAsset(getAssets(),
				"HelveticaNeueUltraLight_0.ttf");
		
		getPref = PreferenceManager.getDefaultSharedPreferences(this);
		login_status = getPref.getString("login", null);
		session_id = getPref.getString("session_id", null);
		cust_id = getPref.getString("cust_id", null);
		quoteid = getPref.getString("quoteid", null);
		cart_count = getPref.getString("cart_count", null);
		currency=getPref.getString("currency", null);
		 progDialiog=new ProgressDialog(this);
	
	}
	/**
	 * Must run before display_error, which uses the three views found here.
	 */
	public void network_lay(){
		body_lay=(RelativeLayout)findViewById(R.id.body_lay);
		network_msg_lay=(LinearLayout) findViewById(R.id.network_msg_lay);
		net_panel=(TextView) findViewById(R.id.net_panel);
	}
	/**
	 * Hides the whole body and shows msg in the network panel instead; nothing here shows the body
	 * again.
	 */
	public void display_error(String msg){
		body_lay.setVisibility(View.GONE);
		network_msg_lay.setVisibility(View.VISIBLE);
		net_panel.setText(msg);
		
	}

	TextView news, take_a_pic, clear_cart, logout;
	TextView call_us, up_changes, profile, order_his, cust_street,events,referals;
	TextView cust_name, cust_city;
	/**
	 * Binds the side menu and header views, applies typefaces, fills the customer labels from
	 * preferences and attaches a debounced listener to each control.
	 */
	public void header(){

		// Lifts every StrictMode check for the calling thread on API levels above 8.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		menu_btn = (ImageView) findViewById(R.id.menu_btn);
		cart_btn = (ImageView) findViewById(R.id.cart_btn);
		cart_text = (TextView) findViewById(R.id.cart_count_text);
		more_lay = (RelativeLayout) findViewById(R.id.more_lay);
		main_inner = (RelativeLayout) findViewById(R.id.main_inner);
		menu_lay = (RelativeLayout) findViewById(R.id.menu_lay);
		cust_name = (TextView) findViewById(R.id.cust_name);
		cust_street = (TextView) findViewById(R.id.cust_street);
		cust_city = (TextView) findViewById(R.id.cust_city);
		edit_btn = (ImageView) findViewById(R.id.edit_btn);
		profile = (TextView) findViewById(R.id.profile);
		order_his = (TextView) findViewById(R.id.order_his);
		events = (TextView) findViewById(R.id.events);
		referals = (TextView) findViewById(R.id.referals);
		news = (TextView) findViewById(R.id.news);
		take_a_pic = (TextView) findViewById(R.id.take_a_pic);
		call_us = (TextView) findViewById(R.id.call_us);
		up_changes = (TextView) findViewById(R.id.up_changes);
		clear_cart = (TextView) findViewById(R.id.clear_cart);
		logout = (TextView) findViewById(R.id.logout);
		cust_name.setTypeface(Futura_Oblique);
		cust_street.setTypeface(AvenirNextLTPro_Bold);
		cust_city.setTypeface(AvenirNextLTPro_Regular);

		profile.setTypeface(HelveticaNeue_0);
		order_his.setTypeface(HelveticaNeue_0);
		events.setTypeface(HelveticaNeue_0);
		referals.setTypeface(HelveticaNeue_0);
		news.setTypeface(HelveticaNeue_0);
		take_a_pic.setTypeface(HelveticaNeue_0);
		call_us.setTypeface(HelveticaNeue_0);
		up_changes.setTypeface(HelveticaNeue_0);
		clear_cart.setTypeface(HelveticaNeue_0);
		logout.setTypeface(HelveticaNeue_0);
		
		// cart_text is bound a few lines above, which cart_count needs, and the count comes from
		// the value cached in setFonts.
		cart_count(cart_count);
		cust_name.setText(getPref.getString("salon_name", ""));
		cust_street.setText(getPref.getString("salon_address", ""));
		cust_city.setText(getPref.getString("stylist_code", ""));
		setDeviceResolution();

		// transparent overlay added over the content while the menu is open; tapping it closes the menu
		final RelativeLayout linear = new RelativeLayout(this);
		RelativeLayout.LayoutParams lay_param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(lay_param);
		linear.setBackgroundColor(Color.TRANSPARENT);
		linear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Closing through the overlay and through menu_btn share moreTime, so a tap on one
				// blocks the other for a second.
				if (SystemClock.elapsedRealtime() - moreTime >= 1000) {
					main_inner.removeView(linear);
					isSlide = false;
					animate();
					moreTime = SystemClock.elapsedRealtime();
				}
			}
		});

		menu_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - moreTime >= 1000) {
					if (isSlide) {
						isSlide = false;
						animate();
						main_inner.removeView(linear);
					} else {
						// Converting to dp and back gives the menu width in pixels again: 600 px
						// at density 2 gives 300, and 2 × 300 is 600, so the content moves right
						// by exactly the menu's width.
						float more_size = more_lay.getMeasuredWidth()
								/ getResources().getDisplayMetrics().density;

						anima = ObjectAnimator.ofFloat(main_inner,
								"translationX",
								new float[] { 0, density * more_size });
						anima.setDuration(500);
						anima.start();

						// The menu starts one width to the left, off screen, and slides to 0
						// alongside the content.
						anim_in = ObjectAnimator.ofFloat(menu_lay,
								"translationX",
								new float[] { (-more_size * density), 0 });
						anim_in.setDuration(500);
						anim_in.start();
						// Made visible as the slide begins; animate() hides it again when its
						// closing slide ends.
						menu_lay.setVisibility(View.VISIBLE);
						main_inner.addView(linear);
					}
					moreTime = SystemClock.elapsedRealtime();
				}
			}
		});

		logout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - logTime >= 1000) {
					// Session values are read fresh from preferences here, not from the cached
					// fields, so a value saved since setFonts is used.
					showProgDialiog();
					HomeController cntl = new HomeController(BaseActivity.this);
					String session_id = getPref.getString("session_id", "");
					String cust_id = getPref.getString("cust_id", "");
					cntl.logout(session_id, cust_id);
					animate();

					logTime = SystemClock.elapsedRealtime();
				}
			}
		});
		news.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - newsTime >= 1000) {
					isSlide = false;
					animate();
					main_inner.removeView(linear);
					showProgDialiog();
					Intent intent = new Intent(BaseActivity.this, HerNewsView.class);
					startActivity(intent);

					newsTime = SystemClock.elapsedRealtime();
				}
			}
		});
		 call_us.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					if(SystemClock.elapsedRealtime() - callTime >= 1000){
					String ph_no = getPref
							.getString("call_us", null);
					// ACTION_CALL dials straight away and needs the CALL_PHONE permission; the
					// number comes from the "call_us" preference.
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + ph_no));
					startActivity(intent);
					callTime = SystemClock.elapsedRealtime();
					}
				}
			});
		up_changes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - upTime >= 1000) {
					isSlide = false;
					animate();
					main_inner.removeView(linear);
					showProgDialiog();
					Intent intent = new Intent(BaseActivity.this, HomeView.class);
					// These flags start HomeView as the only activity in a fresh task, removing
					// every screen above and below it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);

					upTime = SystemClock.elapsedRealtime();
				}
			}
		});
		clear_cart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - clearTime >= 1000) {
					
					isSlide = false;
					animate();
					main_inner.removeView(linear);
					showProgDialiog();
					HomeController cntl= new HomeController(BaseActivity.this);
					// quoteid is read from preferences at tap time; updateClearCart applies the
					// outcome.
					cntl.clearCart(getPref.getString("quoteid", null));

					clearTime = SystemClock.elapsedRealtime();
				}
			}
		});
		order_his.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			if (SystemClock.elapsedRealtime() - ord_hisTime >= 1000) {
				isSlide = false;
				animate();
				main_inner.removeView(linear);
				showProgDialiog();
				Intent intent = new Intent(BaseActivity.this, OrderHistoryView.class);
				startActivity(intent);

				ord_hisTime = SystemClock.elapsedRealtime();
			}
		}
	});
		referals.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - ref_hisTime >= 1000) {
					isSlide = false;
					animate();
					main_inner.removeView(linear);
					showProgDialiog();
					Intent intent = new Intent(BaseActivity.this, ReferalView.class);
					startActivity(intent);
					ref_hisTime = SystemClock.elapsedRealtime();
				}
			}
		});
	take_a_pic.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			if (SystemClock.elapsedRealtime() - take_picTime >= 1000) {
				isSlide = false;
				animate();
				main_inner.removeView(linear);
				showProgDialiog();
				Intent intent = new Intent(BaseActivity.this, TakePictureView.class);
				startActivity(intent);
				take_picTime = SystemClock.elapsedRealtime();
			}
		}
	});


		// Same target screen as profile, but with is_direct true; the two handlers share profTime,
		// so a tap on either blocks both for a second.
		edit_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - profTime >= 1000) {
					isSlide = false;
					animate();
					main_inner.removeView(linear);
					showProgDialiog();
					Intent intent = new Intent(BaseActivity.this,EditProfileView.class);
					intent.putExtra("is_checkout", false);
					intent.putExtra("is_direct", true);
					startActivity(intent);
					profTime = SystemClock.elapsedRealtime();
				}
			}
		});
		// Opens EditProfileView with is_checkout and is_direct both false.
		profile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - profTime >= 1000) {
					isSlide = false;
					animate();
					main_inner.removeView(linear);
					showProgDialiog();
					Intent intent = new Intent(BaseActivity.this,EditProfileView.class);
					intent.putExtra("is_checkout", false);
					intent.putExtra("is_direct", false);
					startActivity(intent);

					profTime = SystemClock.elapsedRealtime();
				}
			}
		});
		
		cart_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - cartTime >= 1000) {
					showProgDialiog();
					Intent intent = new Intent(BaseActivity.this, MakeMoneyView.class);
					// Started for a result with request code 1.
					startActivityForResult(intent, 1);
					cartTime = SystemClock.elapsedRealtime();
				}
			}
		});
	}
	/**
	 * menu_btn reads this to choose between closing and opening; each menu handler clears it
	 * before closing.
	 */
	boolean isSlide = false;


	/**
	 * Hides the dialog first on both paths. On error it shows the response text in an alert;
	 * otherwise it stores "0" as the cart count and hides the badge.
	 */
	public void updateClearCart(Object response,boolean isError) {
		hideProgDialog();
		if(isError){
		AppConstants.showAlert(BaseActivity.this, response.toString()).show();
		}else{
			SharedPreferences.Editor ed = getPref.edit();
			ed.putString("cart_count", "0");
			ed.commit();
			cart_count("0");
		}
		
		
	}
	/**
	 * Runs the same way whatever isError and response hold: it marks the user logged out and drops
	 * session_id, cust_id and quoteid, while keeping other values such as cart_count and the salon
	 * details.
	 */
	public void updatelogout(Object response, boolean isError) {
		SharedPreferences.Editor edit = getPref.edit();
		edit.putString("login", "false");
		edit.remove("session_id");
		edit.remove("cust_id");
		edit.remove("quoteid");
		// commit() writes synchronously, so the values are saved before LoginView starts.
		edit.commit();
		finish();
		hideProgDialog();
		Intent intent = new Intent(BaseActivity.this, LoginView.class);
		// The clear-task flags leave LoginView alone in a new task, so Back cannot return to a
		// signed-in screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		BaseActivity.this.startActivity(intent);

	}

	/**
	 * Loads the show and hide animations and registers this activity as their listener; callers
	 * start them.
	 */
	public void popup_animation() {
		popupShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
		popupShow.setAnimationListener(this);

		popupHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
		popupHide.setAnimationListener(this);
	}
	/**
	 * Header for inner screens: the close button finishes the activity, with the same one-second
	 * guard as the menu.
	 */
	public void inner_header(){
		setDeviceResolution();
		header_text = (TextView) findViewById(R.id.header_text);
		close_btn = (ImageView) findViewById(R.id.close_btn);
		header_text.setTypeface(HelveticaNeue_0);
		close_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(SystemClock.elapsedRealtime() - closeTime >= 1000){
				finish();
				closeTime = SystemClock.elapsedRealtime();
				}
			}
		});
	}
	/**
	 * Like inner_header, but it also binds edit_btn without giving it a listener, so the calling
	 * screen must add one.
	 */
	public void profile_header(){
		setDeviceResolution();
		header_text = (TextView) findViewById(R.id.header_text);
		close_btn = (ImageView) findViewById(R.id.close_btn);
		edit_btn = (ImageView) findViewById(R.id.edit_btn);
		header_text.setTypeface(HelveticaNeue_0);
		close_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(SystemClock.elapsedRealtime() - closeTime >= 1000){
					finish();
				closeTime = SystemClock.elapsedRealtime();
				}
			}
		});
	
		
	}
	@SuppressLint("NewApi") 
	public void animate() {
		// Same width round trip as when opening: a 600 px menu at density 2 makes the content
		// slide from 600 back to 0 and the menu from 0 to -600.
		float more_size = more_lay.getMeasuredWidth()
				/ getResources().getDisplayMetrics().density;
		// Every call makes new animators and stores them in anima and anim_in, replacing the
		// opening ones.
		anima = ObjectAnimator.ofFloat(main_inner, "translationX", new float[] {
				density * more_size, 0 });
		anima.setDuration(500);
		anima.start();
		anim_in = ObjectAnimator.ofFloat(menu_lay, "translationX", new float[] {
				0, (-more_size * density) });
		anim_in.setDuration(500);
		anim_in.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Hidden only when the slide finishes, so the menu stays visible while it moves
				// out.
				menu_lay.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		anim_in.start();

	}
	/**
	 * Sets the enabled state on layout and, by recursion, on every view below it at any depth;
	 * each nested group is set by the first line of its own call.
	 */
	public static void disable(ViewGroup layout,boolean status) {
        layout.setEnabled(status);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                disable((ViewGroup)child,status);
            } else {
                child.setEnabled(status);
            }
        }
    }
	/**
	 * Keeps at most one loader on screen across all screens by dismissing every dialog in the
	 * shared AppConstants.progStack before showing this activity's own.
	 */
	public void showProgDialiog() {
		
		int size = AppConstants.progStack.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				ProgressDialog dia = AppConstants.progStack.get(i);
				if (dia != null && dia.isShowing()) {
					// A dismiss that throws, for example because the dialog's window is gone, is
					// ignored so the remaining dialogs still get dismissed.
					try {
						dia.dismiss();
					} catch (Exception e) {

					}
				}
			}
			AppConstants.progStack.clear();
		}

		// If this dialog is already showing, the stack has just been cleared and it is not added
		// back to it.
		if (progDialiog != null && !progDialiog.isShowing()) {
			progDialiog.show();
			// Set after show(), since the dialog builds its default layout on first show and this
			// call then replaces it with the loader layout.
			progDialiog.setContentView(R.layout.activity_loader);

			progDialiog.setCancelable(false);
			// Recorded in the shared stack so that any screen's hideProgDialog or showProgDialiog
			// can dismiss it.
			AppConstants.progStack.add(progDialiog);
		}
	}
	/**
	 * Dismisses every dialog in the shared stack, not only this activity's, then empties the
	 * stack; an empty stack does nothing.
	 */
	public void hideProgDialog() {
		int size = AppConstants.progStack.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				ProgressDialog dia = AppConstants.progStack.get(i);
				if (dia != null && dia.isShowing()) {
					try {
						dia.dismiss();
					} catch (Exception e) {

					}
				}
			}
			AppConstants.progStack.clear();
		}
	}
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Shows the badge with the given text unless it is null or "0": "3" shows "3", and null or "0"
	 * hides the badge.
	 */
	public void cart_count(String cart_count){
		if(cart_count!=null && !cart_count.equalsIgnoreCase("0")){
			cart_text.setVisibility(View.VISIBLE);
			cart_text.setText(cart_count);
		}else{
			cart_text.setVisibility(View.GONE);
		}
	}

	long closeTime = 0;
	

	/**
	 * Builds a round thumbnail in the background and puts it into row pos of adap under the key
	 * "prd_Img".
	 */
	public class DispBitmap extends AsyncTask<String, String, String> {
		byte[] imgUrl;
		int pos;
		String Url;
		ExtendedSimpleAdapter adap;
		Bitmap theImage;
		boolean is_home;

		/**
		 * The byte-array form; is_home picks the source, so this form is paired with is_home
		 * false, which decodes imgUrl.
		 */
		public DispBitmap(byte[] imgUrl, int pos, ExtendedSimpleAdapter adap, final boolean is_home) {
			this.imgUrl = imgUrl;
			this.pos = pos;
			this.adap = adap;
			this.is_home = is_home;
		}

		public DispBitmap(String Url, int pos, ExtendedSimpleAdapter adap, final boolean is_home) {
			this.Url = Url;
			this.pos = pos;
			this.adap = adap;
			this.is_home = is_home;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
			
				Bitmap bitmap2;
				// When is_home is true the image is loaded from Url through
				// AppConstants.loadBitmap; otherwise the bytes are decoded.
				if(is_home){
					bitmap2 = AppConstants.loadBitmap(Url);
				}else{
				ByteArrayInputStream imageStream = new ByteArrayInputStream(
						imgUrl);
				 bitmap2 = BitmapFactory.decodeStream(imageStream);
				}

				int w = bitmap2.getWidth();
				int h = bitmap2.getHeight();
				// The radius is half the shorter side, using integer division: a 100 × 80 image
				// gives an output of 108 × 88, a centre at (54, 44) and a radius of 40.
				int diam =Math.min(h/2, w/2);

				// crop the image to a circle with a 4px margin, then draw a white shadowed ring around it
				Bitmap output = Bitmap.createBitmap(w+8, h +8,Bitmap.Config.ARGB_8888);
				Paint p = new Paint();
				p.setAntiAlias(true);

				Canvas c = new Canvas(output);

				// Fills the new bitmap with fully transparent pixels, so everything outside the
				// circle stays clear.
				c.drawARGB(0, 0, 0, 0);

				p.setStyle(Paint.Style.FILL);

				c.drawCircle((w /2+4), (h / 2+4),diam, p);
				// With SRC_IN, the bitmap drawn next keeps only the pixels that fall inside the
				// filled circle already on the canvas.
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

				// Drawn at (4, 4), which matches the +4 added to the circle centre, so the image
				// and the circle line up.
				c.drawBitmap(bitmap2, 4, 4, p);

		       	    p.setXfermode(null);

		       
		          // The white ring is stroked along the same circle, and the shadow layer offsets
		          // a translucent copy by 2 px down and right, blurred by 4 px.
		          p.setStyle(Paint.Style.STROKE);
		          p.setColor(Color.WHITE);
		          p.setStrokeWidth(3);
		          p.setShadowLayer(4, 2, 2, (getResources().getColor(R.color.c_70000000)));
		          c.drawCircle((w /2+4), (h / 2+4), diam, p);

				
				theImage = output;

			}catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError o) {
				o.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The row at pos must be a HashMap; the image is stored and the adapter is told to
				// redraw only when one was built.
				HashMap<String, Object> hash_map = (HashMap<String, Object>) adap.getItem(pos);
				if (theImage != null) {
					hash_map.put("prd_Img", theImage);
					adap.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError o) {
				o.printStackTrace();
			}
		}
	}


	

}
