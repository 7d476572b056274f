/*
 * Lists Wi-Fi networks from the activity's WifiSetupModel. Tapping an open network applies it and
 * jumps to the done screen; any other network opens password entry. Taps are ignored while busy,
 * and tapping the empty view acts as Back.
 */
package com.telvelia.app.wifisetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.databinding.ListPanelBinding;

import java.util.List;

import telvelia.ezconnect.app.R;

public class SelectWifiFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    ListPanelBinding binding;

    @Override
    public void onClick(View v) {

        // Goes through the activity's back handling, which clears busy and finishes the activity
        // while this screen is visible.
        getActivity().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.select_wifi, container, false);
        binding.setEnabled(((SetupActivity) getActivity()).busy);
        binding.setItem(((SetupActivity) getActivity()).cameraViewModel);

        binding.listView.setOnItemClickListener(this);
        binding.emptyView.setOnClickListener(this);

        return binding.getRoot();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (((SetupActivity) getActivity()).busy.get()) {
            return;
        }

        // position is used as an index into the model's current list, so that list must match the
        // adapter's order; each element is cast to WifiNetwork.
        List<?> list = ((SetupActivity) getActivity()).cameraViewModel.getNetworks();
        WifiNetwork nw = (WifiNetwork) list.get(position);

        if (nw != null) {
            // The match is exact and case-sensitive. A null encryption fails it and takes the
            // password path.
            if ("None".equals(nw.encryption)) {
                ((SetupActivity) getActivity()).cameraViewModel.applyWifiSettings(nw);
                ((SetupActivity) getActivity()).fragmentNavigator.showCameraDone();
            } else {

                ((SetupActivity) getActivity()).fragmentNavigator.showWifiSetup(nw);
            }
        }
    }
}
