/*
 * Lists a customer's orders and cancels single orders through one OrderHistoryModel, with a
 * separate callback for each that calls the matching OrderHistoryView method. Replies are dropped
 * if the context is not an OrderHistoryView.
 */
package com.calmetec.controller;

import android.content.Context;

import com.calmetec.constants.AsyncResponse;
import com.calmetec.model.OrderHistoryModel;
import com.calmetec.view.OrderHistoryView;

public class OrderHistoryController {

	Context ctx;
	OrderHistoryModel model_obj;

	public OrderHistoryController(Context ctx) {
		this.ctx = ctx;
		model_obj = new OrderHistoryModel();
	}

	AsyncResponse order_his_resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {
			if (ctx instanceof OrderHistoryView) {
				((OrderHistoryView) ctx).updateOrderView(o, error);
			}
		}
	};
	
	AsyncResponse cancel_resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {
			if (ctx instanceof OrderHistoryView) {
				((OrderHistoryView) ctx).updateCancelOrder(o, error);
			}
		}
	};

	public void order_his_api(String custid, String currency) {
		model_obj.new order_list(order_his_resp).execute(custid, currency);
	}
	
	/**
	 * Unlike the cart calls in CheckoutController, row_no here is a String and is passed to
	 * execute alongside the order id.
	 */
	public void cancelOrder(String order_id,String row_no) {
		model_obj.new cancelOrder(cancel_resp).execute(order_id,row_no);
	}
}
