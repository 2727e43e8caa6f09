// Stand-in for the antistatic spinnerwheel library, which no registry serves: only what this app
// calls, written from its callers.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

/**
 * A wheel showing three rows: the item before the current one, the current one (full alpha,
 * between two selection dividers) and the item after it, dimmed. Rows with no item are kept as
 * invisible copies of the current row so the height does not change.
 */
public abstract class AbstractWheel extends LinearLayout {
	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	private Drawable selectionDivider;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	protected final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

	public AbstractWheel(Context context) {
		this(context, null);
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
		rebuild();
	}

	public void setSelectionDivider(Drawable divider) {
		selectionDivider = divider;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index (clamped to the items); listeners hear of it only if the index changes. */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	protected int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void rebuild() {
		removeAllViews();
		if (getItemsCount() == 0) {
			return;
		}
		for (int i = currentItem - 1; i <= currentItem + 1; i++) {
			boolean exists = i >= 0 && i < getItemsCount();
			View row = adapter.getItem(exists ? i : currentItem, null, this);
			row.setVisibility(exists ? VISIBLE : INVISIBLE);
			row.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/** Height of one row, used by the drag; 40px before the wheel is laid out. */
	protected int getItemHeight() {
		View middle = getChildCount() == 3 ? getChildAt(1) : null;
		return middle != null && middle.getHeight() > 0 ? middle.getHeight() : 40;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (selectionDivider != null && getChildCount() == 3) {
			View middle = getChildAt(1);
			int h = Math.max(2, selectionDivider.getIntrinsicHeight());
			selectionDivider.setBounds(0, middle.getTop(), getWidth(), middle.getTop() + h);
			selectionDivider.draw(canvas);
			selectionDivider.setBounds(0, middle.getBottom() - h, getWidth(), middle.getBottom());
			selectionDivider.draw(canvas);
		}
	}
}
