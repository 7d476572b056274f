/*
 * Lists the camera's event-alarm slots (at most three) from a parameter map keyed
 * "event_i<n>_name" and "event_i<n>_enable", and lets the user open, add or swipe-delete them.
 * onResume registers ConfigListener with the CameraSettingsLoader singleton and applies any cached
 * params. Later loader results reach applyEvents through ConfigListener.onResult. A delete sets
 * deletingIndex and sends blanked params for that slot. The result of that write starts a fresh
 * fetch instead of rebuilding the list, and the fetch result then rebuilds it. A RESULT_OK return
 * from the add or detail screen also refetches, and onPause clears the loader callback.
 */
package telvelia.mvaas.app.camerasettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.app.LayoutInfo;
import com.telvelia.view.SwipeTouchListener;

import java.util.ArrayList;
import java.util.HashMap;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;

public class CS_EventAlarmsActivity extends Activity implements View.OnClickListener {
    /**
     * Stays -1 unless the launching intent supplies it. onCreate uses it with groupName to look up
     * layoutInfo, and it is forwarded to both child screens.
     */
    private int layoutIndex = -1;
    private String groupName;
    private LayoutInfo layoutInfo;
    private DeviceInfo deviceInfo;

    // Message Layout
    private RelativeLayout messageLayout;
    private TextView messageButton1;

    private RelativeLayout progressLayout;
    private RelativeLayout progressCancelLayout;

    /**
     * Holds only slots with a non-empty name, in slot order 0 to 2. EventItem.index is the slot
     * number, which can differ from the list position once a lower slot is empty.
     */
    private ArrayList<EventItem> events = new ArrayList<>();
    private EventAdapter adapter = new EventAdapter();
    private SwipeTouchListener swipeListener = null;

    private ListView eventList;
    private LinearLayout noEventLayout;
    private TextView addButton;

    // Parameter
    private int deletingIndex = -1;
    private ConfigListener listener = new ConfigListener();

    private void updateListVisibility() {
        if(events.isEmpty()) {
            noEventLayout.setVisibility(View.VISIBLE);
            eventList.setVisibility(View.GONE);
        } else {
            noEventLayout.setVisibility(View.GONE);
            eventList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks each used slot in a three-entry array and returns the lowest unmarked one. For
     * example, events in slots 0 and 2 give {1, 0, 1}, so it returns 1. With all three slots used
     * it falls back to 0, but applyEvents disables the add button in that case. Slot numbers come
     * from applyEvents' 0..2 loop, so they stay inside the array.
     */
    private int nextFreeEventIndex() {
        int[] indexes = new int[] {0, 0, 0};

        for(int i = 0; i < events.size(); ++i) {
            indexes[events.get(i).index] = 1;
        }

        for(int i = 0; i < 3; ++i) {
            if(indexes[i] == 0) {
                return i;
            }
        }

        return 0;
    }

    private void initViews() {
        addButton = findViewById(androidx.appcompat.R.id.add);

        noEventLayout = findViewById(R.id.layout_no_event);
        eventList = findViewById(R.id.event_list);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("source", "CS_EventAlarmsActivity");
                intent.setClass(CS_EventAlarmsActivity.this, CS_AddEventAlarmActivity.class);
                intent.putExtra("LayoutIndex", layoutIndex);
                intent.putExtra("GroupName", groupName);
                intent.putExtra("DeviceInfo", deviceInfo);
                // The new alarm is created in the lowest free slot, not at the end of the list.
                intent.putExtra("EventIndex", nextFreeEventIndex());

                // The two request codes are not told apart in onActivityResult, which refetches on
                // any RESULT_OK.
                startActivityForResult(intent, 1000);
            }
        });

        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(CS_EventAlarmsActivity.this, CS_EventAlarmDetailActivity.class);

                intent.putExtra("LayoutIndex", layoutIndex);
                intent.putExtra("GroupName", groupName);
                intent.putExtra("DeviceInfo", deviceInfo);
                // The detail screen receives the slot number and name of the tapped row, not its
                // list position.
                intent.putExtra("EventIndex", events.get(position).index);
                intent.putExtra("EventName", events.get(position).name);

