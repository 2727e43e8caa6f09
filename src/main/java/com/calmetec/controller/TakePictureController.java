/*
 * Uploads a bitmap for a customer through TakePictureModel and reports the result to the
 * TakePictureView that created the controller.
 */
package com.calmetec.controller;

import android.content.Context;
import android.graphics.Bitmap;

import com.calmetec.constants.AsyncResponse;
import com.calmetec.model.TakePictureModel;
import com.calmetec.view.TakePictureView;

public class TakePictureController {

	Context con;
	TakePictureModel model;

	public TakePictureController(Context con) {
		this.con = con;
		model = new TakePictureModel();
	}

	/**
	 * The context must be a TakePictureView, because this cast is unchecked.
	 */
	AsyncResponse async = new AsyncResponse() {
		
		@Override
		public void send2View(Object o, boolean error) {
			((TakePictureView)con).update_view(o, error);
		}
	};
	
	public void upload_image(Bitmap bitmap,String cust_id)
	{
		// The bitmap and customer id go to the task's constructor, so execute is called without
		// arguments.
		model.new UplodeImage(async,bitmap,cust_id).execute();
	}
}
