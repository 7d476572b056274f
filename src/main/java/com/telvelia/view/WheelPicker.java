/*
 * A vertical wheel of text rows for picking a date, hour, minute, second or AM/PM. Each row stores
 * its value in its tag, and row 2 is the selected value. setTimeInMillis fills the rows around a
 * given time. Touch drags feed handleScroll, which turns scroll distance into whole-row steps and
 * calls shiftItems to move texts and tags between rows and compute new values at the edge. The
 * AM/PM wheel uses integer tags and a reversed flag instead of timestamps.
 */
package com.telvelia.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.telvelia.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import telvelia.ezconnect.app.R;

public class WheelPicker extends LinearLayout {    
	
	public interface OnValueChangedListener {
		public void onValueChanged(int prevYear, int newYear, Date dateTime);
	}
	
	/**
	 * These static defaults are read when a wheel is built, so changing them affects only wheels
	 * created afterwards; centerOffset 2 makes row 2 the selected row.
	 */
	protected static int visibleCount = 6;
	protected static int textSize = 18;
	protected static int textColor = 0xFFFFFFFF;
	protected static int centerOffset = 2;
	protected static int itemHeightDp = 34;
	
	// unit: 0 = date, 1 = hour, 2 = minute, 3 = second, 4 = AM/PM
	private final int unit;
	private Context context;
	/**
	 * Row height in pixels; one shift step is one row height, and half a row is the threshold that
	 * triggers a shift.
	 */
	protected int itemHeight;
	private Scroller scroller;
	private int lastTouchY;
    private boolean dragging;
    /**
     * Running total of finger movement across all drags; handleScroll subtracts lastScrollY from
     * it to get the latest step.
     */
    private int touchOffset;
    /**
     * AM/PM state: true while AM is selected. setTimeInMillis sets it, and every AM/PM shift flips
     * it.
     */
    private boolean reversed;
	private OnValueChangedListener listener;
    /**
     * Never reassigned, so it stays 0; the half-row thresholds in handleScroll are measured from
     * it.
     */
    private int scrollBase = 0;
    private int lastScrollY;
	protected final ArrayList<TextView> labels = new ArrayList<TextView>(visibleCount);
	
    public WheelPicker(Context context, int unit) {
    	super(context);
    	scroller = new Scroller(context);
    	setGravity(Gravity.CENTER_HORIZONTAL);
    	setOrientation(LinearLayout.VERTICAL);
    	this.unit = unit;
    	// Computed before createLabels, because createLabels sizes each row with it.
    	itemHeight = (int)dpToPx(itemHeightDp, context);
    	createLabels(context);
    	this.context = context;
    }
    
    private String formatLabel(long dateTime) {
    	Calendar mCurrTimeCalendar = Calendar.getInstance();

		// AM/PM tags are the plain integers 0 and 1 rather than timestamps; any other tag, such as
		// -1 or 2 in the edge rows, shows as an empty row.
		if (unit == 4) {
			if (dateTime == 0)
				return context.getString(R.string.AM);
			else if (dateTime == 1) 
				return context.getString(R.string.PM);
			else
				return "";						
		}
		mCurrTimeCalendar.setTimeInMillis(dateTime);
		switch (unit) {
		case 0: 
			return new SimpleDateFormat("EEE MMM dd", Locale.US).format(mCurrTimeCalendar.getTime());
		case 1:
			// HOUR runs from 0 to 11, so 0 shows as 12, and %2d pads single digits with a space,
			// so 7 shows as " 7".
			int hour = mCurrTimeCalendar.get(Calendar.HOUR);
			hour = (hour == 0)? 12:hour;
			return String.format(Locale.US, "%2d", hour);
		case 2:
			return String.format(Locale.US, "%02d", mCurrTimeCalendar.get(Calendar.MINUTE));
		case 3:
			return String.format(Locale.US, "%02d", mCurrTimeCalendar.get(Calendar.SECOND));

		default: return "";
		}	
    }

    protected float dpToPx(int dp, Context context) {
        return AppUtils.dpToPx(dp, context);
    }

