/*
 * Settings screen for the "deviceOffline" notification switch and the mute status. onResume asks
 * the portal for notification types and the mute-until value and sets handler to receive replies,
 * and onPause detaches it. Replies are told apart by what: the type list sets the switch, an
 * update reply may revert it, and the mute reply fills muteStatus and muteTimeLabel. Every reply
 * hides optionsVisibility, which setupListeners and each toggle show while waiting.
 */
package com.telvelia.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.databinding.SwitchSettingBaseBinding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.PortalWrapper;
import telvelia.mvaas.app.SharingService;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.retrofit.response.TypeListResponse;

public class NotificationSettingsActivity extends Activity {

    SwitchSettingBaseBinding binding;
    private MuteSettingsViewModel viewModel;
    private SharingService portalService;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * In each branch below, arg1 of 0 is the case in which the reply data is used; other values
     * take the fallback path.
     */
    private Handler handler = new Handler () {
        public void handleMessage(Message message) {
            switch(message.what) {
                case 33:
                    if (message.arg1 == 0) {
                        // Only the deviceOffline entry sets the switch; other entries are ignored,
                        // and a list without it leaves the switch as it was.
                        List<TypeListResponse.TypeEntry> list = (List<TypeListResponse.TypeEntry>)message.obj;
                        for(TypeListResponse.TypeEntry entry : list) {
                            if (entry.typeId.equals("deviceOffline")) {
                                binding.toggleSwitch.setChecked(entry.enabled);
                            }
                        }
                    }
                    // The listener is attached only after the server state is applied, so
                    // setChecked here sends no setNotificationEnabled call back.
                    binding.toggleSwitch.setOnCheckedChangeListener(checkedListener);
                    break;
                case 34:
                    Log.i("jay","updateEventType():" + message.arg1);
                    // A nonzero arg1 flips the switch back and shows the timer; the listener is
                    // still detached, so the revert sends nothing.
                    if (message.arg1 != 0) {
                        final boolean isChecked = !binding.toggleSwitch.isChecked();
                        binding.toggleSwitch.setChecked(isChecked);
                        viewModel.muteEnabled.set(isChecked);
                        viewModel.timerVisibility.set(View.VISIBLE);
                    }
                    binding.toggleSwitch.setOnCheckedChangeListener(checkedListener);
                    break;
                case 41:
                    if (message.arg1 == 0) {
                        final String activeTillStr = (String)message.obj;
                        final String OFF_STRING = getResources().getString(R.string.OFF);
                        // "off" or empty means OFF and "always" means ON with no time label. Any
                        // other value is parsed as a UTC time in the form
                        // yyyy-MM-dd'T'HH:mm:ss'Z'.
                        if (activeTillStr.equals("off") || (activeTillStr.equals(""))) {
                            viewModel.muteStatus.set(getResources().getString(R.string.OFF));
                            viewModel.muteTimeLabel.set("");
                        }
                        else if (activeTillStr.equals("always")) {
                            viewModel.muteTimeLabel.set("");
                            viewModel.muteStatus.set(getResources().getString(R.string.ON));
                        } else {
                            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date activeTill = null;
                            try {
                                activeTill = sdf.parse(activeTillStr);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            final Date now = new Date();
                            String timeData	= "";
                            // A future end time shows ON and a label of Mute_until followed by the
                            // time in the device zone, reformatted as MM/dd HH:mm a. A past one
                            // shows OFF with an empty label.
                            if (now.before(activeTill)) // mute still, date have not reached
                            {
                                sdf.setTimeZone(TimeZone.getDefault());
                                sdf.applyPattern("MM/dd HH:mm a");

                                timeData = getResources().getString(R.string.Mute_until) + " " + sdf.format(activeTill) + ".";
                                viewModel.muteStatus.set(getResources().getString(R.string.ON));
                            } else {
                                viewModel.muteStatus.set(getResources().getString(R.string.OFF));
                            }
                            viewModel.muteTimeLabel.set(timeData);
                        }
                   }
                   else {
                       viewModel.timerVisibility.set(View.VISIBLE);
                   }
                   break;
                default:
                        break;
            }
            // Runs after every message, including unknown codes.
            viewModel.optionsVisibility.set(View.GONE);
            Log.i("====",""+viewModel.muteEnabled);
        }
    };

    private void setupListeners() {

        checkedListener =  new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            portalService.setNotificationEnabled("deviceOffline", isChecked);
            // Detaching stops further taps from sending requests until a reply attaches the
            // listener again.
            binding.toggleSwitch.setOnCheckedChangeListener(null);
            viewModel.optionsVisibility.set(View.VISIBLE);
            viewModel.muteEnabled.set(isChecked);
            }
        };
        viewModel.optionsVisibility.set(View.VISIBLE);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = (SwitchSettingBaseBinding) DataBindingUtil.setContentView(this, R.layout.notification_settings_activity);
        portalService = MvaasManager.getInstance(this).getPortal();
        viewModel = new MuteSettingsViewModel(this);
        binding.setSettings(viewModel);

        setupListeners();
    }

    @Override
    protected void onPause() {
        portalService.setCallbackHandler(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        portalService.getNotificationTypes();
        ((PortalWrapper)portalService).getMuteUntil();
        portalService.setCallbackHandler(handler);
    }
}
