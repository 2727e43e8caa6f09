/*
 * Runs the home screen: a banner flipper, a product list and a product detail panel with quantity,
 * add-to-cart and, for configurable products, one option wheel per attribute. onCreate sizes
 * widgets by screen width and asks HomeController for home data; updateView stores banner and
 * product rows and starts list_pdt, which loads the logo off the main thread and binds the list.
 * Tapping a row requests product detail; updatePdtView hands the JSON to ProductDetail, which
 * fills shared fields (img_list, key, attribute, keyvalues, custom_attributes) that the cover flow
 * adapter, ConfigAttribute and ChangePrice then read. ChangePrice sets the shown price and
 * simple_prd_id, which the cart button sends with product_id and quantity.
 */
package com.calmetec.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.calmetec.R;
import com.calmetec.constants.AppConstants;
import com.calmetec.constants.BaseActivity;
import com.calmetec.constants.ExtendedSimpleAdapter;
import com.calmetec.constants.RoundedTransformation;
import com.calmetec.controller.HomeController;
import com.calmetec.model.HomeValues;
import com.calmetec.model.Values;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeView extends BaseActivity{

	ImageView logo_btn,close_btn_det;
	ViewFlipper myViewFlipper;
	/**
	 * Product rows that back the list adapter; a row click reads "prd_id" from the row at the
	 * clicked position.
	 */
	List<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String,Object>>();
	HomeController ctrl_obj;
	ProgressBar banner_image_holder;
	LinearLayout qty_lay,cart_lay,spinner_lay;
	ListView list;
	RelativeLayout pdt_detail_lay;
	FancyCoverFlow pdt_img;
	TextView qty_minus,qty_text,qty_plus,cart_text,pdt_price,cart_count_text;
	
	/**
	 * Banner rows; each row's "imageurl" value becomes one flipper page.
	 */
	ArrayList<HashMap<String, Object>> ban_image_lay = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * product_id starts as "0" and is overwritten with product_info.product_id by ProductDetail,
	 * so add-to-cart sends the id of the product last opened.
	 */
	String product_id = "0",prd_name,prd_type,prd_price,prd_spl_price;
	
	ArrayList<BitmapDrawable> bm_img = new ArrayList<BitmapDrawable>();
	/**
	 * Image URLs for the open product. ProductDetail appends to this list, so it is cleared
	 * whenever the panel closes or a cart add succeeds; otherwise the next product would also show
	 * the old images.
	 */
	ArrayList<String> img_list = new ArrayList<String>();
	/**
	 * Configurable product data: key holds attribute names in wheel order, attribute maps each
	 * name to its option values, keyvalues holds the matching field name inside each
	 * custom_attributes entry, and each entry also carries Price and ProductID.
	 */
	JSONArray custom_attributes,key,keyvalues;
	JSONObject attribute;
	
	boolean is_edit = false,is_edit_complete = false;
	
	SparseArray<View> views = new SparseArray<View>();  
	
	/**
	 * simple_prd_id stays "0" for simple products and becomes the matched variant's ProductID for
	 * configurable ones; Price_ref holds the last price ChangePrice applied.
	 */
	String simple_prd_id = "0",Price_ref = "";
	
	/**
	 * Shared by the close button and every list row, so a tap on any of them blocks the others for
	 * one second.
	 */
	long clickTime = 0;
	
	/**
	 * These defaults equal the narrowest branch in onCreate, which always overwrites them.
	 */
	int spin_ht = 27,spin_img_wd = 24,att_txt_sz = 16,wheel_text_size = 18,img_width = 0,img_height = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		
		setFonts();
		header();
		// The progress dialog stays up until list_pdt finishes or updateView reports an error.
		showProgDialiog();
		network_lay();
		
		logo_btn = (ImageView)findViewById(R.id.logo_btn);
		myViewFlipper = (ViewFlipper)findViewById(R.id.banner_image);
		banner_image_holder = (ProgressBar)findViewById(R.id.banner_image_holder);
		list = (ListView)findViewById(R.id.list);
		
		pdt_detail_lay = (RelativeLayout)findViewById(R.id.pdt_detail_lay);
		close_btn_det = (ImageView)findViewById(R.id.close_btn_det);
		
		qty_lay = (LinearLayout)findViewById(R.id.qty_lay);
		cart_lay = (LinearLayout)findViewById(R.id.cart_lay);
		
		pdt_img = (FancyCoverFlow)findViewById(R.id.pdt_img);
		pdt_price = (TextView)findViewById(R.id.pdt_price);
		spinner_lay = (LinearLayout)findViewById(R.id.spinner_lay);
		
		qty_minus = (TextView)findViewById(R.id.qty_minus);
		qty_text = (TextView)findViewById(R.id.qty_text);
		qty_plus = (TextView)findViewById(R.id.qty_plus);
		cart_text = (TextView)findViewById(R.id.add_cart_text);
		cart_count_text = (TextView)findViewById(R.id.cart_count_text);
		
		pdt_price.setTypeface(Futura_Oblique);
		qty_minus.setTypeface(HelveticaNeue_0);
		qty_text.setTypeface(HelveticaNeue_0);
		qty_plus.setTypeface(HelveticaNeue_0);
		cart_text.setTypeface(HelveticaNeue_0);
		cart_count_text.setTypeface(HelveticaNeue_0);
		
		// Buckets by screen width in pixels. For example, width 600 with density 2.0 takes the
		// second branch, giving img_width 376*2 = 752 and img_height 525*2 = 1050.
		if(width_res <= 480){
			spin_ht = 27;
			spin_img_wd = 24;
			att_txt_sz = 16;
			wheel_text_size = 18;
			img_width = (int) (195*density);
			img_height = (int) (280*density);
		}else if(width_res <= 600){
			spin_ht = 50;
			spin_img_wd = 46;
			att_txt_sz = 22;
			wheel_text_size = 24;
			img_width = (int) (376*density);
			img_height = (int) (525*density);
		}else if(width_res <= 720){
			spin_ht = 48;
			spin_img_wd = 44;
			att_txt_sz = 20;
			wheel_text_size = 23;
			img_width = (int) (308*density);
			img_height = (int) (420*density);
		}else{
			spin_ht = 27;
			spin_img_wd = 24;
			att_txt_sz = 20;
			wheel_text_size = 18;
			img_width = (int) (230*density);
			img_height = (int) (280*density);
		}

		popup_animation();
		ctrl_obj = new HomeController(this);

		// cust_id and quoteid come from BaseActivity; the controller must exist before this call
		// and before any listener uses it.
		ctrl_obj.callApi(cust_id,quoteid);

		addOnClickListener();	
	}

	public void addOnClickListener()
	{
		close_btn_det.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One-second debounce measured with elapsedRealtime, which keeps counting through
				// sleep and ignores wall-clock changes.
				if ((SystemClock.elapsedRealtime() - clickTime) >= 1000) {

					// Pairs with the disable(main_inner, false) a row click makes when it opens
					// the panel.
					disable(main_inner, true);
					pdt_detail_lay.startAnimation(popupHide);
					pdt_detail_lay.setVisibility(View.GONE);
					is_edit_complete = false;
					img_list.clear();
					bm_img.clear();
					clickTime = SystemClock.elapsedRealtime();
				}

			}
		});

		cart_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgDialiog();
				// For a simple product simple_prd_id is "0"; for a configurable one it is the
				// variant id chosen by ChangePrice.
				ctrl_obj.addCart(quoteid, product_id,simple_prd_id,qty_text.getText().toString());
			}
		});

		qty_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the quantity between 1 and 9; a row click resets the text to "1" before
				// the panel opens, so it always parses.
				int qty = Integer.parseInt(qty_text.getText().toString());
				if(qty > 1){
					qty--;
					qty_text.setText(String.valueOf(qty));
				}
			}
		});

		qty_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int qty = Integer.parseInt(qty_text.getText().toString());
				if(qty < 9){
					qty++;
					qty_text.setText(String.valueOf(qty));
				}

			}
		});
	}

	public void updateAddCartResponse(Object response, boolean iserror)
	{
		// Both outcomes carry their text in error_msg: the alert message on error, and on success
		// a JSON string holding cart_count.
		Values values = (Values)response;
		if (iserror) 
		{
			AppConstants.showAlert(this, values.getError_msg()).show();
			hideProgDialog();
		}
		else
		{
			try {
				hideProgDialog();

				disable(main_inner, true);
				pdt_detail_lay.startAnimation(popupHide);
				pdt_detail_lay.setVisibility(View.GONE);
				is_edit_complete = false;
				img_list.clear();
				bm_img.clear();
				// For example, {"cart_count":"3"} sets the badge to 3 and stores "3" so onResume
				// shows the same count. A parse failure is only logged, after the panel has
				// already closed.
				JSONObject obj = new JSONObject(values.getError_msg());
				cart_count(obj.getString("cart_count"));
				SharedPreferences.Editor edit_pref = getPref.edit();
				edit_pref.putString("cart_count", obj.getString("cart_count"));
				edit_pref.commit();
				hideProgDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void updateView(Object response, boolean iserror)
	{
		HomeValues values = (HomeValues)response;
		if (iserror) 
		{
			AppConstants.showAlert(this, values.getError_msg()).show();
			hideProgDialog();
			display_error(values.getError_msg());
			body_lay.setVisibility(View.VISIBLE);
		}
		else
		{
			// Cleared before refilling so a repeated response does not duplicate rows; list_pdt
			// later builds its adapter over MyAryList.
			ban_image_lay.clear();
			ban_image_lay.addAll(values.getBannerList());
			MyAryList.clear();
			MyAryList.addAll(values.getPdtList());
			cart_count(values.getCart_count());

			new list_pdt(values.getLogo()).execute();

			// Stored values feed later reads: currency in updatePdtView, cart_count in onResume
			// and onActivityResult.
			SharedPreferences.Editor edit_pref = getPref.edit();
			edit_pref.putString("cart_count", values.getCart_count());
			edit_pref.putString("quoteid", values.getQ_id());
			edit_pref.putString("currency", values.getCur_sym());
			edit_pref.putString("call_us", values.getCall_us());
			edit_pref.putString("sms_us", values.getSms_us());
			
			
			
			edit_pref.commit();
		}
	}

	public void updatePdtView(Object response, boolean isError)
	{
		System.out.println("%%%%%%%%%%% jjj"+new Time());
		Values values = (Values)response;
		if (isError) 
		{
			AppConstants.showAlert(this, values.getError_msg()).show();
			hideProgDialog();
		}
		else
		{
			// The trailing space separates the symbol from the amount, e.g. "$ 20".
			currency = getPref.getString("currency", null)+" ";
			// On success the detail JSON arrives as the error_msg string and is parsed off the
			// main thread.
			new ProductDetail().execute(values.getError_msg());
		}
	}
	
	/**
	 * Loads the logo bitmap and builds the list adapter in doInBackground; onPostExecute applies
	 * both and sets up the banners on the main thread.
	 */
	class list_pdt extends AsyncTask<String, String, ExtendedSimpleAdapter> {

		ExtendedSimpleAdapter adapter;
		Bitmap b;
		String logo_con;
		
		public list_pdt(String logo_con) {
			this.logo_con = logo_con;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ExtendedSimpleAdapter doInBackground(String... params) {

			try {
				// Both exceptions and OutOfMemoryError are caught, so a failed logo load still
				// lets the list be built.
				b = AppConstants.loadBitmap(logo_con);
			} catch (Exception e) {
				e.printStackTrace();
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			
			// Maps row keys to views by position in the two arrays; the image view is then filled
			// by Picasso from "prd_img_url".
			String[] from = { "prd_name","prd_desc","prd_Img" };
			adapter = new ExtendedSimpleAdapter(HomeView.this, MyAryList, R.layout.category_list_view, from, new int[]{ 
					R.id.cat_name,R.id.cat_desc,R.id.cat_img }){
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {

					View view = super.getView(position, convertView, parent);
					RelativeLayout list_lay = (RelativeLayout)view.findViewById(R.id.list_lay);

					TextView cat_name = (TextView) view.findViewById(R.id.cat_name);
					TextView cat_desc = (TextView) view.findViewById(R.id.cat_desc);
					ImageView cat_img = (ImageView) view.findViewById(R.id.cat_img);
					String imgUrl = (String) ((HashMap<String, Object>) getItem(position)).get("prd_img_url");
					System.out.println("RRRRRRRRRRR"+cat_img+"::"+imgUrl);
					
					Picasso.with(HomeView.this)
					.load(imgUrl)
					.placeholder(R.drawable.placeholder_img)
					.transform(new RoundedTransformation(0, 0))
					.into(cat_img);
					
					cat_name.setTypeface(HelveticaNeue_0);
					cat_desc.setTypeface(Futura_Oblique);

					// The listener is set on every getView call because rows are recycled; the
					// final position ties each listener to its current row.
					list_lay.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Preventing multiple clicks, using threshold of 1 second
							if ((SystemClock.elapsedRealtime() - clickTime) >= 1000) {
								System.out.println("%%%%%%%%%%% 111"+new Time());
								showProgDialiog();
								System.out.println("%%%%%%%%%%% 222"+new Time());
								qty_text.setText("1");
								System.out.println("%%%%%%%%%%% 333"+new Time());
								// The detail result comes back through updatePdtView, which starts
								// ProductDetail to fill the panel.
								ctrl_obj.callPdtDetailApi(MyAryList.get(position).get("prd_id").toString());
								System.out.println("%%%%%%%%%%% 444"+new Time());
								disable(main_inner, false);
								System.out.println("%%%%%%%%%%% 555"+new Time());
								// Cleared so that the first ChangePrice for the new product always
								// writes the price text, and a simple product sends no variant id.
								Price_ref = "";
								simple_prd_id = "0";
								System.out.println("%%%%%%%%%%% 666"+new Time());
								pdt_detail_lay.startAnimation(popupShow);
								System.out.println("%%%%%%%%%%% 777"+new Time());
								// Wheels, images and price stay hidden until ProductDetail has
								// filled them for the new product.
								spinner_lay.setVisibility(View.GONE);
								System.out.println("%%%%%%%%%%% 888"+new Time());
								pdt_img.setVisibility(View.INVISIBLE);
								System.out.println("%%%%%%%%%%% 999"+new Time());
								pdt_price.setVisibility(View.INVISIBLE);
								System.out.println("%%%%%%%%%%% 1111"+new Time());
								pdt_detail_lay.setVisibility(View.VISIBLE);
								System.out.println("%%%%%%%%%%% 2222"+new Time());
								
								// Splits the bottom bar into halves, with the quantity half split
								// in thirds. For example, width 720 gives 360 pixels each for
								// qty_lay and cart_lay and 120 for each of minus, count and plus.
								int half_width=width_res/2;
								int in_width=half_width/3;
								int com_height = qty_lay.getLayoutParams().height;

								qty_lay.setLayoutParams(new RelativeLayout.LayoutParams(half_width, com_height));
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(half_width, com_height);
								params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								params.addRule(RelativeLayout.RIGHT_OF,R.id.qty_lay);
								cart_lay.setLayoutParams(params);

								qty_minus.setLayoutParams(new LinearLayout.LayoutParams(in_width, com_height));
								qty_text.setLayoutParams(new LinearLayout.LayoutParams(in_width, com_height));
								qty_plus.setLayoutParams(new LinearLayout.LayoutParams(in_width, com_height));
								clickTime = SystemClock.elapsedRealtime();
							}
						}
					});

					return view;
				}
			};
			
			return adapter;
		}

		@Override
		protected void onPostExecute(ExtendedSimpleAdapter result) {
			super.onPostExecute(result);
			hideProgDialog();
			
			body_lay.setVisibility(View.VISIBLE);
			logo_btn.setImageDrawable(new BitmapDrawable(getResources(), b));
			
			list.setAdapter(adapter);
			
			// The placeholder progress bar gives way to the flipper only when at least one banner
			// exists.
			if(ban_image_lay != null && ban_image_lay.size() != 0)
			{
				banner_image_holder.setVisibility(View.GONE);
				myViewFlipper.setVisibility(View.VISIBLE);

				int len = ban_image_lay.size();

				for(int j =0;j<len ;j++)
				{
					// With exactly one banner the image view is added twice, so the flipper holds
					// two identical pages to flip between.
					if (len == 1) {
						ImageView imageView = new ImageView(HomeView.this);
						Picasso.with(HomeView.this).load(ban_image_lay.get(j).get("imageurl").toString())
						.into(imageView);
						myViewFlipper.addView(imageView);
					}
					ImageView imageView = new ImageView(HomeView.this);
					Picasso.with(HomeView.this).load(ban_image_lay.get(j).get("imageurl").toString())
					.into(imageView);
					myViewFlipper.addView(imageView);
				}
				myViewFlipper.setInAnimation(HomeView.this, R.anim.in_from_right);
				myViewFlipper.setOutAnimation(HomeView.this, R.anim.out_to_left);
				myViewFlipper.startFlipping();
			}
		}
	}
	
	/**
	 * Serves the cover flow from img_list, one ImageView per URL, reusing a recycled view when one
	 * is offered.
	 */
	public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {
		@Override
		public int getCount() {
			return img_list.size();
		}

		@Override
		public Object getItem(int i) {
			return img_list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getCoverFlowItem(int i,View reusableView, ViewGroup viewGroup) {
			ImageView imageView = null;
			if (reusableView != null) {
				imageView = (ImageView) reusableView;
			} else {
				imageView = new ImageView(viewGroup.getContext());
			}
			imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(FancyCoverFlow.LayoutParams.MATCH_PARENT,FancyCoverFlow.LayoutParams.MATCH_PARENT));
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each successful load notifies the cover flow's adapter so it lays out again with the
			// image's real size.
			Picasso.with(HomeView.this).load(img_list.get(i).toString())
			.into(imageView, new Callback.EmptyCallback() {
				@Override
				public void onSuccess() {
					( (FancyCoverFlowAdapter) pdt_img.getAdapter()).notifyDataSetChanged();
				}
			});
			return imageView;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	class ProductDetail extends AsyncTask<String, String, String>{
		
		String desc,review_count,xml,product_rating,is_in_stock,stock_status,tier_price_text;
		
		JSONArray tier_price; 
		
		@Override
		protected void onPreExecute() {
			System.out.println("%%%%%%%%%%% kkk"+new Time());
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			System.out.println("%%%%%%%%%%% llll"+new Time());

			try {
				// Every getter here throws if its key is missing; the catch logs it, and fields
				// not yet reached keep their earlier values.
				JSONObject obj = new JSONObject(params[0]);
				JSONObject json_pinfo = obj.getJSONObject("product_info");
				
				prd_name = json_pinfo.getString("name");
				prd_type = json_pinfo.getString("product_type");
				product_id = json_pinfo.getString("product_id");
				prd_price = json_pinfo.getString("price");
				desc = json_pinfo.getString("description");
				// The result is discarded, but the call still throws when stock_status is absent
				// or not a boolean, which stops parsing before the images are read.
				obj.getBoolean("stock_status");
				
				JSONObject json_obj = obj.getJSONObject("product_images");
				JSONArray json_ary = json_obj.getJSONArray("mediainfo");
				int len = json_ary.length();
				for(int i= 0;i<len;i++)
				{
					JSONObject json_obj2 = json_ary.getJSONObject(i);
					img_list.add(json_obj2.getString("url"));
				}
				// Only configurable products carry the attribute arrays that ConfigAttribute and
				// ChangePrice read.
				if(prd_type.equalsIgnoreCase("configurable"))
				{
					custom_attributes = obj.getJSONArray("custom_attributes");
					key = obj.getJSONArray("key");
					attribute = obj.getJSONObject("attribute");
					keyvalues = obj.getJSONArray("keyvalues");
				}
				
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			System.out.println("%%%%%%%%%%% mmm"+new Time());
			super.onPostExecute(result);
			hideProgDialog();
			try {
				pdt_price.setText(currency+prd_price);
				pdt_price.setVisibility(View.VISIBLE);

				// Types other than "simple" and "configurable" leave the wheel area as it was,
				// which the row click had set to GONE.
				if(prd_type.equalsIgnoreCase("simple"))
				{
					spinner_lay.setVisibility(View.GONE);
				}
				else if(prd_type.equalsIgnoreCase("configurable"))
				{
					spinner_lay.setVisibility(View.VISIBLE);
					// The wheels must exist before CheckFirstAttribute looks them up by id.
					ConfigAttribute();
					CheckFirstAttribute();
				}

				pdt_img.setAdapter(new FancyCoverFlowSampleAdapter());
				pdt_img.setVisibility(View.VISIBLE);
				pdt_img.setUnselectedAlpha(1.0f);
				pdt_img.setUnselectedSaturation(0.0f);
				pdt_img.setUnselectedScale(0.5f);
				pdt_img.setMaxRotation(30);
				pdt_img.setScaleDownGravity(0.2f);
				// An unbounded action distance applies the unselected scale and rotation to every
				// item.
				pdt_img.setActionDistance(Integer.MAX_VALUE);
				pdt_img.setPadding(0, 0, 0, 0);
				
				System.out.println("%%%%%%%%%%% nnn"+new Time());
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Resets each wheel, found by ids 1..key.length(), to its first option, then computes the
	 * price once for that selection.
	 */
	public void CheckFirstAttribute()
	{
		int len = key.length();
		for(int k = 1; k <= len ; k++)
		{
			WheelVerticalView spin = (WheelVerticalView) findViewById(k);
			if(spin != null)
			{
				spin.setCurrentItem(0, true);
			}
		}
		ChangePrice();
	}

	@Override
	public void onBackPressed() {
		// Ends the whole app process instead of just finishing this screen.
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	} 

	public void ConfigAttribute()
	{
		// Old wheels are removed first so ids 1..n belong only to this product's wheels.
		spinner_lay.removeAllViews();
		for (int position = 0; position < key.length(); position++)
		{
			final WheelVerticalView main_lay = new WheelVerticalView(this);
			try {

				// Wheel ids start at 1, matching the k = 1..len lookups in CheckFirstAttribute and
				// ChangePrice.
				main_lay.setId(position+1);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 0.75f);
				main_lay.setLayoutParams(params);

				int len1,k;
				// For example, key ["color"] with attribute {"color":["Red","Blue"]} gives wheel 1
				// the items Red and Blue.
				JSONArray ary = attribute.getJSONArray(key.get(position).toString());
				String[] ary_list = new String[ary.length()];

				for(k = 0, len1 = ary.length(); k < len1; k++)
				{
					ary_list[k] = ary.getString(k);
				}

				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,ary_list)
				{
					@Override
					public View getItem(int index, View cachedView, ViewGroup parent) {
						View view = super.getItem(index, cachedView, parent);
						((TextView)view).setTypeface(HelveticaNeue_0);
						((TextView)view).setTextSize(wheel_text_size);
						return view;
					}
				};
				adapter.setTextSize(wheel_text_size);
				main_lay.setViewAdapter(adapter);

				main_lay.setSelectionDivider(getResources().getDrawable(R.drawable.divider_dark_gradient_horizontal));

				// Changes during a fling are ignored; the scroll-finished listener recomputes once
				// when the wheel stops.
				main_lay.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
						if (!scrolling) {
							ChangePrice();
						}
					}
				});

				main_lay.addScrollingListener(new OnWheelScrollListener() {
					public void onScrollingStarted(AbstractWheel wheel) {
						scrolling = true;
					}
					public void onScrollingFinished(AbstractWheel wheel) {
						scrolling = false;
						ChangePrice();
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			spinner_lay.addView(main_lay);
			main_lay.setCurrentItem(0, true);
		}
	}

	/**
	 * One flag shared by all wheels, set while any wheel is being scrolled.
	 */
	private boolean scrolling = false;

	public void ChangePrice()
	{
		try {
			boolean is_complete = true;
			int len,l,k;
			len = key.length();
			String[] selected = new String[len];
			// Collects each wheel's current option; if any wheel id is not found, no price is
			// computed.
			for(k=1 ; k <= len ; k++)
			{
				WheelVerticalView spin = (WheelVerticalView) findViewById(k);
				if(spin == null)
				{
					is_complete = false;
					break;
				}
				selected[k-1] = attribute.getJSONArray(key.get(k-1).toString()).get(spin.getCurrentItem()).toString();
			}
			if(is_complete)
			{
				boolean status = false;
				JSONObject in_obj = null;
				int in_len = custom_attributes.length();
				// Takes the first variant whose keyvalues fields all match the selected options,
				// ignoring case. For example, keyvalues ["Color","Size"], selection ["Red","M"]
				// and entry {"Color":"red","Size":"M","Price":"20","ProductID":"55"} match, giving
				// price currency+"20" and simple_prd_id "55".
				for(k = 0; k < in_len; k++)
				{
					in_obj = custom_attributes.getJSONObject(k);
					for(l = 0 ; l < len ; l ++)
					{
						if(!in_obj.getString(keyvalues.getString(l)).equalsIgnoreCase(selected[l]))
						{
							status = false;
							break;
						}
						else
						{
							status = true;
						}
					}
					if(status)
					{
						break;
					}
				}
				// When no variant matches, the price text and simple_prd_id keep their previous
				// values.
				if(status)
				{
					// The text is rewritten only when the price changes, while the variant id is
					// always updated.
					if(!in_obj.getString("Price").equalsIgnoreCase(Price_ref))
					{
						Price_ref = in_obj.getString("Price");
						pdt_price.setText(currency+in_obj.getString("Price"));
						simple_prd_id = in_obj.getString("ProductID");
					}
					else
					{
						Price_ref = in_obj.getString("Price");
						simple_prd_id = in_obj.getString("ProductID");
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge from the stored count, falling back to "0".
		cart_count(getPref.getString("cart_count", "0"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 refreshes the badge from the stored count.
		if(requestCode == 1){
			cart_count(getPref.getString("cart_count", "0"));
		}
	}
}
