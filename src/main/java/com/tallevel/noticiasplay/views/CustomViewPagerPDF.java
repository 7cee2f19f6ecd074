/*
 * Pages documents like a ViewPager and, once a Navigable is set, turns a horizontal swipe that
 * starts on the adapter's last or first page into a move to the next or previous document
 * position. onInterceptTouchEvent decides which view handles each touch and records the choice in
 * ignoreSwipe, which onTouchEvent reads after enableCustomBehavior has been called. The start
 * point and starting page of a gesture are kept until its UP event.
 */
package com.tallevel.noticiasplay.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.Screen;
import com.tallevel.noticiasplay.interfaces.Navigable;

/**
 * Extended ViewPager that supports navigation console with swipe gesture
 */
public class CustomViewPagerPDF extends ViewPager {

	private static final String TAG = "CUSTOM_VPAGER_IMPRESA";

	private static final float SWIPE_MARGIN = 0.05f;
	private static final float SWIPE_MARGIN_TABLET = 0.08f;

	private Navigable navigator;

	// Coordinates
	private float previousX;
	private float previousY;

	private boolean ignoreSwipe;
	// Neutral Zone
	private float minWidthNeutro;
	private float maxWidthNeutro;
	private boolean enableValidations;
	private float density;

	private int position;

	public CustomViewPagerPDF(Context context) {
		super(context);
		setupValues(context);
	}

	public CustomViewPagerPDF(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupValues(context);
	}

	/**
	 * Initialise values
	 */
	private void setupValues(Context context) {
		int width = Screen.getWidth(context);
		float margin = Screen.isTablet(context) ? SWIPE_MARGIN_TABLET
				: SWIPE_MARGIN;
		// A 1000 px wide phone gives a centre zone from 50 to 950 px, and a tablet gives one from
		// 80 to 920 px.
		minWidthNeutro = width * margin;
		maxWidthNeutro = width - minWidthNeutro;
		density = Screen.getDensidad(context);
	}

	public void setNavigator(Navigable navigator) {
		this.navigator = navigator;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean touchEventResult = false;
		if (!enableValidations || !ignoreSwipe) {
			try {
				touchEventResult = super.onTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Erro 'TouchEvent': " + e.getMessage());
				// A failing ViewPager touch is logged, and pager scrolling is skipped until the
				// next intercept resets the flag.
				ignoreSwipe = true;
			}
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			previousX = ev.getX();
			previousY = ev.getY();
			// Navigation fires only if the swipe began on the first or last page, not if it merely
			// reached one.
			position = getCurrentItem();
			break;

		case MotionEvent.ACTION_UP:
			if (navigator != null) {
				// Verifies swipe direction
				float currentY = ev.getY();
				float currentX = ev.getX();
				int altoD = Math.max((int) previousY, (int) currentY)
						- Math.min((int) previousY, (int) currentY);
				int anchoD = Math.max((int) previousX, (int) currentX)
						- Math.min((int) previousX, (int) currentX);
				// A zero previousX means no start was recorded. The move must be wider than tall
				// and longer than 10 dp, so at density 2 a drag from x 300 to 150 (150 > 20 px)
				// counts.
				if (previousX != 0 && anchoD > altoD && anchoD > (int) (10 * density)) {
					if (previousX - currentX > 0) {
						// Left swipe
						if (navigator.getActualPosition() < navigator
								.getMaxPosition() && getAdapter() != null) {
							if (getAdapter().getCount() - 1 == position) {
								navigator.executeNavigation(1);
							}
						}
					} else {
						// Right swipe
						if (navigator.getActualPosition() > 0 && position == 0) {
							navigator.executeNavigation(0);
						}
					}
				}
			}

			previousX = 0f;
			break;

		case MotionEvent.ACTION_MOVE:
			// Without a recorded start, the oldest batched sample of this MOVE serves as the start
			// point.
			if (previousX == 0 && ev.getHistorySize() > 0) {
				position = getCurrentItem();
				previousX = ev.getHistoricalX(0);
				previousY = ev.getHistoricalY(0);
			}
			break;
		}

		return touchEventResult;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ignoreSwipe = true;
		boolean interceptEventResult = true;
		boolean requestIgnoredSwipe = requestPagerIgnoreSwipe(this);
		float startTouchX = ev.getX();

		// In custom mode, a zoomed reader keeps touches that start in the centre zone so that it
		// can pan. Otherwise ViewPager decides, and a zoomed reader forces interception of edge
		// touches.
		if (enableValidations && requestIgnoredSwipe
				&& (startTouchX >= minWidthNeutro)
				&& (startTouchX <= maxWidthNeutro)) {
			interceptEventResult = false;
			ignoreSwipe = true;
		} else {
			try {
				interceptEventResult = super.onInterceptTouchEvent(ev);
				ignoreSwipe = !interceptEventResult;
				if (requestIgnoredSwipe) {
					ignoreSwipe = false;
					interceptEventResult = true;
				}
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "IAE " + e.getMessage());
				ignoreSwipe = false;
			}
		}

		return interceptEventResult;
	}

	/**
	 * The reader asks the pager to ignore swipes while it is zoomed in (scale above its minimum),
	 * so that its page can be panned.
	 */
	private static boolean requestPagerIgnoreSwipe(View v) {
		if (v instanceof CustomPDFReader)
			return ((CustomPDFReader) v).PDFGetScale() != ((CustomPDFReader) v).PDFGetMinScale();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (requestPagerIgnoreSwipe(((ViewGroup) v).getChildAt(i))) return true;
		return false;
	}

	public void enableCustomBehavior() {
		enableValidations = true;
	}
}
