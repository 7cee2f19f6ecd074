/*
 * A ViewPager that logs and swallows IllegalArgumentException from its touch handling, returning
 * false. It lets a ZoomImageView say whether it can still scroll horizontally, so a zoomed image
 * pans before the pager changes pages.
 */
package com.tallevel.noticiasplay.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.tallevel.grdroid.log.Log;

public class GalleryViewPager extends ViewPager {
	
	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		try{
			result = super.onTouchEvent(ev);
		}catch(IllegalArgumentException ex){
			Log.w("GalleryPager", "IAE on touch event " + ex.getMessage());
		}
		
		return result;
	}
	

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y){

		if(v instanceof ZoomImageView){

			// The negation matches ViewPager's own check, which asks children
			// canScrollHorizontally(-dx).
			return ((ZoomImageView)v).canScrollHorizontallyFroyo(-dx);
		}else{  

			return super.canScroll(v, checkV, dx, x, y);
		}
	}

}
