/*
 * Wraps one cell view in a layout and overlays a full-size focus border that callers show or hide
 * with setBroder. setCellView adds the cell first and the border second, so the border draws on
 * top of the cell.
 */
package com.telvelia.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telvelia.ezconnect.app.R;

public class CellContainer extends RelativeLayout {
	/**
	 * Built and hidden in the constructor, but it joins the layout only when setCellView runs, so
	 * setBroder has no visible effect before then.
	 */
	private TextView focusBorder = null;
	private View cellView;

	public CellContainer(Context context) {
		super(context);

		setBackgroundColor(getResources().getColor(R.color.streaming_view_bk));
		focusBorder = new TextView(context);
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		focusBorder.setLayoutParams(lp);
		focusBorder.setBackgroundResource(R.drawable.cell_focus_border);
		focusBorder.setVisibility(View.GONE);
	}
	
	public void setCellView(View view) {
		cellView = view;
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		cellView.setLayoutParams(lp);
		this.addView(cellView);
		// borders must overlay above
		this.addView(focusBorder);
	}

	public View getCellView() {
		return cellView;
	}

	public void setBroder(boolean b) {
		focusBorder.setVisibility(b?View.VISIBLE:View.GONE);
	}
}
