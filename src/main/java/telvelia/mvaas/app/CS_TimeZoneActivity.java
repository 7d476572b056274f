/*
 * Lists time zones with a search box and marks the zone whose zoneId equals the timeZoneIndex
 * extra. onCreate loads allZones from SettingsFetchTask.fetchZones, clears every selected flag,
 * then selects the first match and scrolls the list to it. filteredZones and zoneAdapter are
 * shared with the search watcher and the item click listener created in bindViews.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import telvelia.ezconnect.app.R;

public class CS_TimeZoneActivity extends Activity {

    private ListView timeZoneList;
    EditText searchEdit;
    TimeZoneAdapter zoneAdapter = new TimeZoneAdapter(this);
    ArrayList<TimeZoneEntry> allZones;
    ArrayList<TimeZoneEntry> filteredZones = new ArrayList<TimeZoneEntry>();

    private void bindViews() {
        timeZoneList = (ListView) findViewById(R.id.list_time_zone);
        searchEdit = (EditText) findViewById(R.id.search);

        timeZoneList.setAdapter(zoneAdapter);

        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        timeZoneList.setOnItemClickListener(new TimeZoneItemClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_time_zone_activity);

        // The extra must be present, because the isEmpty call below dereferences it.
        String zoneIndex = getIntent().getStringExtra("timeZoneIndex");
        allZones = SettingsFetchTask.fetchZones();

        bindViews();
        // Every flag is cleared first, so at most one entry is selected once the loop below runs.
        for (TimeZoneEntry zone : allZones) {
            zone.selected = false;
        }
        // An empty index leaves nothing selected and the list at its top.
        if (!zoneIndex.isEmpty()) {
            for (int i = 0; i < allZones.size(); i++) {
                TimeZoneEntry zone = allZones.get(i);
                if (zoneIndex.equals(zone.zoneId)) {
                    zone.selected = true;
                    timeZoneList.setSelection(i);
                    break;
                }
            }
        }
    }
}
