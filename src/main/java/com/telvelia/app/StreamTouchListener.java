package com.telvelia.app;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Touches on the stream of the single view. With PTZ open they drive the camera: a joystick
 * centred where the finger went down when the camera supports one, otherwise a swipe that pans by
 * its direction. Otherwise a single tap toggles fullscreen and a pinch zooms the picture.
 */
class StreamTouchListener implements View.OnTouchListener {
	private final SingleViewActivity activity;
	private final GestureDetector tapDetector;
	private final ScaleGestureDetector scaleDetector;
	private PointF downPoint = null;

	StreamTouchListener(SingleViewActivity activity, Context context) {
		this.activity = activity;
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent event) {
				StreamTouchListener.this.activity.toggleFullscreen();
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				StreamTouchListener.this.activity.streamingController.scaleVideoByDelta(detector.getScaleFactor());
				return true;
			}
		});
	}

	/**
	 * Forgets a gesture in progress.
	 */
	void reset() {
		downPoint = null;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		activity.lastUiTime = System.currentTimeMillis();
		if (activity.ptzVisible) {
			return onPtzTouch(view, event);
		}
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		return true;
	}

	private boolean onPtzTouch(View view, MotionEvent event) {
		LayoutInfo layoutInfo = activity.getLayoutInfo();
		if (layoutInfo == null) {
			return true;
		}
		// The joystick sits in the activity's layout, so the stream's touch points are shifted by
		// the stream's position within the joystick's parent.
		int[] viewLocation = new int[2];
		int[] parentLocation = new int[2];
		view.getLocationOnScreen(viewLocation);
		((View) activity.joystickLayout.getParent()).getLocationOnScreen(parentLocation);
		int offsetX = viewLocation[0] - parentLocation[0];
		int offsetY = viewLocation[1] - parentLocation[1];

		if (layoutInfo.SupportJoyStick == 1) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					activity.joystickCenter.set(event.getX(), event.getY());
					SingleViewActivity.updateJoystickPosition(activity, true, offsetX, offsetY, false);
					break;
				case MotionEvent.ACTION_MOVE:
					SingleViewActivity.updateJoystick(activity, event, offsetX, offsetY);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					SingleViewActivity.updateJoystickPosition(activity, false, 0, 0, true);
					break;
				default:
					break;
			}
		} else {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downPoint = new PointF(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_UP:
					if (downPoint != null) {
						SingleViewActivity.sendSwipePtz(activity, downPoint, new PointF(event.getX(), event.getY()));
					}
					downPoint = null;
					break;
				case MotionEvent.ACTION_CANCEL:
					downPoint = null;
					break;
				default:
					break;
			}
		}
		return true;
	}
}