    protected void createLabels(Context context) {
        for (int i = 0; i < visibleCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, itemHeight);

            TextView textView = new TextView(context);
            textView.setTextSize(textSize);
            textView.setTextColor(textColor);
            textView.setGravity(unit == 0? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
            addView(textView, params);

            Typeface ro = AppUtils.getRobotoTypeface(context, false);
            textView.setTypeface(ro);
            
            labels.add(textView);
        }
    }

	/**
	 * With delta below zero, texts move up and the bottom rows get later values; with delta above
	 * zero, they move down and the top rows get earlier values. The loop runs away from the source
	 * rows, so each row copies from i - delta before that row is overwritten. Example for a minute
	 * wheel: rows 10..15 with delta -1 become 11..15, and the bottom row becomes 15+1 = 16.
	 */
	protected void shiftItems(int delta) {
        if (delta == 0) return;

        int loopStart;
        int loopEnd;
        int loopDelta;
        if (delta < 0) {
            loopStart = 0;
            loopEnd = labels.size();
            loopDelta = 1;
        } else {
            loopStart = labels.size() - 1;
            loopEnd = -1;
            loopDelta = -1;
        }
        
        //am/pm flip
        if (unit == 4) {        	
        	// Toggled once per call; with only two values, delta is limited to one step.
        	delta = delta < 0 ? -1 : 1;
        	reversed = !reversed;	        	
        }        
        
        int prevYear = 0;
        int curYear = 0;
        
        Calendar mCurrTimeCalendar = Calendar.getInstance();
        // prevYear is read from row 2 before the shift and curYear after it, so the listener can
        // compare the selected date's year; on other wheels both stay 0.
        if (unit == 0) {        	
        	Date lastLabelDatetime = new Date((Long)labels.get(2).getTag());
        	mCurrTimeCalendar.setTimeInMillis((Long)labels.get(2).getTag());
        	
        	prevYear = mCurrTimeCalendar.get(Calendar.YEAR);	
        }
        
        for (int i = loopStart; i != loopEnd; i += loopDelta) {
            TextView focused = labels.get(i);
            int predIndex = i - delta;
            if (predIndex >= 0 && predIndex < labels.size()) {
                TextView predecessor = labels.get(predIndex);
                focused.setText(predecessor.getText());
                focused.setTag(predecessor.getTag());
            } else { 
            	//scrolling
            	int calendarField = -1;
            	
            	switch (unit) {
            	case 0:
            		calendarField = Calendar.DATE;
            		break;
                case 1:
                	calendarField = Calendar.HOUR;
                	break;
                case 2:
                	calendarField = Calendar.MINUTE;
                	break;
                case 3:
                	calendarField = Calendar.SECOND;
                	break;
                case 4:
                	// AM/PM edge rows shift the integer tag directly: with delta -1 a bottom tag
                	// of 3 becomes 4, which shows as empty.
                	int value = (int)focused.getTag() - delta;	            	
	            	focused.setText(formatLabel(value));
	            	focused.setTag(value);
	            	continue;
            	}
            	
            	Date date = new Date((Long)(focused.getTag()));
            	mCurrTimeCalendar.setTimeInMillis((Long)focused.getTag());
            	// Adds -delta, so a negative delta moves toward later values: delta -2 adds two
            	// units to the row's own old value.
            	mCurrTimeCalendar.add(calendarField, -delta);
            	focused.setText(formatLabel(mCurrTimeCalendar.getTimeInMillis()));
            	focused.setTag(mCurrTimeCalendar.getTimeInMillis());
            	
            }
        }
        
        if (unit == 0) {        	
        	mCurrTimeCalendar.setTimeInMillis((Long)labels.get(2).getTag());            	
        	curYear = mCurrTimeCalendar.get(Calendar.YEAR);	
        }
        
        // For the date wheel the calendar holds row 2's date at this point; for other wheels it
        // holds the last edge value computed, or the current time if no edge row was filled.
        if (listener != null) {        	
        	listener.onValueChanged(prevYear, curYear, mCurrTimeCalendar.getTime());
        }
    }

