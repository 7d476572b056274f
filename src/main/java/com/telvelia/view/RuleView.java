/*
 * Draws parsed rule data over the video area. loadRules parses a JSON string into a RuleData and
 * requests a redraw. onDraw clips the canvas to the calibration viewport, then passes the rounded
 * display density and four visibility flags to RuleData.draw.
 */
package com.telvelia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.telvelia.app.FisheyeCalibration;
import com.telvelia.view.model.RuleData;

public class RuleView extends View {

	private RuleData ruleData = new RuleData();
	private int density = 1;


	/**
	 * These flags are read only in onDraw, and their setters do not call invalidate, so a change
	 * shows only on the next redraw.
	 */
	private boolean showNames = true;
	private boolean showRules = true;
	private boolean showDirections = true;
	private boolean showExclusive = true;

	public RuleView(Context context) {
		super(context);
		// Rounded to the nearest int, e.g. a density of 2.625 becomes 3 and 0.75 becomes 1.
		density = Math.round(getResources().getDisplayMetrics().density);
	}

	public void loadRules(String str) {
		ruleData.parseJson(str);		
		invalidate();
	}

	/**
	 * Clears the data without calling invalidate, so the old rules stay on screen until something
	 * else triggers a redraw.
	 */
	public void resetRules() {
		ruleData.reset();
	}

	public void setShowDirections(boolean is) {
		showDirections = is;
	}

	public void setShowExclusive(boolean is) {
		showExclusive = is;
	}

	public void setShowNames(boolean is) {
		showNames = is;
	}

	public void setShowRules(boolean is) {
		showRules = is;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		//from viewport
		float[] viewport = FisheyeCalibration.getInstance().getViewportRect();
		// The viewport holds left, top, width and height, so right and bottom are sums: for {10,
		// 20, 300, 200} the clip is (10,20)-(310,220).
		canvas.clipRect(viewport[0], viewport[1], viewport[0] + viewport[2], viewport[1] + viewport[3]);


		ruleData.draw(canvas, density, showNames, showRules, showDirections, showExclusive);

	}
}
