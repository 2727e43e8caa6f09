/*
 * Submits an order for a quote through OrderCompleteModel and passes the server's reply to an
 * OrderCompleteView.
 */
package com.calmetec.controller;

import android.content.Context;

import com.calmetec.constants.AsyncResponse;
import com.calmetec.model.OrderCompleteModel;
import com.calmetec.view.OrderCompleteView;

public class OrderCompleteController {

	Context con;
	OrderCompleteModel model;

	public OrderCompleteController(Context con) {
		this.con = con;
		model = new OrderCompleteModel();
	}

	AsyncResponse resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {
			((OrderCompleteView) con).updateView(o, error);
		}
	};
	
	/**
	 * The nine strings are passed to execute by position in this order. Because all of them are
	 * String, swapping two parameters here would swap them in the request without any compile
	 * error.
	 */
	public void placeOrder(String quoteid,String cust_id,String client_name,String client_note,String del_date,String sel_time, String sal_name, String sal_add, String sal_zip) {
		model.new placeOrder(resp).execute(quoteid,cust_id,client_name,client_note,del_date,sel_time, sal_name, sal_add, sal_zip);
	}

}
