package com.selreno.customviews;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a ViewPager is current.
 */
public interface PageIndicator {

	void setViewPager(ViewPager view);
}
