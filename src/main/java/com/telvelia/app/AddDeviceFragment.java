/*
 * Shows the list of add-device choices inside its host activity. It inflates the list layout
 * first; once the activity exists, it fills the list from the presenter's adapter, forwards each
 * tapped position to the presenter and sets the activity title. A presenter must be available by
 * the time onActivityCreated runs.
 */
package com.telvelia.app;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media.R;

import com.telvelia.util.AppUtils;

/**
 * Lists the add-device options; its behavior comes from the presenter passed to newInstance, or
 * from its activity's when the system recreates it.
 */
public class AddDeviceFragment extends Fragment {

    /**
     * Set only by newInstance, so a fragment built through the empty constructor has it null until
     * onActivityCreated fills it in.
     */
    private AddDevicePresenter presenter;

    private void setupTitle(Activity activity) {
        TextView title = (TextView) activity.findViewById(R.id.title);
        // Below Android O the title gets the Roboto typeface from AppUtils; from O on, the
        // layout's own typeface is kept.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            title.setTypeface(AppUtils.getRobotoTypeface(getActivity(), false));
        title.setText(telvelia.ezconnect.app.R.string.Add_devices);
    }

    public AddDeviceFragment() {}

    public static AddDeviceFragment newInstance(AddDevicePresenter presenter) {
        AddDeviceFragment fragment = new AddDeviceFragment();
        fragment.presenter = presenter;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        // This fallback works only when the host is an AddDeviceActivity; any other host makes the
        // cast throw.
        if (presenter == null) presenter = ((AddDeviceActivity) activity).presenter;
        // Views are looked up in the activity, which works here because onActivityCreated runs
        // after onCreateView has returned the inflated layout.
        ListView list = (ListView) activity.findViewById(telvelia.ezconnect.app.R.id.list);
        BaseAdapter adapter = presenter.createAdapter(activity);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            presenter.onItemSelected(position);
        });

        setupTitle(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(telvelia.ezconnect.app.R.layout.add_device_list, container, false);
    }
}
