// Stand-in for the antistatic spinnerwheel library, which no registry serves: only what this app
// calls, written from its callers.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Shows each item of an array as a centred TextView holding String.valueOf(item). */
public class ArrayWheelAdapter<T> {
	private final Context context;
	private final T[] items;
	private int textSize = 24;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/** Text size in sp for the views made by getItem. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** A TextView showing item index; cachedView is reused when it is a TextView. */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		view.setText(String.valueOf(items[index]));
		view.setTextSize(textSize);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setPadding(8, 4, 8, 4);
		return view;
	}
}
