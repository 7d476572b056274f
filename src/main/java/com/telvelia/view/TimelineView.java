/*
 * Lays out one rounded bar per time range along a horizontal timeline whose zero point is
 * startTime. Each bar's left edge is its start offset in seconds times pixelsPerSecond.
 * loadSegments fills the timeline, updateSegments grows it at the head or tail, and setEndTime
 * stretches the last bar and the view's own width. updateSegments compares new ranges only with
 * the first or last child, so children are expected to stay in time order. Layout direction is
 * forced to left-to-right so offsets are not mirrored.
 */
package com.telvelia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.telvelia.app.TimeRange;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import telvelia.ezconnect.app.R;

public class TimelineView extends ViewGroup {

	/**
	 * Horizontal scale shared by onLayout and setEndTime; times are in milliseconds and are
	 * divided by 1000 before scaling.
	 */
	private final float pixelsPerSecond;

	/**
	 * Timeline bounds in milliseconds; startTime is the origin for every child's left offset.
	 */
	private long startTime;
	private long endTime;

	public TimelineView(Context context, float pixelsPerSecond) {
		super(context);
		this.pixelsPerSecond = pixelsPerSecond;
		this.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
	}

	/**
	 * Copies the local wall-clock fields into a GMT calendar, so the result is the current local
	 * time read as if it were UTC.
	 */
	private long getCurrentTimeInMillis() {
		Calendar local = Calendar.getInstance();
		local.setTimeInMillis(System.currentTimeMillis());

		Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		gmt.set(Calendar.YEAR, local.get(Calendar.YEAR));
		gmt.set(Calendar.MONTH, local.get(Calendar.MONTH));
		gmt.set(Calendar.DAY_OF_MONTH, local.get(Calendar.DAY_OF_MONTH));
		gmt.set(Calendar.HOUR_OF_DAY, local.get(Calendar.HOUR_OF_DAY));
		gmt.set(Calendar.MINUTE, local.get(Calendar.MINUTE));
		gmt.set(Calendar.SECOND, local.get(Calendar.SECOND));

		return gmt.getTimeInMillis();
	}
	
