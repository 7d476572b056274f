/*
 * Lists cameras from the activity's shared SettingsItem and connects to the one tapped, requesting
 * location permission where it is missing. onCreateView requests coarse location if needed, binds
 * the controller and the shared busy flag, and registers the click listener. onActivityCreated
 * then starts the controller. A tap stops the controller, then connects at once if fine location
 * is granted and the activity is not busy. Otherwise the tap stores the position and requests
 * permission, and onRequestPermissionsResult completes the connection after a grant.
 */
package com.telvelia.app.wifisetup;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.databinding.ListSwitchBinding;

import telvelia.ezconnect.app.R;

public class SelectCameraFragment extends Fragment implements AdapterView.OnItemClickListener {
    ListSwitchBinding binding;

    SettingsItem controller;

    /**
     * -1 means no tap is waiting on the fine-location permission.
     */
    int selectedIndex = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // controller was assigned in onCreateView, which runs before this callback.
        controller.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    0);
        }

        controller = ((SetupActivity) getActivity()).wifiController;
        binding = DataBindingUtil.inflate(inflater, R.layout.select_camera, container, false);
        binding.setSwitchState(((SetupActivity) getActivity()).busy);
        binding.setSettings(controller);
        binding.listView.setOnItemClickListener(this);

        return binding.getRoot();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The controller stops before the permission and busy checks, so it stops even when the
        // tap is then ignored.
        controller.stop();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // busy is the ObservableBoolean that SetupActivity also gives the controller as
            // loading and the model as scanning; taps are ignored while it is true.
            if (((SetupActivity) getActivity()).busy.get()) {
                return;
            }

            controller.connectItem(position);
        } else {
            selectedIndex = position;
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the first entry is checked, which matches the single-permission request made in
        // onItemClick.
        if (permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (((SetupActivity) getActivity()).busy.get()) {
                    return;
                }

                // Connects only when a tap was stored; without a prior tap the index stays -1 and
                // the grant triggers nothing.
                if (selectedIndex != -1) {
                    controller.connectItem(selectedIndex);
                }
            }
        }
    }
}
