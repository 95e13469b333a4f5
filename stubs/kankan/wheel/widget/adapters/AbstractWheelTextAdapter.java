// Stand-in for the kankan wheel library's AbstractWheelTextAdapter (not served here): makes a
// centred one-line TextView for each item from the subclass's getItemText.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

	private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	private static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * The view for the item at index, reusing convertView when it is one of these TextViews. An
	 * index outside the items gives a blank row, so the wheel keeps its height at either end.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setTextColor(DEFAULT_TEXT_COLOR);
			view.setTextSize(DEFAULT_TEXT_SIZE);
			view.setSingleLine(true);
		}
		view.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
		return view;
	}
}
