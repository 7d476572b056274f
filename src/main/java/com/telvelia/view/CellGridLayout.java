/*
 * Builds AppConstants.cellsPerPage FrameLayout cells, each tagged with its index, and sizes and
 * places them as a grid separated by fixed gaps. Callers put at most one view into each cell. A
 * long press on an occupied cell asks the CellItemMoveListener for approval, then starts a
 * platform drag whose clip data carries the source index. Each cell's drag handler reports hover,
 * drop (from/to) and end, while a grid-level listener reports drags near the left or right edge.
 * The move listener must be set before drags can start, and setPageIndex determines what
 * getDragPage returns.
 */
package com.telvelia.view;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvelia.app.AppConstants;
import com.telvelia.util.AppUtils;

import java.util.ArrayList;

/**
 * Fixed grid of AppConstants.cellsPerPage cells, laid out as columns by rows depending on
 * orientation, with long-press drag and drop and double-click selection.
 */
public class CellGridLayout extends ViewGroup
		implements View.OnLongClickListener, View.OnDragListener
{
	/**
	 * Gaps are in pixels and also run before the first and after the last column or row, so a line
	 * of n cells uses n + 1 gaps.
	 */
	private int verticalGap = 2, horizontalGap = 2;
		
	private ArrayList<FrameLayout> cells = new ArrayList<FrameLayout>();
	private Context context = null;
	
	/**
	 * Holds -1 until the first drag; each drag start copies pageIndex here so getDragPage reports
	 * the page where the drag began.
	 */
	private int dragPage = -1;
	private int pageIndex = -1;
	private View dragView = null;
	
	/**
	 * Static, so the throttle is shared by every grid instance; starting at -700 lets the first
	 * edge check (millis + 700 > 700) pass.
	 */
	protected static long lastEdgeDragTime = -700;

	public CellGridLayout(Context context) 
	{
		super(context);
		this.context = context;
		// Must be set before the loop, because the overridden addView installs clickHandler on
		// each cell it adds.
		clickHandler = new CellClickListener();
		
		for (int i = 0; i < AppConstants.cellsPerPage; ++i) 
		{
			// Each cell forces EXACTLY specs of its given size on itself and on its first child,
			// so the content fills the cell.
			FrameLayout cell = new FrameLayout(context) 
			{
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
				{
					int w = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
					int h = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
					setMeasuredDimension(w, h);
					if (getChildAt(0) != null)
						getChildAt(0).measure(w, h);
				}
			};
			// The Integer tag is the cell index that onDrag, onLongClick and the click listener
			// unbox, so every direct child needs one.
			cell.setTag(i);
			cells.add(i, cell);
			addView(cell);
		}
		
		setOnDragListener(new EdgeDragListener());
	}
	
	@Override
	public void addView(View view)
	{
		// Every direct child, the cells included, gets this grid as long-click and drag listener
		// and fills whatever bounds onLayout assigns.
		view.setOnClickListener(this.clickHandler);
		view.setOnLongClickListener(this);
		view.setOnDragListener(this);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		super.addView(view);
	}
	
	public void addToCell(View view, int cellIndex)
	{
		FrameLayout cell = cells.get(cellIndex);
		// Enforces one view per cell: a second add throws instead of stacking views.
		if (isCellOccupied(cellIndex))
			throw new AndroidRuntimeException("This cell was occupied");
		cell.addView(view);
	}
	
	public View getCellChild(int cellIndex)
	{
		// Null when the cell is empty.
		return cells.get(cellIndex).getChildAt(0);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		long drawingTime = getDrawingTime();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) 
		{
			View child = getChildAt(i);
			drawChild(canvas, child, drawingTime);
		}
	}
	
	public boolean isCellOccupied(int cellIndex)
	{
		FrameLayout cell = cells.get(cellIndex);
		return cell.getChildAt(0) != null;
	}
	
	public View removeFromCell(int cellIndex)
	{
		FrameLayout cell = cells.get(cellIndex);
		// Returns null for an empty cell; removeAllViews also drops any extra children.
		View child = cell.getChildAt(0);
		cell.removeAllViews();
		return child;
	}
	
	public int getDragPage() 
	{
		return dragPage;
	}
	
	@Override
	public boolean onDrag(View v, DragEvent event)
	{
		switch (event.getAction()) 
		{
		case DragEvent.ACTION_DRAG_STARTED:
			return true;
		case DragEvent.ACTION_DROP:
			// The source index comes from the "childindex" bundle written in onLongClick, and the
			// target is the tag of the cell receiving the drop; drops without clip data are
			// accepted but not reported.
			if (moveListener != null && event.getClipData() != null)
			{
				Bundle bundleFromClipData = event.getClipData().getItemAt(0).getIntent().getBundleExtra("cellinfo");
				int targetChildIndex = (Integer)v.getTag();
				int dragChildIndex = bundleFromClipData.getInt("childindex");
				moveListener.onCellMoved(dragChildIndex, targetChildIndex);
			}
			return true;
		case DragEvent.ACTION_DRAG_ENDED:
			if (moveListener != null) 
			{
				moveListener.onDragEnded();
			}
			return true;
		case DragEvent.ACTION_DRAG_ENTERED:
			return true;
		case DragEvent.ACTION_DRAG_EXITED:
			// Leaving a cell is reported with onDragEnded, the same call used when the whole drag
			// ends.
			if (moveListener != null) 
			{
				moveListener.onDragEnded();
			}
			return true;
		case DragEvent.ACTION_DRAG_LOCATION:
			if (moveListener != null) 
			{
				// Reports the hovered cell index on every location event; unlike the other cases,
				// this one returns false.
				moveListener.onDragHover((Integer)v.getTag());
			}
			return false;
		}
		return false;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int usableWidth = this.getWidth();
		int usableHeight = this.getHeight();
		int columns;
		int rows;
		int childCount = this.getChildCount();
		// Landscape places cellColumns across; portrait swaps the two constants.
		if (AppUtils.isLandscape(context))
		{
			columns = AppConstants.cellColumns;
			rows = AppConstants.cellRows;
		}
		else 
		{
			if (AppUtils.isLandscape(context))
			{
				requestLayout();
				return;
			}
			columns = AppConstants.cellRows;
			rows = AppConstants.cellColumns;
		}
		
		int cellWidth = 0;
		// Example: width 1000, 4 columns, gap 2 gives (1000 - 10) / 4 = 247; columns start at 2,
		// 251, 500 and 749, and integer division leaves the remainder at the right edge.
		if (columns > 0) cellWidth = (usableWidth - (columns + 1) * horizontalGap) / columns;

		int cellHeight = 0;
		if (rows > 0) cellHeight = (usableHeight - (rows + 1) * verticalGap) / rows;
        
		// Children are placed in row-major order of child index, which matches the cell index
		// because the constructor adds cells in order.
		int index = 0;
        for (int j = 0; j < rows; j++) 
    	{
    		for (int i = 0; i < columns; i++) 
    		{
    			if (index >= childCount) return;
    			int x = i * cellWidth + (i + 1) * horizontalGap;
    			int y = j * cellHeight + (j + 1) * verticalGap;
    			View child = getChildAt(index);
    			if(child.getVisibility()!=GONE) child.layout(x, y, x + cellWidth, y + cellHeight);
    			index++;
    		}
    	}
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		dragView = v;
		boolean isOccupied = ((FrameLayout) dragView).getChildAt(0) != null;
		// Long presses on empty cells are consumed without starting a drag.
		if (!isOccupied) return true;
		
		int i = (Integer)(dragView.getTag());
		if (moveListener != null) 
		{
			// canPickup
			if (!moveListener.canPickCell(i)) return true;
			// True from handleLongClick means no drag is started.
			if (moveListener.handleLongClick(i)) 
			{
				return true;
			}
			// The source index travels in the clip data's intent, so whichever cell receives the
			// drop can read it back.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("childindex", i);
			intent.putExtra("cellinfo", bundle);
			
			dragPage = pageIndex;
			
			ClipData dragData = ClipData.newIntent("Intent", intent);
			// Without a move listener no drag starts, but the long press is still consumed.
			dragView.startDrag(dragData, new CellShadowBuilder(dragView), null, 0);
		}
		return true;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int columns=0, rows=0;
		
		if (AppUtils.isLandscape(context))
		{
			columns = AppConstants.cellColumns;
			rows = AppConstants.cellRows;
		}
		else 
		{
			if (AppUtils.isLandscape(context))
			{
				requestLayout();
				return;
			}
			columns = AppConstants.cellRows;
			rows = AppConstants.cellColumns;
		}
		
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Child sizes use the same n + 1 gap subtraction as onLayout.
		int widthSize = (viewWidth - (horizontalGap) * (columns + 1)) / columns;
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		int heightSize = (viewHeight - (horizontalGap) * (rows + 1)) / rows;

        final int widthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        final int heightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        
        final int count = getChildCount();
        int index = 0;
        for(; index<count ;index++)
        	getChildAt(index).measure(widthSpec, heightSpec);
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		return super.onTouchEvent(ev);
	}
	
	public interface CellItemMoveListener 
	{
		public boolean canPickCell(int index); // return true means can pick up
		public boolean handleLongClick(int index); // return true means the drag is not started
		public void onCellMoved(int fromIndex, int toIndex);
		public void onDragHover(int cellIndex);
		public void onCellSelected(int cellIndex);
		public void onDragEnded();
		public boolean onEdgeDrag(boolean leftEdge);
	}
	
	 /**
	  * Set on the grid itself, so it sees drag positions across the whole grid rather than per
	  * cell.
	  */
	 public class EdgeDragListener implements OnDragListener
	 {
		 
		@Override
		public boolean onDrag(View v, DragEvent event)
		{
			switch (event.getAction())
			{
			case DragEvent.ACTION_DRAG_STARTED:
				return true;
			case DragEvent.ACTION_DRAG_ENDED:
			case DragEvent.ACTION_DRAG_ENTERED:
			case DragEvent.ACTION_DRAG_EXITED:
			case DragEvent.ACTION_DROP:
				return true;
			case DragEvent.ACTION_DRAG_LOCATION:
				if (moveListener != null)
				{
					long millis = System.currentTimeMillis();
					// The timestamp advances only when onEdgeDrag returns true, so a refused page
					// turn can be retried on the next location event.
					if ((millis - lastEdgeDragTime) > 700 &&	// must interval between two drag actions
							(event.getX() < 100 || event.getX() > getWidth() - 100))	// left/right boundary
						if (moveListener.onEdgeDrag(event.getX() < 100))
							lastEdgeDragTime = millis;
				}
				return true;
			}
			return false;
		}
	 }
	 
	private CellItemMoveListener moveListener;
	
	public void setCellItemMoveListener(CellItemMoveListener listener) 
	{
		moveListener = listener;
	}
	
	public void setPageIndex(int index) 
	{
		pageIndex = index;
	}
	
	private CellClickListener clickHandler;
	
	// treats two clicks on the same cell within 350 ms as a selection
	private class CellClickListener implements OnClickListener {
		
		/**
		 * True means the next click is treated as a first click.
		 */
		private boolean firstClickArmed = true;
		private int firstClickedCell;

		@Override
		public void onClick(View v) {

			if (firstClickArmed) {
				firstClickArmed = false;
				firstClickedCell = ((Integer)v.getTag()).intValue();

				// The timer thread re-arms after 350 ms, so a click arriving later counts as a new
				// first click.
				Thread thread = new Thread(){
					@Override
					public void run(){
						try {
							Thread.sleep(350);
							if (!firstClickArmed) {
								firstClickArmed = true;
							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();
			} else {
				firstClickArmed = true;
				int index = (Integer)v.getTag();

				// Two clicks on different cells within the window re-arm the listener without
				// selecting anything.
				if (firstClickedCell == index) {
					moveListener.onCellSelected(index);
				}
			}
		}

	}

	private class CellShadowBuilder extends View.DragShadowBuilder
	{
		private final Drawable shadowDrawable;
	
		public CellShadowBuilder(View originView)
		{
			super(originView);
			// Created only from onLongClick on an occupied cell, so child 0 exists; its tag
			// selects the shadow: a Bitmap, a Drawable, or otherwise plain gray.
			FrameLayout cell = (FrameLayout)originView;
			View thumbnailView = cell.getChildAt(0);
			if (thumbnailView.getTag() instanceof Bitmap)
			{
				shadowDrawable = new BitmapDrawable(context.getResources(), (Bitmap)thumbnailView.getTag());
			} 
			else if (thumbnailView.getTag() instanceof Drawable)
			{
				shadowDrawable = (Drawable)thumbnailView.getTag();
			} 
			else
			{
				shadowDrawable = new ColorDrawable(Color.GRAY);
			}
		}
		
		@Override
		public void onDrawShadow(Canvas canvas)
		{
			shadowDrawable.draw(canvas);
		}
		
		@Override
		public void onProvideShadowMetrics(Point shadowSize, Point touchPoint)
		{
			int w, h;
			// getWidth and getHeight resolve to the grid here; for example, a 1200x800 landscape
			// grid gives a 200x200 shadow held by its center.
			if (AppUtils.isLandscape(context))
			{
				w = getWidth() / 6;
				h = getHeight() / 4;
			}
			else 
			{
				w = getWidth() / 4;
				h = getHeight() / 6;
			}
			shadowDrawable.setBounds(0, 0, w, h);
			shadowSize.set(w, h);
			touchPoint.set(w / 2, h / 2);
		}
		
	}

}
