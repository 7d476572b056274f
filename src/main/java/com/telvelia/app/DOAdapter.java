package com.telvelia.app;

import android.view.View;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Switch;
import java.util.Arrays;
import telvelia.ezconnect.app.R;

/**
 * Rows of the DO panel: one switch per DO channel of the current layout, checked from doStates.
 * A switch's tag is its channel number, counted from 1.
 */
class DOAdapter extends BaseAdapter {
	private final SingleViewActivity activity;

	DOAdapter(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		LayoutInfo layoutInfo = activity.getLayoutInfo();
		int count = layoutInfo != null ? layoutInfo.DoNum : 0;
		if (activity.doStates == null || activity.doStates.length != count) {
			activity.doStates = new Boolean[count];
			Arrays.fill(activity.doStates, Boolean.FALSE);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return activity.doStates[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.single_view_do_item, parent, false);
		Switch doSwitch = (Switch) view.findViewById(R.id.doSwitch);
		doSwitch.setOnCheckedChangeListener(null);
		doSwitch.setText("DO " + (position + 1));
		doSwitch.setTag(position + 1);
		doSwitch.setChecked(activity.doStates[position]);
		doSwitch.setEnabled(true);
		doSwitch.setOnCheckedChangeListener(activity.doCheckListener);
		return view;
	}
}
