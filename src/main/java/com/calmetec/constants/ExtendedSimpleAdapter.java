package com.calmetec.constants;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter that can also bind a Bitmap value to an ImageView, e.g. the "prd_Img" picture
 * that DispBitmap puts into a row. Every other value is bound as SimpleAdapter does.
 */
public class ExtendedSimpleAdapter extends SimpleAdapter {

	public ExtendedSimpleAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);

		setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if (view instanceof ImageView && data instanceof Bitmap) {
					((ImageView) view).setImageBitmap((Bitmap) data);
					return true;
				}
				// Returning false leaves the value to SimpleAdapter's own binding.
				return false;
			}
		});
	}

}
