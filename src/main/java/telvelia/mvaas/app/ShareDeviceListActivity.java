/*
 * Shows the pending shared devices as a list in which each row can be marked accept or reject. The
 * work is done by a ShareDeviceListController created in onCreate, which holds the devices and one
 * option per row. The adapter reads the count, the items and the options from the controller and
 * writes the user's clicks back through setOption. Whenever the controller reports a change, the
 * list is redrawn and the activity result is set to RESULT_OK, so the caller can tell that
 * something changed.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.databinding.ShareDeviceListBinding;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;

public class ShareDeviceListActivity extends Activity
{
    ShareDeviceListBinding binding;
    private DeviceAdapter adapter;

    ShareDeviceListController controller;

    /**
     * Holds a row's views in the row's tag, so a recycled row can be rebound without calling
     * findViewById again.
     */
    private static class ViewHolder {
        public TextView nameView;
        public TextView ownerView;
        public CheckBox acceptBox;
        public CheckBox rejectBox;
    }

    class DeviceAdapter extends BaseAdapter {
        LayoutInflater inflater;

        DeviceAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Copies the row's option onto the two boxes, then disables accept once no slots are left.
         * A row that is already accepted stays enabled so it can still be unchecked. Example: with
         * 2 remaining slots and 2 accepted, every unchecked accept box is disabled.
         */
        private void updateCheckBoxes(final ShareDeviceListController.Option option, CheckBox acceptBox, CheckBox rejectBox) {
            switch (option) {
                case NORMAL:
                    acceptBox.setChecked(false);
                    rejectBox.setChecked(false);
                    break;
                case ACCEPT:
                    acceptBox.setChecked(true);
                    rejectBox.setChecked(false);
                    break;
                case REJECT:
                    acceptBox.setChecked(false);
                    rejectBox.setChecked(true);
                    break;
            }

            if (controller.isSlotsFull() && !acceptBox.isChecked()) {
                acceptBox.setEnabled(false);
            } else {
                acceptBox.setEnabled(true);
            }
        }

        @Override
        public int getCount() {
            // Read from the controller's observable, which handleResponse keeps equal to the size
            // of its device list after rows are dropped.
            return controller.totalCount.get();
        }

        @Override
        public DeviceInfo getItem(int position) {
            return controller.getDevice(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;

            if (convertView == null) {
                holder = new ViewHolder();

                view = inflater.inflate(R.layout.share_device_list_item, parent, false);

                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.ownerView = (TextView) view.findViewById(R.id.owner);
                holder.acceptBox = (CheckBox) view.findViewById(R.id.accept);
                holder.rejectBox = (CheckBox) view.findViewById(R.id.reject);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            // Every call rebinds text, box state and listeners, because a recycled row may still
            // show another position's data.
            DeviceInfo device = getItem(position);
            holder.nameView.setText(device.Name);
            holder.ownerView.setText(device.OwnerID);

            updateCheckBoxes(controller.getOption(position), holder.acceptBox, holder.rejectBox);

            // Each box keeps its partner in its tag, so the click handler can uncheck the other
            // box without the holder. The listeners are set again on every bind because they
            // capture this position.
            holder.acceptBox.setTag(holder.rejectBox);
            holder.acceptBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    CheckBox rejectBox = (CheckBox) v.getTag();
                    // By the time onClick runs the box has already toggled, so isChecked gives the
                    // new state. Unchecking returns the row to NORMAL.
                    if (box.isChecked()) {
                        rejectBox.setChecked(false);
                        controller.setOption(position, ShareDeviceListController.Option.ACCEPT);
                    } else {
                        controller.setOption(position, ShareDeviceListController.Option.NORMAL);
                    }
                }
            });

            holder.rejectBox.setTag(holder.acceptBox);
            holder.rejectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    CheckBox acceptBox = (CheckBox) v.getTag();
                    if (box.isChecked()) {
                        acceptBox.setChecked(false);
                        controller.setOption(position, ShareDeviceListController.Option.REJECT);
                    } else {
                        controller.setOption(position, ShareDeviceListController.Option.NORMAL);
                    }
                }
            });

            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The listener reads adapter only when it fires. adapter is assigned below, and
        // loadDevices, which the constructor runs, never calls the listener.
        controller = new ShareDeviceListController(this, new ShareDeviceListController.OnChangeListener() {
            @Override
            public void onChanged() {
                adapter.notifyDataSetChanged();
                setResult(Activity.RESULT_OK);
            }
        });

        binding = DataBindingUtil.setContentView(this, R.layout.share_device_list);
        binding.setController(controller);

        // When the list has no rows, the button container is shown in its place.
        binding.deviceList.setEmptyView(binding.buttonContainer);

        adapter = new DeviceAdapter(this);
        binding.deviceList.setAdapter(adapter);
    }
}
