/*
 * Drives the add-device screen. It builds the list labels from two resource arrays and turns a
 * tapped position into one of three activity launches: camera list, P2P add or add camera. Each
 * launch is started for result on the owning activity with request code 0. showFragment adds an
 * AddDeviceFragment that holds this presenter; that fragment then calls createAdapter and, on each
 * tap, onItemSelected.
 */
package com.telvelia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.telvelia.util.AppUtils;
import com.telvelia.util.prefs.PreferenceHelper;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.iViewerAddNewCameraActivity;
import telvelia.mvaas.app.MVaaSAddNewCameraActivity;

public class AddDevicePresenter {

    private Activity activity;
    private FragmentManager fragmentManager;
    /**
     * Labels indexed by type code, not by list position.
     */
    private final String[] titles;
    /**
     * Gives the list order. Each entry is a type code that picks both the row's label and its
     * action in onItemSelected.
     */
    private final int[] types;

    public AddDevicePresenter(Activity activity, FragmentManager fragmentManager) {
        titles = activity.getResources().getStringArray(R.array.all_add_device_title);
        types = activity.getResources().getIntArray(R.array.how_to_add_device);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public BaseAdapter createAdapter(Context context) {

        // Example: types {2, 0} gives entries {titles[2], titles[0]}. The list length follows
        // types, and every type code must be a valid index into titles.
        String[] entries = new String[types.length];
        for (int i=0; i<entries.length; i++) {
            entries[i] = titles[types[i]];
        }

        BaseAdapter adapter;
        // Below Android O, the custom adapter applies the Roboto typeface to each row; from O on,
        // a plain ArrayAdapter writes each label into the text view.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            adapter = new DeviceListAdapter(context, R.layout.add_device_list_item, entries);
        } else {
            adapter = new ArrayAdapter<>(context, R.layout.add_device_list_item, androidx.media.R.id.text, entries);
        }
        return adapter;
    }

    public void openCameraList() {
        Intent intent = new Intent();
        intent.setClass(activity, CameraListActivity.class);
        // All three launches use request code 0, so their results cannot be told apart by code.
        activity.startActivityForResult(intent, 0);
    }

    public void openAddCamera() {
        Intent intent = new Intent();
        Class<? extends Activity> actCls = null;
        // A launch_mode equal to LAUNCH_MODE_ACCOUNT opens the MVaaS add screen; any other value, including
        // an unset one, opens the iViewer screen in Mode 0.
        if(PreferenceHelper.getInt(activity, AppConfig.nameKey, "launch_mode", AppConfig.invalidIndex) == AppConfig.LAUNCH_MODE_ACCOUNT){
            actCls = MVaaSAddNewCameraActivity.class;
        }else{
            Bundle bundle = new Bundle();
            bundle.putInt("Mode", 0);
            intent.putExtras(bundle);
            actCls = iViewerAddNewCameraActivity.class;
        }
        intent.setClass(activity, actCls);
        activity.startActivityForResult(intent, 0);
    }

    public void openAddP2P() {
        Intent intent = new Intent();
        intent.setClass(activity, AddP2PActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    public void onItemSelected(int position) {
        // The position indexes types directly because the adapter entries follow the order of
        // types. Type codes other than 0, 1 and 2 do nothing.
        switch(types[position]) {
            case 0:
                openCameraList();
                break;
            case 1:
                openAddP2P();
                break;
            case 2:
                openAddCamera();
                break;
        }
    }

    public void showFragment() {
        // Passing this presenter means the new fragment does not need to fetch one from its
        // activity. commit schedules the transaction rather than running it at once.
        fragmentManager.beginTransaction()
                .add(R.id.fragments, AddDeviceFragment.newInstance(this))
                .commit();
    }

    class DeviceListAdapter extends ArrayAdapter<String> {

        LayoutInflater inflater;

        public DeviceListAdapter(@NonNull Context context, int layout, @NonNull String[] objects) {
            super(context, layout, objects);
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View rclView, ViewGroup parent) {
            View view;
            // A recycled row is reused. The typeface and text are set on every call, because a
            // recycled view may still show another row's label.
            if (rclView == null) {
                view = inflater.inflate(R.layout.add_device_list_item, parent, false);
            } else {
                view = rclView;
            }
            TextView text = (TextView) view.findViewById(androidx.media.R.id.text);

            text.setTypeface(AppUtils.getRobotoTypeface(getContext(), false));
            text.setText(getItem(position));

            return view;
        }
    }
}
