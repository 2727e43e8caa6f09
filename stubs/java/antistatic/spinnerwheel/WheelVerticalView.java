// Stand-in for the antistatic spinnerwheel library, which no registry serves: only what this app
// calls, written from its callers.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/** A wheel turned by vertical drags: each row height dragged up moves to the next item. */
public class WheelVerticalView extends AbstractWheel {
	private float lastY;
	private int step = 40;

	public WheelVerticalView(Context context) {
		super(context);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			step = getItemHeight();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging up by a row moves to the next item, down to the previous; past either end
			// the drag is not counted.
			while (Math.abs(event.getY() - lastY) >= step) {
				int direction = event.getY() < lastY ? 1 : -1;
				int before = getCurrentItem();
				setCurrentItem(before + direction, false);
				if (getCurrentItem() == before) {
					lastY = event.getY();
					break;
				}
				lastY -= direction * step;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
			return true;
		default:
			return true;
		}
	}
}
