package com.selreno.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the ViewPager, with the current page's dot filled. When the page
 * changes it tells the activity holding it, if that activity implements ViewPageChanged.
 */
public class CirclePageIndicator2 extends View implements PageIndicator, ViewPager.OnPageChangeListener {

	/**
	 * Implemented by the activity that holds the indicator.
	 */
	public interface ViewPageChanged {
		void notifyViewPageChanged(int position);
	}

	ViewPager mViewPager;
	int mCurrentPage;
	float mRadius;
	Paint mPaintFill;
	Paint mPaintStroke;

	public CirclePageIndicator2(Context context) {
		this(context, null);
	}

	public CirclePageIndicator2(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = 4 * density;

		mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFFFF6500);

		mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setStrokeWidth(density);
		mPaintStroke.setColor(0xFF808080);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	int getPageCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ (count - 1) * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// Dots are 3 radii apart, centred in the view.
		float step = 3 * mRadius;
		float rowWidth = (count - 1) * step;
		float startX = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = startX + i * step;
			if (i == mCurrentPage) {
				canvas.drawCircle(cx, cy, mRadius, mPaintFill);
			}
			canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		// The intro activities never register themselves, so the holding activity is told
		// through the view's context.
		if (getContext() instanceof ViewPageChanged) {
			((ViewPageChanged) getContext()).notifyViewPageChanged(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
