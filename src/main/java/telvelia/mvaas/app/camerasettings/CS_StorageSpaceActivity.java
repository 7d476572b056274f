/*
 * Lets the user pick an SD card reserve percentage from 10 to 99 and send it to the camera as
 * disk_i0_cyclic_reserve. onCreate resolves the camera from the LayoutIndex and GroupName extras.
 * onResume registers StorageSpaceCallback and shows the cached reserve from CameraSettingsLoader.
 * Tapping the value button toggles a picker list, and choosing a row copies its text into the
 * button. Apply sends that text and shows a progress overlay until the callback hides it or the
 * user cancels; a null result shows an error message.
 */
package telvelia.mvaas.app.camerasettings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.app.LayoutInfo;
import com.telvelia.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;

public class CS_StorageSpaceActivity extends Activity implements OnClickListener {

    private LayoutInfo layoutInfo;
    private RelativeLayout messageLayout;
    private TextView messageButton;
    private RelativeLayout progressLayout;
    private RelativeLayout progressCancelLayout;
    private TextView storageSpaceButton;
    private TextView applyButton;
    private ListView spaceList;
    private LinearLayout pickerLayout;
    private StorageSpaceCallback callback = new StorageSpaceCallback();
    /**
     * Stays -1 unless the intent supplies LayoutIndex. Together with groupName it is used to look
     * up LayoutInfo.
     */
    private int layoutIndex = -1;
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_storage_space_activity);

        messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);

        pickerLayout = (LinearLayout) findViewById(R.id.pickStroageSpaceLayout);
        pickerLayout.setOnClickListener(this);
        storageSpaceButton = (TextView) findViewById(R.id.btn_storage_space);
        storageSpaceButton.setOnClickListener(this);
        progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
        progressCancelLayout.setOnClickListener(this);
        applyButton = (TextView) findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(this);
        messageButton = (TextView) findViewById(R.id.messageButton1);
        messageButton.setOnClickListener(this);

        spaceList = (ListView) findViewById(R.id.StroageSpaceListView);
        spaceList.setAdapter(new ReserveValueAdapter());
        // Only changes the displayed value and closes the picker. Nothing is sent until Apply is
        // pressed.
        spaceList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView name = (TextView) view;
                String value = name.getText().toString();
                storageSpaceButton.setText(value);
                pickerLayout.setVisibility(View.GONE);

            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("LayoutIndex")) {
                this.layoutIndex = extras.getInt("LayoutIndex");
            }
            if (extras.containsKey("GroupName")) {
                this.groupName = extras.getString("GroupName");
            }
        }

        layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume, so replies to Apply and the cached values reach this screen.
        CameraSettingsLoader.getInstance(this).setCallback(callback);

        HashMap<String, String> cachedParams;
        cachedParams = CameraSettingsLoader.getInstance(this).getCachedParams(layoutInfo);
        if (cachedParams != null) {
            applySettings(cachedParams);
        }
    }

    /**
     * The list holds 10 through 99, so a value maps to position value - 10; a reserve of 25
     * scrolls to position 15. The text is shown before parsing, and parseInt throws
     * NumberFormatException for an empty or non-numeric value.
     */
    private void applySettings(HashMap<String, String> params) {
        String reserStr = params.get("disk_i0_cyclic_reserve");
        if (reserStr != null) {
            storageSpaceButton.setText(reserStr);
            int reserv = Integer.parseInt(reserStr);
            spaceList.setSelection(reserv - 10);
        }
    }

    private class StorageSpaceCallback implements CameraSettingsLoader.ResultCallback {

        @Override
        public void onResult(HashMap<String, String> params) {
            if (params != null) {
                applySettings(params);
            } else {
                messageLayout.setVisibility(View.VISIBLE);
            }
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(progressCancelLayout)) {
            progressLayout.setVisibility(View.GONE);
            CameraSettingsLoader.getInstance(this).setCallback(null);
        } else if (v.equals(storageSpaceButton)) {
            // Toggles only between GONE and VISIBLE, so a picker in any other state is left as it
            // is.
            if (pickerLayout.getVisibility() == View.GONE) {
                pickerLayout.setVisibility(View.VISIBLE);
            } else if (pickerLayout.getVisibility() == View.VISIBLE) {
                pickerLayout.setVisibility(View.GONE);
            }
        } else if (v.equals(pickerLayout)) {
            pickerLayout.setVisibility(View.GONE);
        } else if (v.equals(applyButton)) {
            // Sends the button text as shown, which is either the cached value or a picked row
            // from 10 to 99. The picker is closed and the overlay blocks input until the result
            // arrives.
            String reservValue = storageSpaceButton.getText().toString();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("disk_i0_cyclic_reserve", reservValue);
            CameraSettingsLoader.getInstance(this).setCallback(callback);
            CameraSettingsLoader.getInstance(this).setParams(layoutInfo, params);
            pickerLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        } else if (v.equals(messageButton)) {
            messageLayout.setVisibility(View.GONE);
        }
    }

    private class ReserveValueAdapter extends BaseAdapter {
        /**
         * Holds ninety strings from 10 to 99, so position p holds p + 10.
         */
        private ArrayList<String> values = new ArrayList<String>();

        public ReserveValueAdapter() {
            for (int i = 10; i <= 99; i++) {
                values.add(String.valueOf(i));
            }
        }

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public Object getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = getLayoutInflater();
                v = vi.inflate(R.layout.simple_list_item, null);
                // The 48dp minimum height is set only when a row is inflated, since recycled rows
                // keep it. The white background is reapplied on every call.
                int minHeight = (int) AppUtils.dpToPx(48.0F, CS_StorageSpaceActivity.this);
                v.setMinimumHeight(minHeight);
            }
            TextView name = (TextView) v.findViewById(R.id.textView);
            name.setText((String) getItem(position));
            name.setBackgroundResource(android.R.color.white);
            return v;
        }

    }

}
