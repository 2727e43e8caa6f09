/*
 * Loads commission data for a quote through MakeMoneyModel and hands it to the screen's
 * initValues.
 */
package com.calmetec.controller;

import android.content.Context;

import com.calmetec.constants.AsyncResponse;
import com.calmetec.model.MakeMoneyModel;
import com.calmetec.view.MakeMoneyView;

public class MakeMoneyController {

	Context con;
	MakeMoneyModel model;

	public MakeMoneyController(Context con) {
		this.con = con;
		model = new MakeMoneyModel();
	}

	/**
	 * The context must be a MakeMoneyView, because this cast is unchecked and throws otherwise.
	 */
	AsyncResponse resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {

			((MakeMoneyView) con).initValues(o, error);
		}
	};
	
	public void getCommission(String quoteid)
	{
		model.new getCommission(resp).execute(quoteid);
	}

}
