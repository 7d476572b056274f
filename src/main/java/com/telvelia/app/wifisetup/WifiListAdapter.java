/*
 * Feeds a list view with one data-bound row per WifiNetwork. Recycled rows are reused by keeping
 * each row's binding in its view tag.
 */
package com.telvelia.app.wifisetup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;

import app.databinding.SignalItemBaseBinding;

import telvelia.ezconnect.app.R;

public class WifiListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private ObservableArrayList<WifiNetwork> items;

	public WifiListAdapter(LayoutInflater inflater, ObservableArrayList<WifiNetwork> items) {
		this.inflater = inflater;

		this.items = items;
		// A null list becomes a private empty list, so the adapter reports zero rows instead of
		// throwing.
		if (this.items == null) {
			this.items = new ObservableArrayList<>();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public WifiNetwork getItem( int position ) {
		return items.get( position );
	}

	@Override
	public long getItemId( int position ) {
		// Positions double as ids, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SignalItemBaseBinding binding = null;
		if (convertView == null) {
			binding = DataBindingUtil.inflate(inflater, R.layout.select_wifi_list_item, null, false );
			binding.setSignalInfo(items.get(position));
			convertView = binding.getRoot();
			convertView.setTag(binding);
		} else {
			// A recycled row carries its binding in the tag set at inflation, so only the bound
			// network is swapped.
			binding = (SignalItemBaseBinding) convertView.getTag();
			binding.setSignalInfo(items.get(position));
		}
		return convertView;
	}
}
