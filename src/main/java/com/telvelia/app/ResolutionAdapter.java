package com.telvelia.app;

import android.view.View;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.TextView;
import telvelia.ezconnect.app.R;

/**
 * Rows of the resolution panel: one per stream of the current layout, the one in use
 * highlighted.
 */
class ResolutionAdapter extends BaseAdapter {
	private final SingleViewActivity activity;

	ResolutionAdapter(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		LayoutInfo layoutInfo = activity.getLayoutInfo();
		if (layoutInfo == null || layoutInfo.Resolutin == null) {
			return 0;
		}
		return Math.min(layoutInfo.Stream, layoutInfo.Resolutin.length);
	}

	@Override
	public Object getItem(int position) {
		return activity.getLayoutInfo().Resolutin[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.simple_list_item, parent, false);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		LayoutInfo layoutInfo = activity.getLayoutInfo();
		textView.setText(layoutInfo.Resolutin[position]);
		textView.setSelected(layoutInfo.UserSetStream == position);
		textView.setTextColor(activity.getResources().getColor(layoutInfo.UserSetStream == position
				? R.color.colorPrimary : android.R.color.white));
		return view;
	}
}
