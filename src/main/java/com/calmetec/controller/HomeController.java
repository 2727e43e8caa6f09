/*
 * Drives the home screen's server calls through one HomeModel: home page load, product detail, add
 * to cart, logout and cart clearing. Each call starts a model inner task with its own callback.
 * The first three reply to HomeView methods, while logout and clear-cart reply to BaseActivity
 * methods, so the context must be both types for every path to work. None of these casts is
 * type-checked.
 */
package com.calmetec.controller;

import android.content.Context;
import android.text.format.Time;

import com.calmetec.constants.AsyncResponse;
import com.calmetec.constants.BaseActivity;
import com.calmetec.model.HomeModel;
import com.calmetec.view.HomeView;

public class HomeController {

	Context ctx;
	HomeModel model_obj;

	public HomeController(Context ctx) {
		this.ctx = ctx;
		model_obj = new HomeModel();
	}

	AsyncResponse home_resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {
			((HomeView) ctx).updateView(o, error);
		}
	};

	AsyncResponse det_resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {
			// Together with the marker printed in callPdtDetailApi, this logs when the
			// product-detail request starts and when its reply arrives.
			System.out.println("%%%%%%%%%%% iii" + new Time());
			((HomeView) ctx).updatePdtView(o, error);
		}
	};
	
	AsyncResponse add_cart_resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {
			((HomeView) ctx).updateAddCartResponse(o, error);
		}
	};
	
	/**
	 * This casts to BaseActivity rather than HomeView, so logout and clear-cart results go to
	 * handlers declared on BaseActivity.
	 */
	AsyncResponse logout_resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {
			((BaseActivity) ctx).updatelogout(o, error);
		}
	};
	AsyncResponse clear_cart_resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {
			((BaseActivity) ctx).updateClearCart(o, error);
		}
	};

	public void callApi(String c_id, String q_id) {
		model_obj.new HomePage(home_resp).execute(c_id, q_id);
	}

	public void callPdtDetailApi(String p_id) {
		System.out.println("%%%%%%%%%%% aaa" + new Time());
		model_obj.new GetProductDetail(det_resp).execute(p_id);
	}

	public void addCart(String quoteid, String product_id, String simple_prd_id, String qty) {
		model_obj.new addCart(add_cart_resp).execute(quoteid, product_id, simple_prd_id, qty);
	}

	public void logout(String session_id, String custid) {
		model_obj.new logout(logout_resp).execute(session_id, custid);
	}

	public void clearCart(String quoteid) {
		model_obj.new ClearCart(clear_cart_resp).execute(quoteid);
	}
}
