/*
 * A ViewPager whose paging can be switched off for every instance at once: while the shared static
 * flag is 1, touches are intercepted as usual; otherwise children keep them.
 */
package com.tallevel.noticiasplay.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

	@SuppressWarnings("unused")
	private static final String TAG = "CustomViewPager";
	private static int allowScroll = 1;
	
	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (allowScroll == 1) {
			return super.onInterceptTouchEvent(ev);
		}
		
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * Because the flag is static, the value lasts until it is set again, and only 1 enables
	 * interception.
	 */
	public static void setAllowHorizontalScroll(int value) {
		allowScroll = value;
	}	
}
