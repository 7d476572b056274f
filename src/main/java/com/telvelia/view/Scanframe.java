/*
 * Transparent view that draws a rectangular outline from four filled bars in one color; the stroke
 * width and insets come from dp values. Portrait and landscape place the outline differently. Each
 * draw compares the canvas clip bounds with those of the previous draw and asks for another draw
 * when they differ.
 */
package com.telvelia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.telvelia.util.AppUtils;

public class Scanframe extends View {
	private Paint paint;
	private int frameColor;
	private int strokeWidth = 0;
	private int horizontalInset = 0;
	private int verticalInset = 0;
	private Rect lastClipBounds = null;
	
	public Scanframe(Context context) {
		this(context, null);
	}

	public Scanframe(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}
	
	public Scanframe(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		paint = new Paint();

		initValues();
	}
	
	private void initValues() {
		setBackgroundColor(Color.TRANSPARENT);
		
		frameColor = Color.argb(0xFF, 0x53, 0xC3, 0xC7);
		strokeWidth = (int) AppUtils.dpToPx(6, getContext());
		horizontalInset = (int) AppUtils.dpToPx(16, getContext());
		verticalInset =  (int) AppUtils.dpToPx(48, getContext());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Rect clipBounds = canvas.getClipBounds();
		int left = clipBounds.left;
		int top = clipBounds.top;
		int right = clipBounds.right;
		int bottom = clipBounds.bottom;
		int width = right - left;
		// height leaves out the vertical inset; e.g. a clip from 0 to 1000 with a 100 px inset
		// gives a height of 900.
		int height = bottom - top - verticalInset;
		paint.setColor(frameColor);
		
		if (!AppUtils.isLandscape(getContext())) {
			float frameLeft1 = left + horizontalInset;
			float frameLeft2 = right - horizontalInset;
			// In portrait the outline covers the middle half of that height, below the inset. With
			// the numbers above it runs from 100 + 225 = 325 to 100 + 675 = 775, and it spans the
			// full width less horizontalInset on each side.
			float frameTop1  = verticalInset + height * 0.25f;
			float frameTop2  = verticalInset + height * 0.75f;
			
			// Left vertical
			canvas.drawRect(frameLeft1, frameTop1,
					frameLeft1 + strokeWidth, frameTop2, paint);
			// Top horizontal
			canvas.drawRect(frameLeft1, frameTop1,
					frameLeft2, frameTop1 + strokeWidth, paint);
			// Right vertical
			canvas.drawRect(frameLeft2 - strokeWidth, frameTop1,
					frameLeft2, frameTop2, paint);
			// Bottom horizontal
			canvas.drawRect(frameLeft1, frameTop2 - strokeWidth,
					frameLeft2, frameTop2, paint);
		} else {
			// In landscape the outline covers the middle half of the width. Vertically it runs
			// from verticalInset + horizontalInset below the top down to horizontalInset above the
			// bottom.
			float frameLeft1 = width * 0.25f;
			float frameLeft2 = width * 0.75f;
			float frameTop1  = verticalInset + top + horizontalInset;
			float frameTop2  = bottom - horizontalInset;
			
			// Left vertical
			canvas.drawRect(frameLeft1, frameTop1,
					frameLeft1 + strokeWidth, frameTop2, paint);
			// Top horizontal
			canvas.drawRect(frameLeft1, frameTop1,
					frameLeft2, frameTop1 + strokeWidth, paint);
			// Right vertical
			canvas.drawRect(frameLeft2 - strokeWidth, frameTop1,
					frameLeft2, frameTop2, paint);
			// Bottom horizontal
			canvas.drawRect(frameLeft1, frameTop2 - strokeWidth,
					frameLeft2, frameTop2, paint);
		}

		// The first draw only records the bounds. Later, if any edge has changed since the
		// previous draw, invalidate() schedules one more pass; this repeats until two draws in a
		// row see the same bounds.
		if (lastClipBounds != null &&
			(left != lastClipBounds.left || top != lastClipBounds.top ||
			 right != lastClipBounds.right || bottom != lastClipBounds.bottom)) {
			Log.w("Scanframe", "This device is suck, need workaround!!!");
			invalidate();
		}

		lastClipBounds = clipBounds;
}
}