	/**
	 * isHead prepends older ranges before the first child and moves startTime; otherwise appends
	 * newer ranges after the last child and moves endTime. Ranges are read newest-first when
	 * prepending, so each addView at index 0 keeps the children in order.
	 */
	public void updateSegments(long begin, long end, List<TimeRange> segs, boolean isHead) {
		List<TimeRange> ranges = segs;
		
		// Only the side being extended moves; the other bound keeps its value.
		if (isHead) {
			startTime = begin;
		} else {
			endTime = end;
		}
		
		int count = getChildCount();
		
		if (isHead) {
			//get first child
			TimelineSegment child = (TimelineSegment)getChildAt(0);			
			for (int i = ranges.size() - 1; i >= 0 ; i--) {
				long startMillis = ranges.get(i).startMillis;
				long endMillis = ranges.get(i).endMillis;
				
				// A range that starts after the first child is treated as already shown and is
				// skipped.
				if (count > 0 && startMillis > child.startTime) {
					continue;
				}
				
				//extending beginning of existing child
				if (count > 0 && startMillis < child.startTime && endMillis == child.endTime) {
					child.startTime = startMillis;
					continue;
				}
				
				// Drops ranges with a zero start and ranges that are empty or reversed;
				// loadSegments, by contrast, keeps ranges whose end equals their start.
				if (startMillis > 0 && endMillis > startMillis) {
					TimelineSegment seg = new TimelineSegment(getContext());
					seg.startTime = startMillis;
					seg.endTime = endMillis;
					LayoutParams childParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT);
					seg.setLayoutParams(childParams);
					this.addView(seg, 0);
				}				
			}			
		} else {
			//get last child
			TimelineSegment child = (TimelineSegment)getChildAt(count - 1);
			for (int i = 0; i < ranges.size() ; i++) {
				long startMillis = ranges.get(i).startMillis;
				long endMillis = ranges.get(i).endMillis;
				
				// A range ending at or before the last child's end is treated as already shown; an
				// end of 0 gets past this check but fails the start/end check below.
				if (count > 0 && endMillis > 0 && endMillis <= child.endTime) {
					continue;
				}
				
				//extending end of existing child
				if (count > 0 && startMillis == child.startTime && endMillis > child.endTime) {
					child.endTime = endMillis;
					continue;
				}

				if (startMillis > 0 && endMillis > startMillis) {
					TimelineSegment seg = new TimelineSegment(getContext());
					seg.startTime = startMillis;
					seg.endTime = endMillis;
					LayoutParams childParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT);
					seg.setLayoutParams(childParams);
					this.addView(seg);
				}
			}
		}

	}
	
	/**
	 * Appends without removing existing children. Zero-length ranges are kept, and onLayout gives
	 * them a width of 1 pixel.
	 */
	public void loadSegments(long begin, long end, List<TimeRange> segs) {
		List<TimeRange> ranges = segs;

		startTime = begin;
		endTime = end;

		for (TimeRange r : ranges) {
			long startMillis = r.startMillis;
			long endMillis = r.endMillis;
			
			if (startMillis > 0 && endMillis >= startMillis) {
				TimelineSegment seg = new TimelineSegment(getContext());
				seg.startTime = startMillis;
				seg.endTime = endMillis;
				LayoutParams childParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
				seg.setLayoutParams(childParams);
				this.addView(seg);
			}
		}
	}

	/*
	 * moves the end of the last segment and of the whole timeline to the given time
	 */
	public void setEndTime(long end) {
		
		//extend endTime of last child
		TimelineSegment child = (TimelineSegment)getChildAt(getChildCount() - 1);
		child.endTime = end;
		LayoutParams childParams = child.getLayoutParams();
		// The long division counts whole seconds: 90,500 ms at 2 px/s gives 90 * 2 = 180 px.
		childParams.width = (int) ((child.endTime - child.startTime) / 1000 * pixelsPerSecond);
		child.setLayoutParams(childParams);
		
		endTime = end;
		//update width to show extended endTime on last child
		LayoutParams thisParams = getLayoutParams();
		thisParams.width = (int) ((endTime - startTime) / 1000 * pixelsPerSecond);
		this.setLayoutParams(thisParams);
	}

	public long getEndTime() {
		return endTime;
	}
	
	public long getStartTime() {
		return startTime;
	}

	/**
	 * Bar view whose time bounds are public fields that the parent sets directly before layout.
	 */
	class TimelineSegment extends View {
		public long startTime;
		public long endTime;
		private RectF bounds;
		private Paint fillPaint;
		private Context context;

		public TimelineSegment(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// The paint and rectangle are created on the first draw and reused on later draws.
			if (bounds == null) {
				bounds = new RectF();
			}

			if (fillPaint == null) {
				fillPaint = new Paint();
				fillPaint.setColor(context.getResources().getColor(R.color.button_bg));
				fillPaint.setStrokeWidth(2);
			}

			int vw = getWidth();
			int vh = getHeight();

			bounds.set(0, 0, vw, vh);
			// The corner radius is a third of the height, using integer division, so a 32 px bar
			// gets radius 10.
			canvas.drawRoundRect(bounds, vh/3, vh/3, fillPaint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			TimelineSegment child = (TimelineSegment) getChildAt(i);
			// Example: startTime 1,000,000 and child 1,060,000-1,120,000 at 2 px/s give left 60*2
			// = 120 and width 120, so the child spans 120 to 240.
			int left = (int) ((child.startTime - startTime) / 1000 * pixelsPerSecond);
			int right = (int) Math.ceil((child.endTime - child.startTime) / 1000 * pixelsPerSecond);
			// Keeps very short ranges visible with a width of at least one pixel.
			if (right <= 0) right = 1;
			right += left;
			// Children fill the full height, from 0 to b - t in local coordinates.
			child.layout(left, 0, right, b - t);
		}
	}

}
