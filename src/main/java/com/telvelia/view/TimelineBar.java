/*
 * Draws a horizontally scrollable timeline of 24 hour cells, each one third of a screen side wide,
 * and maps drag distance to time. Touch moves turn the pixel delta into milliseconds, update
 * timeInMillis, notify the listener and shift the cells. shiftHours wraps cells from one end of
 * the row to the other, so the row behaves as an endless strip. setTimeInMillis positions the
 * strip: on the first call it uses the time of day in GMT, and on later calls it uses the elapsed
 * difference. setOrientation moves the strip by half the change in screen width.
 */
package com.telvelia.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telvelia.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimelineBar extends FrameLayout {
	public interface OnTimeChangeListener {
		void onTimeChanged(long newTimeInMillis, float deltaX, boolean scrollEnded);
	}
	
	private int orientation;
	private int viewportWidth;
	
	/**
	 * After any wrap, shiftHours keeps this list sorted by x and relies on the leftmost cells
	 * coming first.
	 */
	protected final ArrayList<HourCell> hourViews = new ArrayList<TimelineBar.HourCell>(24);
	
	private int cellWidth;				// the width of a HourCell.  the height is determined by FrameLayout.LayoutParams.MATCH_PARENT
	
	private long timeInMillis = 0;
	
	private float touchDownX;
	private float touchDeltaX;
	
	private OnTimeChangeListener listener;
	private boolean touchable = true;

	public TimelineBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		
		/*
		 * Normally, the widths of a Hour cell are as following:
		 * 1.) Portrait, normal: screen_width / 3
		 * 2.) Landscape, normal: screen_height / 3
		 */
		int cellW;
		if (isLandscape(context)) {
			cellW = getLongSide(context);
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		}
		else {
			cellW = getShortSide(context);
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}
		// Example: a side of 1080 gives cellWidth 360, which is 0.1 px per second and 10 seconds
		// per px.
		cellW /= 3;
		cellWidth = cellW;
		pixelsPerSecond = (float) cellWidth / 3600;
		secondsPerPixel = (float) 3600 / cellWidth;
		// Kept so setOrientation can recenter the cells when the short side changes.
		viewportWidth = getShortSide(context);
		
		addHourViews(context, cellWidth);
	}

	protected float dpToPx(int dp, Context context) {
		return AppUtils.dpToPx(dp, context);
	}
	
	protected int getLongSide(Context context) {
		return AppUtils.getScreenHeight(context);
	}
	
	protected int getShortSide(Context context) {
		return AppUtils.getScreenWidth(context);
	}
	
	protected void addHourViews(Context context, int cellWidth) {
		for (int i = 0; i < 24; i++) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cellWidth, LayoutParams.MATCH_PARENT);
			HourCell v = new HourCell(context, i);
			v.setLayoutParams(params);
			// Hour h starts at h * cellWidth, so the row begins at x = 0 and spans 24 cell widths.
			v.setX(i * cellWidth);
			addView(v, i);
			hourViews.add(v);
		}
	}
	
	protected boolean isLandscape(Context context) {
		return AppUtils.isLandscape(context);
	}
	
	public synchronized void setOrientation(int newOrientation) {
		if (orientation != newOrientation) {
			int w = getShortSide(getContext());
			// Applies only once a time is set; for example, 1080 to 1920 moves every cell 960 -
			// 540 = 420 px right, keeping the point at the center in place.
			if (timeInMillis > 0) {
				int deltaPx = w / 2 - viewportWidth / 2;
				for (HourCell view: hourViews) {
					view.setX(view.getX() + deltaPx);
				}
			}
			orientation = newOrientation;
			viewportWidth = w;
		}
	}
	
	public List<HourCell> getListCopy() {
		return new ArrayList<HourCell>(hourViews);
	}
	
	public long getTimeInMillis() {
		return timeInMillis;
	}
	
	public void setListener(OnTimeChangeListener listener) {
		this.listener = listener;
	}
	
	public void clearListener() {
		listener = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The method always returns true, so the bar keeps receiving the gesture even when
		// touchable is false and the events are ignored.
		if (touchable) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchDownX = event.getX();
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				touchDeltaX = event.getX() - touchDownX;
				// Resetting touchDownX on each move makes the delta incremental; at 10 s/px a 30
				// px drag right subtracts 300000 ms, so dragging right moves time earlier.
				touchDownX = event.getX();
				
				long calcTime = timeInMillis - Math.round(touchDeltaX * secondsPerPixel * 1000);
				timeInMillis = calcTime;
				if (listener != null)
					listener.onTimeChanged(calcTime, touchDeltaX, false);
				shiftHours(touchDeltaX);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				// The up event only repeats the last incremental delta, with scrollEnded set to
				// true; the time does not change.
				if (listener != null)
					listener.onTimeChanged(timeInMillis, touchDeltaX, true);
			}
		}
		
		return true;
	}
	
	private float pixelsPerSecond;
	private float secondsPerPixel;
	
	// deltaPx if negative value indicates a shift to left
	private synchronized void shiftHours(float deltaPx) {
		// Counts leading cells with negative x; this is valid only because the list is sorted by
		// x.
		int outOfViewCount = 0;
		for (HourCell view: hourViews) {
			if (view.getX() < 0)
				outOfViewCount++;
			else
				break;
		}
		
		float viewLayoutWidth = cellWidth * hourViews.size();
		// Reduces the shift by the nearest multiple of the row width; with cellWidth 360 the row
		// is 8640, so a delta of 9000 leaves 360.
		float rest = deltaPx - Math.round(deltaPx / viewLayoutWidth) * viewLayoutWidth;
		// determine if fold needed. if yes, this indicates arrangement of hour views
		int diffOfCell = ((int) rest / cellWidth <= 0) ? -((int) rest / cellWidth) : ((int) rest / cellWidth);
		// Rounds the whole-cell count up to the next multiple of 4, always at least 4: a rest of
		// 30 at width 360 gives 0, then 4, and a rest of 1500 gives 4, then 8.
		diffOfCell = diffOfCell / 4 + 1;
		diffOfCell *= 4;
		boolean hasShift = false;
		// When moving right with too few cells hidden on the left, the last diffOfCell cells jump
		// one row width left so the left side stays filled; the left-moving branch mirrors this.
		if (rest > 0 && outOfViewCount < diffOfCell) {
			// {24 - diffOfCell, 23} to left
			for (int i = 24 - diffOfCell; i < 24; i++) {
				HourCell view = hourViews.get(i);
				view.setX(view.getX() - viewLayoutWidth);
			}
			hasShift = true;
		}
		else if (rest < 0 && outOfViewCount > diffOfCell) {
			// {0, diffOfCell - 1} to right
			for (int i = 0; i < diffOfCell; i++) {
				HourCell view = hourViews.get(i);
				view.setX(view.getX() + viewLayoutWidth);
			}
			hasShift = true;
		}
		if (hasShift)
			Collections.sort(hourViews, new Comparator<View>() {
				@Override
				public int compare(View lhs, View rhs) {
					return Integer.valueOf((int) (lhs.getX())).compareTo(Integer.valueOf((int) (rhs.getX())));
				}
			});
		
		for (HourCell view: hourViews) {
			view.setX(view.getX() + rest);
		}
	}
	
	public void setTimeInMillis(long ts) {
		long originalTs = timeInMillis;
		long delta = 0;
		
		// A timeInMillis of 0 counts as unset. Example: 10:00:00 GMT, short side 1080, 10 s/px
		// gives -36000 + (540 * 10 - 1800) = -32400 s, which is a shift of -3240 px.
		if (originalTs == 0) {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
			calendar.setTimeInMillis(ts);
			delta = (0 - calendar.get(Calendar.HOUR_OF_DAY) * 3600 - calendar.get(Calendar.MINUTE) * 60 - calendar.get(Calendar.SECOND)) + (long) (getShortSide(getContext()) /2 * secondsPerPixel - 1800);
		}
		else {
			// Later calls shift by elapsed seconds, negated, so a later time moves the cells left.
			delta = (long) (0 - ((float) (ts - originalTs) / 1000));
		}
		
		timeInMillis = ts;
		
		shiftHours(delta * pixelsPerSecond);
	}
	
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public class HourCell extends View {
		private Context context;
		
		private int hour;
		private String label;

		public HourCell(Context context, int hour) {
			super(context);
			this.context = context;
			this.hour = hour;
			this.label = String.format(Locale.US, "%02d:00", hour);
			
			centerTickHeight = dpToPx(6, context);
			edgeTickHeight = dpToPx(3, context);
			textOffset = dpToPx(13, context);
		}
		
		public int getHour() {
			return hour;
		}
		
		private Paint linePaint;
		private Paint textPaint;
		float centerTickHeight;
		float edgeTickHeight;
		float textOffset;
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			// Paints are created on the first draw and reused on every later draw.
			if (linePaint == null) {
				linePaint = new Paint();
				linePaint.setColor(0xFF808080);
				linePaint.setStrokeWidth(2.0f);
			}
			if (textPaint == null) {
				textPaint = new Paint();
				textPaint.setColor(0xFF808080);
				textPaint.setStrokeWidth(1.0f);
				textPaint.setTextSize(dpToPx(10, getContext()));
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setTypeface(AppUtils.getRobotoTypeface(context, false));
			}
			
			int width = getWidth();
			float height = getHeight();
			// Draws short ticks at both edges, a taller tick in the center, and the label centered
			// textOffset above the bottom.
			canvas.drawLine(0, height - edgeTickHeight, 0, height, linePaint);
			canvas.drawLine(width, height - edgeTickHeight, width, height, linePaint);
			canvas.drawLine((float) width / 2, height - centerTickHeight, (float) width / 2, height, linePaint);
			canvas.drawText(label, (float) width / 2, height - textOffset, textPaint);
		}
	}
}
