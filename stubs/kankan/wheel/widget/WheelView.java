// Stand-in for the kankan wheel library's WheelView (not served here): a vertical list of five rows
// with the current item in the middle row; dragging up or down moves the current item.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem;
	private float dragStartY;
	private int dragStartItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		currentItem = 0;
		removeAllViews();
		showItems();
	}

	/** Out-of-range indexes are ignored, as is any index while there are no items. */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		currentItem = index;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private void showItems() {
		for (int row = 0; row < VISIBLE_ITEMS; row++) {
			View old = row < getChildCount() ? getChildAt(row) : null;
			View item = viewAdapter.getItem(currentItem - VISIBLE_ITEMS / 2 + row, old, this);
			item.setAlpha(row == VISIBLE_ITEMS / 2 ? 1f : 0.4f);
			if (item != old) {
				if (old != null) {
					removeViewAt(row);
				}
				addView(item, row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || getChildCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragStartY = event.getY();
			dragStartItem = currentItem;
			return true;
		case MotionEvent.ACTION_MOVE:
			int rowHeight = getChildAt(0).getHeight();
			if (rowHeight > 0) {
				int index = dragStartItem + Math.round((dragStartY - event.getY()) / rowHeight);
				setCurrentItem(Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1)));
			}
			return true;
		default:
			return true;
		}
	}
}
