/*
 * Gets a picture from either the camera or the gallery, shows it and uploads it for cust_id
 * through TakePictureController. Each button launches its picker for a result and has its own
 * one-second guard against double taps. onActivityResult turns either result into a Bitmap, shows
 * it in the image view and starts the upload with a loader showing. update_view is the upload
 * callback: it closes the loader and shows the returned text.
 */
package com.calmetec.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetec.R;
import com.calmetec.constants.AppConstants;
import com.calmetec.constants.BaseActivity;
import com.calmetec.controller.TakePictureController;

/**
 * Takes a picture with the camera or picks one from the gallery, shows it and uploads it for the
 * logged in customer.
 */
public class TakePictureView extends BaseActivity {
	/**
	 * These request codes let onActivityResult tell the two pickers apart. Any other code with an
	 * OK result leaves bitmap null, so the no-image alert is shown.
	 */
	static final int CAMERA_REQUEST = 11, GALLERY_REQUEST = 12;

	ImageView take_pic_img;
	TextView camera_btn, gallery_btn;
	TakePictureController ctrl_obj;
	/**
	 * Separate timestamps mean a tap on one button never blocks the other. Each button ignores
	 * taps within 1000 ms of its own last launch, and the time is recorded only after a launch.
	 */
	long cameraTime = 0, galleryTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_take_picture);
		setFonts();
		// the side menu shows a loader before it starts this screen
		hideProgDialog();
		inner_header();
		header_text.setText(getResources().getString(R.string.take_pic_text));

		take_pic_img = (ImageView) findViewById(R.id.take_pic_img);
		camera_btn = (TextView) findViewById(R.id.take_pic_camera);
		gallery_btn = (TextView) findViewById(R.id.take_pic_gallery);
		camera_btn.setTypeface(HelveticaNeue_0);
		gallery_btn.setTypeface(HelveticaNeue_0);
		ctrl_obj = new TakePictureController(TakePictureView.this);

		camera_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// elapsedRealtime counts from boot and is not affected by changes to the wall
				// clock, so the one-second guard holds even if the user sets the time.
				if (SystemClock.elapsedRealtime() - cameraTime >= 1000) {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
					cameraTime = SystemClock.elapsedRealtime();
				}
			}
		});
		gallery_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - galleryTime >= 1000) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, GALLERY_REQUEST);
					galleryTime = SystemClock.elapsedRealtime();
				}
			}
		});
	}

	/**
	 * The camera hands back a small bitmap under "data"; the gallery hands back the picture's uri.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result with no intent, returns quietly without an alert.
		if (resultCode != RESULT_OK || data == null)
			return;
		Bitmap bitmap = null;
		// A result with no extras bundle, an extra that is not a Bitmap, or a uri that cannot be
		// read all throw here. The catch leaves bitmap null, and the alert below then covers every
		// one of these cases.
		try {
			if (requestCode == CAMERA_REQUEST) {
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == GALLERY_REQUEST) {
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			AppConstants.showAlert(TakePictureView.this, getResources().getString(R.string.take_pic_no_image)).show();
			return;
		}
		take_pic_img.setImageBitmap(bitmap);
		// The loader stays up until update_view hides it when the upload reports back.
		showProgDialiog();
		ctrl_obj.upload_image(bitmap, cust_id);
	}

	/**
	 * Success and error both show the server's text in an alert.
	 */
	public void update_view(Object response, boolean isError) {
		// Success and failure look the same on screen: response is shown through toString in a
		// single alert.
		hideProgDialog();
		AppConstants.showAlert(TakePictureView.this, response.toString()).show();
	}
}
