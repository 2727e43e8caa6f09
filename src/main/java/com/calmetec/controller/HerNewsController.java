/*
 * Fetches news items through HerNewsModel and passes the result to the screen that created the
 * controller.
 */
package com.calmetec.controller;

import android.content.Context;

import com.calmetec.constants.AsyncResponse;
import com.calmetec.model.HerNewsModel;
import com.calmetec.view.HerNewsView;

public class HerNewsController {

	Context con;
	HerNewsModel model;

	public HerNewsController(Context con) {
		this.con = con;
		model = new HerNewsModel();
	}

	/**
	 * The context must be a HerNewsView, because this cast is unchecked and throws otherwise.
	 */
	AsyncResponse resp = new AsyncResponse() {

		@Override
		public void send2View(Object o, boolean error) {
			((HerNewsView) con).updateView(o, error);
		}
	};
	
	public void getHerNews()
	{
		model.new getHerNews(resp).execute();
	}

}