                startActivityForResult(intent, 2000);
            }
        });

        eventList.setAdapter(adapter);

        // Every row can be swiped. Swiping slides swipe_view aside to expose delete_btn, and there
        // is no extra view.
        swipeListener = new SwipeTouchListener(eventList, new SwipeTouchListener.SwipeItemProvider() {
            @Override
            public boolean canSwipe(int position) {
                return true;
            }

            @Override
            public View getFrontView(int position, View child) {
                if(child != null) {
                    return child.findViewById(R.id.swipe_view);
                } else {
                    return child;
                }
            }

            @Override
            public View getBackView(int position, View child) {
                // return the delete image view for swiping support
                return child.findViewById(R.id.delete_btn);
            }

            @Override
            public View getExtraView(int position, View child) {
                return null;
            }
        });

        eventList.setOnTouchListener(swipeListener);

        // Progress Layout
        progressLayout = findViewById(R.id.progress_layout);
        // The overlay consumes all touches, so the list beneath cannot be used while a request is
        // in progress.
        progressLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        progressCancelLayout = findViewById(R.id.progressCancelLayout);
        progressCancelLayout.setOnClickListener(this);

        // Message Layout
        messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
        messageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        messageButton1 = (TextView) findViewById(R.id.messageButton1);
        messageButton1.setOnClickListener(this);
    }

    /**
     * Showing progress also hides the empty-list layout. Hiding progress does not restore it;
     * updateListVisibility does that on the next list rebuild.
     */
    private void showProgress(boolean show) {
        if(show) {
            progressLayout.setVisibility(View.VISIBLE);
            noEventLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Works in two modes depending on deletingIndex: finishing a pending delete, or rebuilding the
     * list from a full parameter map.
     */
    private void applyEvents(HashMap<String, String> params) {
        if(deletingIndex != -1) {
            // This is the result of the delete write, so only a refetch is started here. Its
            // result arrives with deletingIndex back at -1 and takes the rebuild branch. The
            // callback set by the delete click is still in place to receive it.
            CameraSettingsLoader.getInstance(this).fetchEventParams();
            deletingIndex = -1;

            eventList.setEnabled(true);
        } else {
            events.clear();
            // Example: event_i0_name "Door" with enable "1", event_i1_name "", and event_i2_name
            // "Hall" with no enable key give [(0, Door, on), (2, Hall, off)]. A missing or non-"1"
            // enable value counts as off.
            for(int i = 0; i < 3; ++i) {
                String name = params.get("event_i" + i + "_name");
                String enable = params.get("event_i" + i + "_enable");

                boolean e = enable != null && enable.equals("1");
                if(name != null && !name.isEmpty()) {
                    events.add(new EventItem(i, name, e));
                }
            }

            adapter.notifyDataSetChanged();
            updateListVisibility();

            // Three entries means every slot is taken, so adding is blocked.
            if(events.size() == 3) {
                addButton.setEnabled(false);
            } else {
                addButton.setEnabled(true);
            }
        }
    }

    private class EventItem {
        public int index = 0;
        public String name;
        public boolean enabled = false;

        public EventItem(int index, String name, boolean enabled) {
            this.index = index;
            this.name = name;
            this.enabled = enabled;
        }
    }

    /**
     * Row ids are plain list positions. The slot number travels in the delete button's tag
     * instead.
     */
    private class EventAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convertedView = convertView;
            if(convertedView == null) {
                convertedView = getLayoutInflater().inflate(R.layout.cs_event_swipe_item, null);
                // The click listener is attached only when a row is first inflated. A recycled row
                // keeps it and reads the slot from the tag that every getView rewrites, so the
                // click always targets the row's current item.
                convertedView.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletingIndex = (int) v.getTag();

                        HashMap<String, String> paramsToDelete = new HashMap<String, String>();
                        // A delete writes a blank name and disabled flags for that slot.
                        // applyEvents skips blank names, so the slot drops out of the list after
                        // the refetch.
                        paramsToDelete.put("event_i" + deletingIndex + "_name", "");
                        paramsToDelete.put("event_i" + deletingIndex + "_enable", "0");
                        paramsToDelete.put("event_i" + deletingIndex + "_trigger", "");
                        paramsToDelete.put("event_i" + deletingIndex + "_action_custom0_enable", "0");
                        paramsToDelete.put("event_i" + deletingIndex + "_action_cf_enable", "0");

                        // The callback is set before setParams so that the write result reaches
                        // ConfigListener.
                        CameraSettingsLoader.getInstance(CS_EventAlarmsActivity.this).setCallback(listener);
                        CameraSettingsLoader.getInstance(CS_EventAlarmsActivity.this).setParams(layoutInfo, paramsToDelete);

                        swipeListener.reset();

                        // The list stays disabled until applyEvents re-enables it after the delete
                        // result.
                        eventList.setEnabled(false);
                        showProgress(true);
                    }
                });
            }

            // Swipe state is reset each time a row is bound.
            swipeListener.reset();

            final EventItem item = (EventItem) getItem(position);

            TextView name = convertedView.findViewById(R.id.event_name);
            name.setText(item.name);

            TextView enable = convertedView.findViewById(R.id.enable);
            enable.setText(item.enabled ? getString(R.string.ON) : getString(R.string.OFF));

            ImageView delete = convertedView.findViewById(R.id.delete_btn);
            // The tag carries the slot number that the delete click reads back.
            delete.setTag(item.index);

            return convertedView;
        }
    }

    /**
     * A null result is treated as a failure and shows the message overlay. The progress overlay is
     * hidden in both cases.
     */
    private class ConfigListener implements CameraSettingsLoader.ResultCallback {
        @Override
        public void onResult(HashMap<String, String> params) {
            if(params != null) {
                applyEvents(params);
            } else {
                messageLayout.setVisibility(View.VISIBLE);
            }

            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled child screen leaves the list as it is.
        if(resultCode == RESULT_OK) {
            CameraSettingsLoader.getInstance(this).setCallback(listener);
            CameraSettingsLoader.getInstance(this).fetchEventParams();
        }
    }

    @Override
    public void onClick(View arg0) {
        // Cancelling hides the spinner and detaches the listener. onResume attaches it again.
        if(arg0.equals(progressCancelLayout)) {
            showProgress(false);
            CameraSettingsLoader.getInstance(this).setCallback(null);
        } else if(arg0.equals(messageButton1)) {
            messageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cs_event_alarms_activity);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            if(bundle.containsKey("LayoutIndex"))
                layoutIndex = bundle.getInt("LayoutIndex");

            if(bundle.containsKey("GroupName"))
                groupName = bundle.getString("GroupName");

            if(bundle.containsKey("DeviceInfo"))
                deviceInfo = (DeviceInfo) bundle.getSerializable("DeviceInfo");
        }

        initViews();

        updateListVisibility();

        // layoutInfo is read later by the delete request and by onResume's cache lookup.
        layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
    }

    @Override
    protected void onPause() {
        super.onPause();

        CameraSettingsLoader.getInstance(this).setCallback(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        CameraSettingsLoader.getInstance(this).setCallback(listener);

        // The cache may hold nothing yet. In that case the list keeps its current state until a
        // loader result arrives.
        HashMap<String, String> newParams = CameraSettingsLoader.getInstance(this).getCachedParams(layoutInfo);
        if(newParams != null) {
            applyEvents(newParams);
        }
    }
}
