/*
 * Lists the time zones supplied by CameraSettingsLoader and filters them by a case-insensitive
 * substring match on location as the user types in the search box. Tapping a row returns that
 * entry's id as the "timeZoneIndex" result and finishes. The "timeZoneIndex" extra that comes in
 * marks the matching entry as selected and scrolls the list to it.
 */
package telvelia.mvaas.app.camerasettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvelia.util.AppUtils;

import java.util.ArrayList;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.camerasettings.TimezoneLoader.TimezoneEntry;

public class CS_TimeZoneActivity extends Activity {
	private ListView timeZoneList;
	private EditText searchInput;
	private ImageView clearButton;
	private TimeZoneAdapter adapter = new TimeZoneAdapter();
	/**
	 * allZones is the full list from the loader. filteredZones is rebuilt on every edit of the
	 * search text.
	 */
	private ArrayList<TimezoneEntry> allZones;
	private ArrayList<TimezoneEntry> filteredZones = new ArrayList<TimezoneEntry>();

	private void initViews() {
		timeZoneList = (ListView) findViewById(R.id.list_time_zone);
		searchInput = (EditText) findViewById(R.id.search);
		clearButton = (ImageView) findViewById(R.id.clear_img);
		timeZoneList.setAdapter(adapter);
		
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Rebuilt from scratch on each change. For example, typing "tok" keeps every entry
				// whose location contains "tok" in any case. Clearing the text copies every entry,
				// because every location contains the empty string.
				filteredZones.clear();
				
				for (TimezoneEntry zone : allZones) {
					if (zone.location.toLowerCase().contains(searchInput.getText().toString().toLowerCase())) {
						filteredZones.add(zone);
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon shows only while the search box has text.
				if (s.length() == 0) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
			
		});
		
		timeZoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				TextView country = (TextView) v.findViewById(R.id.country);
				TextView timeZone = (TextView) v.findViewById(R.id.time_zone);
				// The id comes from the tag set in getView rather than from the position, because
				// positions differ between the full list and the filtered list.
				String timeZoneIndex = (String) timeZone.getTag();
				
				Intent i = new Intent();
				i.putExtra("timeZoneIndex", timeZoneIndex);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
			
		});
		
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchInput.setText("");
			}
			
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cs_time_zone_activity);
		
		String timeZoneIndex = getIntent().getStringExtra("timeZoneIndex");
		allZones = CameraSettingsLoader.getInstance(this).getTimezones();
		initViews();
		// Clears any selected flag left on the returned entries before marking the incoming one.
		for (TimezoneEntry e : allZones) {
			e.selected = false;
		}
		if (!timeZoneIndex.isEmpty()) {
			for (int i = 0; i < allZones.size(); i++) {
				TimezoneEntry e = allZones.get(i);
				if (timeZoneIndex.equals(e.id)) {
					e.selected = true;
					// The index into allZones equals the list position here, because the search
					// box is still empty and the adapter shows allZones.
					timeZoneList.setSelection(i);
					break;
				}
			}
		}
	}
	
	
	
	private class TimeZoneAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			ArrayList<TimezoneEntry> data;
			// Picks the data source. If the search is empty and nothing has been filtered yet,
			// allZones is used. Otherwise filteredZones is used, so a search like "xyz" with no
			// matches gives 0 rows rather than the full list.
			if (filteredZones.isEmpty() && 
				searchInput.getText().toString().isEmpty()) {
				data = allZones;
			} else {
				data = filteredZones;
			}
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			ArrayList<TimezoneEntry> data;
			if (filteredZones.isEmpty() && 
				searchInput.getText().toString().isEmpty()) {
				data = allZones;
			} else {
				data = filteredZones;
			}
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null ) {
				convertView = getLayoutInflater().inflate(R.layout.cs_time_zone_item, null);
			}
			TextView country = (TextView) convertView.findViewById(R.id.country);
			TextView timeZone = (TextView) convertView.findViewById(R.id.time_zone);

			TimezoneEntry timeZoneInfo = (TimezoneEntry) getItem(position);
			country.setText(timeZoneInfo.location);
			timeZone.setText(timeZoneInfo.gmtOffset);
			timeZone.setTag(timeZoneInfo.id);
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) country.getLayoutParams();
			// getLineCount is 0 before the TextView has been laid out, so the height is only
			// adjusted on views already drawn. One line gives 32dp and more lines give
			// wrap_content.
			if (country.getLineCount() != 0) {
				lp.height = (country.getLineCount() == 1 ? 
						(int) AppUtils.dpToPx(32, CS_TimeZoneActivity.this) :
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = 0;
			}
			country.setLayoutParams(lp);
			
			// The background is set in both branches because rows are recycled.
			if (timeZoneInfo.selected) {
				convertView.setBackgroundResource(R.color.time_zone_item_selected);
			} else {
				convertView.setBackgroundResource(android.R.color.white);
			}

			return convertView;
		}
		
	}

}
