/*
 * Forwards cart and delivery-schedule requests to a CheckoutModel and routes each result back to
 * the screen that created the controller. Each public method starts one of the model's inner tasks
 * with a callback chosen by request kind: product listing, quantity change, deletion, or date/time
 * change. Every callback reaches the screen only when the context is a CheckoutView; otherwise the
 * result is dropped.
 */
package com.calmetec.controller;

import android.content.Context;

import com.calmetec.constants.AsyncResponse;
import com.calmetec.model.CheckoutModel;
import com.calmetec.view.CheckoutView;

public class CheckoutController {

	Context ctx;
	CheckoutModel model_obj;

	public CheckoutController(Context ctx) {
		this.ctx = ctx;
		model_obj = new CheckoutModel();
	}

	/**
	 * The callback fields are set before the constructor body runs. They read ctx only when
	 * invoked, so they see the value the constructor assigned.
	 */
	AsyncResponse resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {
			if (ctx instanceof CheckoutView) {
				((CheckoutView) ctx).updateView(o, error);
			}
		}
	};
	
	AsyncResponse date_resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {
			if (ctx instanceof CheckoutView) {
				((CheckoutView) ctx).updateDate(o, error);
			}
		}
	};
	
	AsyncResponse update_resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {
			if (ctx instanceof CheckoutView) {
				((CheckoutView) ctx).updateCartView(o, error);
			}
		}
	};
	
	AsyncResponse delete_resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {
			if (ctx instanceof CheckoutView) {
				((CheckoutView) ctx).deleteCartView(o, error);
			}
		}
	};
	
	public void pdt_list(String quoteid, String currency, String comm) {
		model_obj.new CartApi(resp).execute(quoteid, currency, comm);
	}

	public void qtyUpdateCart(String quoteid, String itemid, String qty,
			int row_no, String currency) {
		// row_no goes to the task's constructor rather than to execute, which keeps it out of the
		// request arguments.
		model_obj.new UpdateCartApi(update_resp,row_no).execute(quoteid, itemid, qty, currency);
	}

	public void deleteCart(String quoteid, String itemid, int row_no, String currency) {
		model_obj.new DeleteCartApi(delete_resp,row_no).execute(quoteid, itemid, currency);
	}
	
	public void updateDate(String quoteid, String date,String currency,String cur_date) {
		model_obj.new updateDate(date_resp, true).execute(quoteid, date,currency,cur_date);
	}
	
	/**
	 * Date and time changes share one task class and one callback. The flag (true for updateDate,
	 * false here) and the argument count (four versus six) tell them apart.
	 */
	public void updateTime(String quoteid, String date,String currency,String cur_date,String cur_time,String del_time) {
		model_obj.new updateDate(date_resp, false).execute(quoteid, date,currency,cur_date,cur_time,del_time);
	}
}
