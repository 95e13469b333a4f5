// Stand-in for the SimpleTooltip library (not served here): a plain PopupWindow showing the content
// layout on the tooltip's background colour, centred above the anchor (Gravity.TOP) or below it.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {

	private final View anchorView;
	private final int gravity;
	private final View contentView;
	private final PopupWindow popupWindow;

	private SimpleTooltip(Builder builder) {
		anchorView = builder.anchorView;
		gravity = builder.gravity;
		contentView = LayoutInflater.from(builder.context).inflate(builder.contentViewId, null);
		setTextColor(contentView, builder.textColor);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
		popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
		if (builder.animated) {
			// Here animated only gives the popup the dialog window animation, unlike the library,
			// which keeps the shown tooltip moving back and forth toward its anchor.
			popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		}
	}

	private static void setTextColor(View view, int color) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setTextColor(group.getChildAt(i), color);
			}
		}
	}

	public void show() {
		if (gravity != Gravity.TOP) {
			popupWindow.showAsDropDown(anchorView);
			return;
		}
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		int x = location[0] + (anchorView.getWidth() - contentView.getMeasuredWidth()) / 2;
		int y = location[1] - contentView.getMeasuredHeight();
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public static class Builder {

		private final Context context;
		private View anchorView;
		private int gravity = Gravity.BOTTOM;
		private int backgroundColor;
		private int textColor;
		private boolean animated;
		private int contentViewId;
		private boolean dismissOnOutsideTouch = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder anchorView(View anchorView) {
			this.anchorView = anchorView;
			return this;
		}

		public Builder gravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		public Builder backgroundColor(int backgroundColor) {
			this.backgroundColor = backgroundColor;
			return this;
		}

		public Builder textColor(int textColor) {
			this.textColor = textColor;
			return this;
		}

		public Builder animated(boolean animated) {
			this.animated = animated;
			return this;
		}

		// The plain popup draws no arrow.
		public Builder arrowColor(int arrowColor) {
			return this;
		}

		public Builder contentView(int layoutResId) {
			this.contentViewId = layoutResId;
			return this;
		}

		public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
			this.dismissOnOutsideTouch = dismissOnOutsideTouch;
			return this;
		}

		/**
		 * Nothing is checked here, unlike the library, whose build() throws
		 * IllegalArgumentException when the context or the anchor view is missing.
		 */
		public SimpleTooltip build() {
			return new SimpleTooltip(this);
		}
	}
}