    /**
     * y is the cumulative drag offset, and only its change since the last call is added to the
     * current scroll. Any overflow beyond half a row from scrollBase becomes whole-row shifts,
     * leaving a residual offset.
     */
    protected void handleScroll(int x, int y, boolean smooth) {
        int oldY = getScrollY();
        int dy = y - lastScrollY;
        
        if (labels.size() > 0) {
        	
        	// The AM/PM wheel may move only toward the other value: a drag in the blocked
        	// direction sets dy to -oldY, which snaps the scroll back to 0.
        	if (unit == 4) {
        		if (reversed && dy < 0) {
        			dy = -oldY;
        			//prevent any inertial scrolling
                	if (!scroller.isFinished()) scroller.abortAnimation();
        		} else if (!reversed && dy > 0) {
        			dy = -oldY;
        			//prevent any inertial scrolling
                	if (!scroller.isFinished()) scroller.abortAnimation();
        		}
        	}

            oldY = oldY + dy;
            // Example: itemHeight 34, scroll 0, dy 60 gives oldY 60 > 17 and numSteps (60+17)/34 =
            // 2, so shiftItems(-2) runs and oldY becomes (43 % 34) - 17 = -8.
            if (oldY - scrollBase > itemHeight / 2) {
                int numSteps = (oldY - scrollBase + itemHeight / 2) / itemHeight;
                shiftItems(-numSteps);
                oldY = scrollBase + (oldY - scrollBase - itemHeight / 2) % itemHeight
                       - itemHeight / 2;
            } else if (scrollBase - oldY > itemHeight / 2) {
                int numSteps = (scrollBase - oldY + itemHeight / 2) / itemHeight;
                shiftItems(numSteps);
                oldY = scrollBase + itemHeight / 2
                       - (scrollBase + itemHeight / 2 - oldY) % itemHeight;
            }
        }

        // Applies only the residual offset, so rows slide between shifts; lastScrollY is recorded
        // as the base for the next dy.
        super.scrollTo(x, oldY);
        lastScrollY = y;
        
    }
    
    /**
     * Row 2 holds the selected timestamp; AM/PM tags are integers rather than timestamps, so that
     * wheel returns -1.
     */
    public long getTimeInMillis() {
    	if (unit == 4) return -1;
    	return (Long)labels.get(2).getTag();
    }
    
    public int getValue() {
    	// Returns 1 for PM and 0 for AM, matching Calendar.AM_PM. The hour wheel uses
    	// Calendar.HOUR, so it returns 0 where the label shows 12.
    	if (unit == 4) return !reversed ? 1: 0;    	
    	int calendarField = -1;
    	
    	switch (unit) {
    	case 0:
    		calendarField = Calendar.DATE;
    		break;
        case 1:
        	calendarField = Calendar.HOUR;
        	break;
        case 2:
        	calendarField = Calendar.MINUTE;
        	break;
        case 3:
        	calendarField = Calendar.SECOND;
        	break;            	
    	}
    	
    	Calendar mCurrTimeCalendar = Calendar.getInstance();
    	mCurrTimeCalendar.setTimeInMillis((Long)labels.get(2).getTag());
    	
    	return mCurrTimeCalendar.get(calendarField);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int currY = (int) event.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            dragging = true;
            // A new touch stops any running scroller animation before the drag begins.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
        }

