/*
 * Lets the user pick owned servers and cameras to share with the accounts passed in the starting
 * intent, then submits the share request through the portal controller. onCreate issues the first
 * portal query and builds the list from locally stored device data. Results come back as messages
 * on a Handler that is registered in onResume and cleared in onPause. The messages then run in
 * order: already-shared devices are dropped, shared counts are filled in, the list is sorted and
 * shown, and a share result either closes the screen or shows an error.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.util.AppUtils;
import com.telvelia.util.CaseInsensitiveComparator;

import java.util.ArrayList;
import java.util.Collections;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;

public class ShareDevicesSelectDevices extends Activity implements OnClickListener {
	
	private ListView listView;
	private TextView doneButton;
	private RelativeLayout progressLayout;
	private ImageView progressAnimation;
	private RelativeLayout noSharedDeviceLayout;
	
	/**
	 * Both adapter and list views read the same devices list, so any change to devices must be
	 * followed by notifyDataSetChanged before the list is redrawn.
	 */
	private DeviceListAdapter adapter = new DeviceListAdapter();
	private SharingService controller;
	
	private RelativeLayout messageLayout;
	private TextView messageText;
	private TextView messageButton;
	
	/**
	 * Holds the uids of the checked rows; the done button is enabled only while this list is
	 * non-empty.
	 */
	private ArrayList<String> selectedUids = new ArrayList<String>();
	private ArrayList<DeviceEntry> devices = new ArrayList<DeviceEntry>();
	
	/**
	 * Target accounts from the intent extra "accounts"; the first entry is used for the relations
	 * query and all entries are sent with the share request.
	 */
	private String[] accounts;
	
	private Handler handler;
    
    /**
     * Relies on the checkbox sitting in the same RelativeLayout as the name TextView, whose tag
     * getView sets to the row's uid.
     */
    private OnCheckedChangeListener checkListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			RelativeLayout parent = (RelativeLayout) arg0.getParent();
			TextView textView = (TextView) parent.findViewById(R.id.name);
			
			if (arg1) {
				selectedUids.add((String) textView.getTag());
			} else {
				// Removes only the first element equal to the uid, so duplicates would leave one
				// behind; getView detaches this listener while rebinding so that redrawing a row
				// does not add the uid again.
				selectedUids.remove((String) textView.getTag());
			}
			
			if (selectedUids.size() > 0) {
				updateDoneButton(true);
			} else {
				updateDoneButton(false);
			}
		}
    };
    
    /**
     * Colour follows the enabled state, so callers switch both together by passing a single flag.
     */
    private void updateDoneButton(boolean enable) {
    	if (enable) {
			doneButton.setEnabled(true);
			doneButton.setTextColor(getResources().getColor(R.color.button_bg));
		} else {
			doneButton.setEnabled(false);
			doneButton.setTextColor(getResources().getColor(R.color.button_disable));
		}
    }
    
    /**
     * Reads the device list stored under the device key joined with "@" and the login user;
     * nothing is added when that list is missing or empty.
     */
    private void loadDevices() {
    	//Load servers and cameras owned by the current user
    	DeviceInfoList list = DeviceInfoList.loadFromStorage(this, AppConstants.mvaasDeviceKey +
    			"@" + LoginActivity.getLoginUser(this));
		if (list != null && !list.datalist.isEmpty()) {
			boolean camerasLoaded = false;
			for (int j = 0; j < list.datalist.size(); j++) {
				DeviceInfo d = list.getDevice(j);
				if (d.Type == AppConstants.typeServerV2) {
					// Servers are kept only when their owner matches the login user, compared
					// without regard to case.
					if (d.OwnerID.equalsIgnoreCase(LoginActivity.getLoginUser(this))) {
						DeviceEntry e = new DeviceEntry(d.Type, d.UID, d.Name, 0);
						devices.add(e);
					}
				} else if (d.Type == AppConstants.typeCameraV2 && !camerasLoaded) {
					// The camera layout list is loaded only at the first camera-type entry, so its
					// owned cameras are added once.
					camerasLoaded = true;
					com.telvelia.app.LayoutInfoList cmgr = CameraListManager.loadLayoutList(TelveliaApplication.getAppContext(),
							AppConstants.mvaasCamerasKey + "@" + LoginActivity.getLoginUser(this));
					for (LayoutInfo i : cmgr.getList()) {
						if (i != null && i.OwnerID.equalsIgnoreCase(LoginActivity.getLoginUser(this))) {
							// Camera entries take the camera-type value of the triggering
							// DeviceInfo, but their uid and name come from the layout entry.
							DeviceEntry e = new DeviceEntry(d.Type, i.CameraID, i.HostName, 0);
							devices.add(e);
						}
					}
				}
			}
		}
    }
    
    private void initViews() {
    	doneButton = (TextView) findViewById(R.id.done);
    	listView = (ListView) findViewById(R.id.listview);
		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		progressAnimation = (ImageView) findViewById(R.id.progress_animation);
		noSharedDeviceLayout = (RelativeLayout) findViewById(R.id.layout_no_shared_device);
    	doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (selectedUids.size() > 0) {
					// Selected uids are copied to an array and sent with every target account; the
					// result arrives later as message 11.
					controller.shareCameras(selectedUids.toArray(new String[]{}), accounts);
					setLoading(true);
				}
			}
		});
    	// Starts disabled because nothing is selected yet.
    	updateDoneButton(false);
    	
    	listView.setAdapter(adapter);
    	
    	messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
		messageText = (TextView) findViewById(R.id.messageContext);
		messageButton = (TextView) findViewById(R.id.messageButton2);
		messageButton.setOnClickListener(this);
    	// Fills devices before the handler exists, so the filtering messages always find the local
    	// list in place.
    	loadDevices();
    }
    
    /**
     * Each message is handled only when arg1 is 0; message 13 starts the status query whether or
     * not it succeeded, and 17 shows the list only when at least one device is left.
     */
    private void initHandler() {
    	handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case 11:
					// result of sharing the selected devices
					if (msg.arg1 == 0) {
						setLoading(false);
						messageLayout.setVisibility(View.VISIBLE);
						messageText.setText("");
						ImageView warningImage = (ImageView) findViewById(R.id.warningImage);
						warningImage.setImageResource(R.drawable.icon_success_small);
						messageButton.setVisibility(View.GONE);
						// Success shows the icon with empty text and no button, then sets
						// RESULT_OK and finishes after 2000 ms.
						messageLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								setResult(Activity.RESULT_OK);
								ShareDevicesSelectDevices.this.finish();
							}
						}, 2000);
					} else {
						setLoading(false);
						messageLayout.setVisibility(View.VISIBLE);
						// On failure the error text is looked up from the nonzero code in arg1,
						// and the message button stays available so the user can close the panel.
						messageText.setText(controller.getErrorMessage(ShareDevicesSelectDevices.this, msg.arg1));
					}
					break;
				case 13:
					// drop devices that are already shared
					if (msg.arg1 == 0) {
						if (msg.obj != null) {
							@SuppressWarnings("unchecked")
							ArrayList<PortalWrapper.SharedDeviceInfo> infos = (ArrayList<PortalWrapper.SharedDeviceInfo>) msg.obj;
							for (PortalWrapper.SharedDeviceInfo info : infos) {
								for (int i = 0; i < devices.size(); i++) {
									DeviceEntry d = devices.get(i);
									if (info.CameraID.equals(d.uid)) {
										// Breaking right after remove stops the index loop before
										// the removed slot is read, and drops at most one device
										// per shared record.
										devices.remove(i);
										break;
									}
								}
							}
						}
					}
					
					// Chains the shared-status query, whose answer arrives as message 17.
					controller.querySharedStatusList();
					break;
				case 17:
					// update shared counts of the listed devices
					if (msg.arg1 == 0) {
						if (msg.obj != null) {
							@SuppressWarnings("unchecked")
							ArrayList<PortalWrapper.SharedDeviceStatus> infos = (ArrayList<PortalWrapper.SharedDeviceStatus>) msg.obj;
							for (PortalWrapper.SharedDeviceStatus status : infos) {
								for (int i = 0; i < devices.size(); i++) {
									DeviceEntry d = devices.get(i);
									if (status.CameraID.equals(d.uid)) {
										// Devices with no matching status record keep the shared
										// count of 0 set in loadDevices.
										d.sharedCount = status.SharedCount;
										break;
									}
								}
							}
							
							//sort by name
							Collections.sort(devices, new CaseInsensitiveComparator() {
								@Override
								public int compare(Object lhs, Object rhs) {
									DeviceEntry lh = (DeviceEntry) lhs;
									DeviceEntry rh = (DeviceEntry) rhs;
									// Both names are lowered before the comparator sees them, so
									// "camera" and "Camera" sort as equal.
									return super.compare(lh.name.toLowerCase(), rh.name.toLowerCase());
								}
							});
						}
					}
					
					// With no devices left, the list stays in its layout-defined state and
					// notifyDataSetChanged is not called.
					if (devices.size() > 0) {
						adapter.notifyDataSetChanged();
						listView.setVisibility(View.VISIBLE);
						noSharedDeviceLayout.setVisibility(View.GONE);
					}
					break;
				case 19:
					// Hands arg1 to the shared login helper.
					AppUtils.startLoginActivity(ShareDevicesSelectDevices.this, msg.arg1);
					break;
				}
			}
    	};
    }
    
    /**
     * While loading, the list and done button are disabled and the frame animation runs; ending
     * the load re-enables the done button whatever the current selection.
     */
    private void setLoading(boolean loading) {
    	if (loading) {
    		listView.setEnabled(false);
    		updateDoneButton(false);
    		progressLayout.setVisibility(View.VISIBLE);
    		AnimationDrawable frameAnimation = (AnimationDrawable) progressAnimation.getDrawable();
			frameAnimation.start();
    	} else {
    		listView.setEnabled(true);
    		updateDoneButton(true);
    		AnimationDrawable frameAnimation = (AnimationDrawable) progressAnimation.getDrawable();
			frameAnimation.stop();
			progressLayout.setVisibility(View.GONE);
    	}
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sd_select_devices_activity);
		
		Intent intent = getIntent();
		// accounts[0] is read right away, so this activity expects the extra to hold at least one
		// entry.
		accounts = intent.getStringArrayExtra("accounts");
		
		MvaasManager mgr = MvaasManager.getInstance(this);
		controller = mgr.getPortal();
		controller.queryRelations(accounts[0]);
    	
    	initViews();
    	// Builds the handler after the query is issued; it only starts receiving callbacks once
    	// onResume registers it.
    	initHandler();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Clearing the handler while paused means results that arrive in that window are not
		// delivered here.
		controller.setCallbackHandler(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		controller.setCallbackHandler(handler);
	}
	
	@Override
	public void onClick(View v) {
		// Only the message panel's button is routed here; it hides the panel.
		if (v.equals(messageButton)) {
			messageLayout.setVisibility(View.GONE);
		}
	}
    
    /**
     * sharedCount starts at 0 and is overwritten only by message 17.
     */
    class DeviceEntry {
    	public int type;
    	public String uid;
    	public String name;
    	public int sharedCount;
    	
    	public DeviceEntry(int type, String uid, String name, int shared) {
    		this.type = type;
    		this.uid = uid;
    		this.name = name;
    		this.sharedCount = shared;
    	}
    }
    
    private class DeviceListAdapter extends BaseAdapter {
		
    	@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they shift whenever devices is filtered or sorted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// The listener and the hidden status icon are set only when a row is first inflated;
			// recycled rows keep them.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.sd_device_item, null);
				CheckBox check = (CheckBox) view.findViewById(R.id.checkbox);
				check.setVisibility(View.VISIBLE);
				check.setOnCheckedChangeListener(checkListener);
				
				ImageView status = (ImageView) view.findViewById(R.id.status);
				status.setVisibility(View.INVISIBLE);
			} else {
				view = convertView;
			}
			
			ImageView imageView = (ImageView) view.findViewById(R.id.icon);
			TextView textView = (TextView) view.findViewById(R.id.name);
			TextView textView2 = (TextView) view.findViewById(R.id.shared_count);
			CheckBox check = (CheckBox) view.findViewById(R.id.checkbox);
			
			//set transparency to default
			imageView.setAlpha(1f);
			// Alpha values are reset on every bind because a recycled row may carry the dimmed
			// values from another entry.
			textView.setAlpha(1f);
			textView2.setAlpha(1f);
			check.setVisibility(View.VISIBLE);
			
			DeviceEntry entry = (DeviceEntry) getItem(position);
			int type = entry.type;
			
			if (type == AppConstants.typeServerV2) {
				imageView.setImageResource(R.drawable.icon_list_server);
			} else if (type == AppConstants.typeCameraV2) {
				imageView.setImageResource(R.drawable.icon_list_camera);
			}
			
			textView2.setText(entry.sharedCount == 0? "": String.format(getString(R.string.x_shared),
					String.valueOf(entry.sharedCount)));
			
			// A count of exactly 4 dims the icon and text and hides the checkbox, so that row
			// cannot be selected.
			if (entry.sharedCount == 4) {
				view.setBackgroundResource(R.color.shared_item_mask);
				imageView.setAlpha(0.40f);
				textView.setAlpha(0.25f);
				textView2.setAlpha(0.25f);
				check.setVisibility(View.GONE);
			}
			
			// An empty name falls back to the uid; the tag always holds the uid for the check
			// listener.
			textView.setText(entry.name.isEmpty()? entry.uid: entry.name);
			textView.setTag(entry.uid);
			textView.setVisibility(textView.getText().toString().isEmpty()? View.GONE: View.VISIBLE);
			textView2.setVisibility(textView2.getText().toString().isEmpty()? View.GONE: View.VISIBLE);
			
			// update check box status
			boolean selected = false;
			// Checked state comes from selectedUids, not the recycled checkbox, so the selection
			// follows the data rather than the row view.
			for (String uid: selectedUids) {
				if (uid.equals(entry.uid)) {
					selected = true;
					break;
				}
			}
			
			// Detaching the listener first stops setChecked from adding or removing uids while a
			// row is rebound.
			check.setOnCheckedChangeListener(null);
			view.setBackgroundResource(android.R.color.white);
			if (selected) {
				check.setChecked(true);
			} else {
				check.setChecked(false);
			}
			check.setOnCheckedChangeListener(checkListener);
			
			return view;
		}
		
    }

}
