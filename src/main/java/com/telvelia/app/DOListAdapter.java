package com.telvelia.app;

import android.view.View;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.TextView;
import java.util.List;
import telvelia.ezconnect.app.R;

/**
 * Rows of the tracking panel: the counts of the camera on screen, from the counter overlay.
 */
class DOListAdapter extends BaseAdapter {
	private final SingleViewActivity activity;
	private final CounterController counterController;
	private LayoutInfo layoutInfo;

	DOListAdapter(SingleViewActivity activity, CounterController counterController) {
		this.activity = activity;
		this.counterController = counterController;
	}

	void setLayoutInfo(LayoutInfo layoutInfo) {
		this.layoutInfo = layoutInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return layoutInfo != null && layoutInfo.SupportCounting ? counterController.getRows().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return counterController.getRows().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.simple_list_item, parent, false);
		List<String> rows = counterController.getRows();
		((TextView) view.findViewById(R.id.textView)).setText(position < rows.size() ? rows.get(position) : "");
		return view;
	}
}
