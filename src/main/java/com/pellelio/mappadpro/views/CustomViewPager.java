/*
 * Ignores all touch input while pagingEnabled is false: it neither intercepts nor handles the
 * swipes. setPagingEnabled can switch this at any time, and paging starts enabled.
 */
package com.pellelio.mappadpro.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, so a child that takes horizontal drags (the
 * elevation graph) keeps them.
 */
public class CustomViewPager extends ViewPager {

	private boolean pagingEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves the gesture to the child view instead of letting the pager
		// take a horizontal drag. The && skips the superclass call entirely while paging is off.
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}

}
