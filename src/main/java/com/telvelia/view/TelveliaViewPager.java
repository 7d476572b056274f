/*
 * Blocks ViewPager swipes in either direction while leaving the other direction free. The pager
 * records the x position of ACTION_DOWN, and each later move is compared with it. When the finger
 * has moved toward a disabled direction, the event is dropped (returns false) before ViewPager
 * sees it; otherwise it passes through unchanged.
 */
package com.telvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class TelveliaViewPager extends ViewPager {
	private static final String TAG = TelveliaViewPager.class.getSimpleName();
	
	/**
	 * Set only on ACTION_DOWN, so moves are measured from the start of the gesture, not from the
	 * previous move.
	 */
	private float touchDownX;
	
	private boolean allowPrevious = true;
	private boolean allowNext = true;
	
	public TelveliaViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureTouch();
	}
	
	private void configureTouch() {
		ViewConfiguration.get(getContext());
	}
	
	// direction 0 toggles paging to the previous page, 1 to the next page
	public void setDirectionEnabled(int direction, boolean enable) {
		// Values other than 0 and 1 are ignored.
		if (direction == 0) {
			allowPrevious = enable;
		} else if (direction == 1) {
			allowNext = enable;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			touchDownX = ev.getX();
		}
		else if (action == MotionEvent.ACTION_MOVE){
			float x = ev.getX();
			if (!allowPrevious && (x - touchDownX) > 0) { // touch to slide right, previous
				return false;
			}
			if (!allowNext && (touchDownX - x) > 0) { // touch to slide left, next
				return false;
			}
		}
		else if (action == MotionEvent.ACTION_CANCEL) {
			Log.i(TAG, "ACTION_CANCEL");
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
}
