package com.calmetec.view;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Takes a picture with the camera or picks one from the gallery, shows it and uploads it for the
 * logged in customer.
 */
public class TakePictureView extends BaseActivity
{
	static final int CAMERA_REQUEST = 11;
	static final int GALLERY_REQUEST = 12;
	/**
	 * Gallery pictures are scaled down by powers of two until both sides fit this size.
	 */
	static final int MAX_SIDE = 1024;

	ImageView take_pic_img;
	TextView camera_btn, gallery_btn;

	TakePictureController ctrl_obj;

	long cameraTime = 0, galleryTime = 0;

	// ******************************************* Method - onCreate
	// **************************************************** //

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_take_picture);
		setFonts();
		// The side menu shows a loader before it starts this screen.
		hideProgDialog();

		inner_header();
		header_text.setText(getResources().getString(R.string.take_pic_text));

		take_pic_img = (ImageView) findViewById(R.id.take_pic_img);
		camera_btn = (TextView) findViewById(R.id.take_pic_camera);
		gallery_btn = (TextView) findViewById(R.id.take_pic_gallery);

		camera_btn.setTypeface(HelveticaNeue_0);
		gallery_btn.setTypeface(HelveticaNeue_0);

		ctrl_obj = new TakePictureController(TakePictureView.this);

		addOnClickListener();
	}

	// ******************************************** Method -
	// addOnClickListener ******************************************* //

	public void addOnClickListener()
	{
		camera_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (SystemClock.elapsedRealtime() - cameraTime >= 1000)
				{
					// The manifest asks for CAMERA, so from API 23 the capture intent throws a
					// SecurityException until the permission is granted.
					if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
					{
						requestPermissions(new String[] { Manifest.permission.CAMERA }, CAMERA_REQUEST);
					} else
					{
						open_camera();
					}
					cameraTime = SystemClock.elapsedRealtime();
				}
			}
		});

		gallery_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (SystemClock.elapsedRealtime() - galleryTime >= 1000)
				{
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					try
					{
						startActivityForResult(intent, GALLERY_REQUEST);
					} catch (ActivityNotFoundException e)
					{
						e.printStackTrace();
						AppConstants.showAlert(TakePictureView.this, e.getMessage()).show();
					}
					galleryTime = SystemClock.elapsedRealtime();
				}
			}
		});
	}

	void open_camera()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try
		{
			startActivityForResult(intent, CAMERA_REQUEST);
		} catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
			AppConstants.showAlert(TakePictureView.this, e.getMessage()).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CAMERA_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			open_camera();
		}
	}

	// **************************************** Method - onActivityResult
	// ***************************************** //

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if ((requestCode != CAMERA_REQUEST && requestCode != GALLERY_REQUEST) || resultCode != RESULT_OK || data == null)
		{
			return;
		}

		Bitmap bitmap = null;
		try
		{
			if (requestCode == CAMERA_REQUEST)
			{
				// The camera hands back a small preview bitmap under "data".
				Bundle extras = data.getExtras();
				if (extras != null && extras.get("data") instanceof Bitmap)
				{
					bitmap = (Bitmap) extras.get("data");
				}
			} else if (data.getData() != null)
			{
				bitmap = decode_picture(data.getData());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} catch (OutOfMemoryError o)
		{
			o.printStackTrace();
		}

		if (bitmap == null)
		{
			AppConstants.showAlert(TakePictureView.this, getResources().getString(R.string.take_pic_no_image)).show();
			return;
		}

		take_pic_img.setImageBitmap(bitmap);

		showProgDialiog();
		ctrl_obj.upload_image(bitmap, cust_id);
	}

	/**
	 * The stream is read once into memory, then decoded twice: for its size, then scaled.
	 */
	Bitmap decode_picture(Uri uri) throws Exception
	{
		InputStream is = getContentResolver().openInputStream(uri);
		if (is == null)
		{
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			byte[] buf = new byte[4 * 1024];
			int read;
			while ((read = is.read(buf)) != -1)
			{
				out.write(buf, 0, read);
			}
		} finally
		{
			is.close();
		}
		byte[] bytes = out.toByteArray();

		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);

		int sample = 1;
		while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE)
		{
			sample *= 2;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	// **************************************** Method - update_view
	// ***************************************** //

	/**
	 * Success and error both show the server's text in an alert.
	 */
	public void update_view(Object response, boolean isError)
	{
		hideProgDialog();
		String msg = (response == null) ? AppConstants.internal_error : response.toString();
		AppConstants.showAlert(TakePictureView.this, msg).show();
	}

}
