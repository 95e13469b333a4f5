package com.selreno.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dots of CirclePageIndicator. When the page changes it tells the activity holding it, if that
 * activity implements ViewPageChanged.
 */
public class CirclePageIndicator2 extends CirclePageIndicator implements PageIndicator {

	/**
	 * Implemented by the activity that holds the indicator.
	 */
	public interface ViewPageChanged {
		void notifyViewPageChanged(int position);
	}

	public CirclePageIndicator2(Context context) {
		this(context, null);
	}

	public CirclePageIndicator2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// The intro activities never register themselves, so the holding activity is told
		// through the view's context.
		if (getContext() instanceof ViewPageChanged) {
			((ViewPageChanged) getContext()).notifyViewPageChanged(position);
		}
	}
}
