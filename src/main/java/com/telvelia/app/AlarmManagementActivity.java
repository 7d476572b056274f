package com.telvelia.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.telvelia.util.AppUtils;

import java.util.ArrayList;

import app.databinding.SwitchBinding;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.AlarmListTask;
import telvelia.ivewer.app.AlarmSwitchAllTask;
import telvelia.ivewer.app.AlarmSwitchTask;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.MvaasSession;

/**
 * The alarms of one cloud device (extra "DeviceID"), opened from the live view's "more" menu:
 * the list comes from the device's /api/alarm/list, each switch turns one alarm on or off
 * (/api/alarm/switch) and the top switch all of them (/api/alarm/switchAll). A switch that the
 * device did not accept goes back to its previous state.
 */
public class AlarmManagementActivity extends Activity {
    private DeviceInfo device;
    private MvaasSession session;
    private final ArrayList<AlarmItems> alarms = new ArrayList<>();
    private final ArrayList<Boolean> enabled = new ArrayList<>();
    private AlarmAdapter adapter;
    private Switch allSwitch;
    private TextView messageText;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_management);

        ListView listView = (ListView) findViewById(R.id.alarm_list);
        allSwitch = (Switch) findViewById(R.id.alarm_all_switch);
        messageText = (TextView) findViewById(R.id.message);
        progress = findViewById(R.id.progress);
        adapter = new AlarmAdapter();
        listView.setAdapter(adapter);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String uid = getIntent().getStringExtra("DeviceID");
        DeviceInfoList list = DeviceInfoList.loadFromStorage(this, AppConstants.deviceListPrefix + "@" + LoginActivity.getLoginUser(this));
        device = (uid != null) ? list.findDeviceByUid(uid) : null;
        if (device != null) {
            session = MvaasManager.getInstance(this).getP2p().getConnectionInfo(device.UID, AppUtils.getSessionId(this));
        }
        if (device == null || session == null) {
            allSwitch.setEnabled(false);
            messageText.setVisibility(View.VISIBLE);
            return;
        }
        loadAlarms();
    }

    private void loadAlarms() {
        progress.setVisibility(View.VISIBLE);
        new AlarmListTask(device, session, new AlarmListTask.AlarmListListener() {
            @Override
            public void onAlarmList(int httpResponseCode, ArrayList<AlarmItems> alarmItems) {
                progress.setVisibility(View.GONE);
                alarms.clear();
                enabled.clear();
                if (httpResponseCode == 200 && alarmItems != null) {
                    for (AlarmItems item : alarmItems) {
                        alarms.add(item);
                        enabled.add(item.isEnable());
                    }
                }
                messageText.setVisibility(alarms.isEmpty() ? View.VISIBLE : View.GONE);
                allSwitch.setEnabled(!alarms.isEmpty());
                updateAllSwitch();
                adapter.notifyDataSetChanged();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The top switch is on when every alarm is on. */
    private void updateAllSwitch() {
        boolean all = !enabled.isEmpty();
        for (Boolean b : enabled) {
            all &= b;
        }
        allSwitch.setOnCheckedChangeListener(null);
        allSwitch.setChecked(all);
        allSwitch.setOnCheckedChangeListener(allListener);
    }

    private static boolean accepted(int status, ArrayList<Object> args) {
        return status == 200 && args != null && !args.isEmpty() && Boolean.TRUE.equals(args.get(0));
    }

    private final CompoundButton.OnCheckedChangeListener allListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            progress.setVisibility(View.VISIBLE);
            new AlarmSwitchAllTask(device, session, isChecked, new AlarmSwitchAllTask.AlarmSwitchAllCallback() {
                @Override
                public void onResult(int status, ArrayList<Object> args) {
                    progress.setVisibility(View.GONE);
                    if (accepted(status, args)) {
                        for (int i = 0; i < enabled.size(); i++) {
                            enabled.set(i, isChecked);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    updateAllSwitch();
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    private class AlarmAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return alarms.size();
        }

        @Override
        public Object getItem(int position) {
            return alarms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return alarms.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                SwitchBinding binding = DataBindingUtil.inflate(LayoutInflater.from(AlarmManagementActivity.this),
                        R.layout.list_item_alarm_management, parent, false);
                view = binding.getRoot();
            }
            final AlarmItems item = alarms.get(position);
            ((TextView) view.findViewById(R.id.alarm_name)).setText(getString(R.string.lv_alarm_item, item.getId()));
            final Switch alarmSwitch = (Switch) view.findViewById(R.id.alarm_switch);
            alarmSwitch.setOnCheckedChangeListener(null);
            alarmSwitch.setChecked(enabled.get(position));
            alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    progress.setVisibility(View.VISIBLE);
                    new AlarmSwitchTask(device, session, item.getId(), isChecked, new AlarmSwitchTask.AlarmSwitchCallback() {
                        @Override
                        public void onResult(int status, ArrayList<Object> args) {
                            progress.setVisibility(View.GONE);
                            int index = alarms.indexOf(item);
                            if (index >= 0 && accepted(status, args)) {
                                enabled.set(index, isChecked);
                            }
                            updateAllSwitch();
                            notifyDataSetChanged();
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
            return view;
        }
    }
}
