/*
 * Fetches a customer's referral history in a given currency through ReferalModel and passes it to
 * a ReferalView.
 */
package com.calmetec.controller;

import android.content.Context;

import com.calmetec.constants.AsyncResponse;
import com.calmetec.model.ReferalModel;
import com.calmetec.view.ReferalView;

public class ReferalController {

	Context ctx;
	ReferalModel model_obj;

	public ReferalController(Context ctx) {
		this.ctx = ctx;
		model_obj = new ReferalModel();
	}

	AsyncResponse referal_his_resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {
			// If the context is not a ReferalView, no callback is made and the result is ignored.
			if (ctx instanceof ReferalView) {
				((ReferalView) ctx).updateReferalView(o, error);
			}
		}
	};

	public void referal_his_api(String cid, String currency) {
		model_obj.new referal_list(referal_his_resp).execute(cid, currency);
	}
}