        if (!dragging) {
        	return super.onTouchEvent(event);
        }
        
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive step, so touchOffset grows and the wheel
                // advances to later values.
                touchOffset += lastTouchY - currY;
                handleScroll(0, touchOffset, true);
                break;
            case MotionEvent.ACTION_UP:
                // On release the wheel snaps back to a zero offset; the shifts already made
                // remain.
                super.scrollTo(0, 0);
                dragging = false;
                break;
            // Cancel and any other action end the drag without resetting the scroll.
            default:
                dragging = false;
                break;
        }
        lastTouchY = currY;
        return true;
    }

    
    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.listener = onValueChangedListener;
    }
    
    /**
     * Changes only the rows that already exist; the static textColor still sets the colour for
     * wheels created later.
     */
    public void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
        }
    }

    public void setTextSize(float sizeSp) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(sizeSp);
            }
        }
    }
    
    /**
     * Fills every row around datetime: row i gets datetime plus (i - 2) units, so a minute wheel
     * at 10:30 reads 28 to 33, with 30 in row 2.
     */
    public void setTimeInMillis(long datetime) {
    	Date date = new Date(datetime);
		
    	Calendar mCurrTimeCalendar = Calendar.getInstance();
		
		int calendarField = -1;
    	
    	switch (unit) {
    	
    	case 4:
    		mCurrTimeCalendar.setTimeInMillis(datetime);
    		//0 = AM; 1 = PM
    		int AM_PM = mCurrTimeCalendar.get(Calendar.AM_PM);
    		// AM sets reversed to true. For PM (AM_PM 1) the tags are -1..4, which puts 1 (PM) in
    		// row 2 with 0 (AM) above it.
    		reversed = (AM_PM == 0)? true: false;
    		
    		for (int i = 0; i < labels.size(); i++) {
    			TextView view = labels.get(i);
        		int adjustedIndex = AM_PM + i;
        		view.setText(formatLabel(adjustedIndex - centerOffset)); 
        		view.setTag(adjustedIndex - centerOffset);        		
        	}
    		
    		break;
    	case 0:
    		calendarField = Calendar.DATE;
    		for (int i = 0; i < labels.size(); i++) {
    			// The calendar is reset on each pass because add() changes it in place.
    			mCurrTimeCalendar.setTimeInMillis(datetime);
    			mCurrTimeCalendar.add(calendarField, (i - centerOffset));
	        	TextView view = labels.get(i);
	        	view.setText(formatLabel(mCurrTimeCalendar.getTimeInMillis()));
	        	view.setTag(mCurrTimeCalendar.getTimeInMillis());
	        	
	        }
    		break;
    	case 1:
    		calendarField = Calendar.HOUR;
    		for (int i = 0; i < labels.size(); i++) {
    			mCurrTimeCalendar.setTimeInMillis(datetime);
    			mCurrTimeCalendar.add(calendarField, (i - centerOffset));
	        	TextView view = labels.get(i);
	        	view.setText(formatLabel(mCurrTimeCalendar.getTimeInMillis()));
	        	view.setTag(mCurrTimeCalendar.getTimeInMillis());
	        	
	        } break;
    	case 2:	
    		calendarField = Calendar.MINUTE;
    		
    		for (int i = 0; i < labels.size(); i++) {
    			mCurrTimeCalendar.setTimeInMillis(datetime);
    			mCurrTimeCalendar.add(calendarField, (i - centerOffset));
	        	TextView view = labels.get(i);
	        	view.setText(formatLabel(mCurrTimeCalendar.getTimeInMillis()));
	        	view.setTag(mCurrTimeCalendar.getTimeInMillis());
	        	
	        } break;
    	case 3:	
    		calendarField = Calendar.SECOND;
    		
    		for (int i = 0; i < labels.size(); i++) {
    			mCurrTimeCalendar.setTimeInMillis(datetime);
    			mCurrTimeCalendar.add(calendarField, (i - centerOffset));
	        	TextView view = labels.get(i);
	        	view.setText(formatLabel(mCurrTimeCalendar.getTimeInMillis()));
	        	view.setTag(mCurrTimeCalendar.getTimeInMillis());
	        	
	        } break;
    	default:
    		for (int i = 0; i < labels.size(); i++) {
    			mCurrTimeCalendar.setTimeInMillis(datetime);
    			mCurrTimeCalendar.add(calendarField, (i - centerOffset));
	        	TextView view = labels.get(i);
	        	view.setText(formatLabel(mCurrTimeCalendar.getTimeInMillis()));
	        	view.setTag(mCurrTimeCalendar.getTimeInMillis());
	        	
	        } break;
    	}
    
    }

	
}
