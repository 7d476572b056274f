/*
 * ListView adapter for search results. Count and items come from the fragment binding's device
 * view model. The filtered devices are used when the "all" button is checked and no level has been
 * entered; otherwise the current level's selected items are used. Row content is built by a
 * DeviceSearchViewModel that this adapter owns, and that view model measures subtitles through the
 * adapter's latest item binding. Each row wraps the item layout inside an overlay container.
 */
package telvelia.ivewer.app.devicelist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import java.util.List;

import app.databinding.DeviceItemBinding2;
import app.databinding.DeviceListFragmentBinding;
import app.databinding.OverlayBinding;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfoList;

public class DeviceSearchAdapter extends BaseAdapter {
    private Activity activity;
    private DeviceInfoList deviceInfoList;
    private DeviceListFragmentBinding listBinding;
    /**
     * Binding of the row most recently created or rebound in getView; the view model measures
     * subtitle text on its subtitleText view.
     */
    private DeviceItemBinding2 itemBinding;
    private DeviceSearchViewModel searchViewModel;

    public DeviceSearchAdapter(Activity activity, DeviceInfoList deviceInfoList, DeviceListFragmentBinding listBinding, DeviceListViewModel2 viewModel) {
        this.activity = activity;
        this.deviceInfoList = deviceInfoList;
        this.listBinding = listBinding;

        searchViewModel = new DeviceSearchViewModel(this, activity, deviceInfoList, viewModel);
    }

    public DeviceListFragmentBinding getListBinding() {
        return listBinding;
    }

    public DeviceItemBinding2 getItemBinding() {
        return itemBinding;
    }

    @Override
    public int getCount() {
        // Same choice of source as getItemAt in the view model, but it reads the radio group
        // instead of the view model's filter field; both must pick the same list or the count and
        // the items disagree.
        List<Object> source = listBinding.viewModeGroup.getCheckedRadioButtonId() == R.id.btn_all && listBinding.getDevice().getNavigationStack().isEmpty() ? listBinding.getDevice().getFilteredDevices() : listBinding.getDevice().getSelectedItems();
        return source.size();
    }

    @Override
    public Object getItem(int position) {
        List<Object> source = listBinding.viewModeGroup.getCheckedRadioButtonId() == R.id.btn_all && listBinding.getDevice().getNavigationStack().isEmpty() ? listBinding.getDevice().getFilteredDevices() : listBinding.getDevice().getSelectedItems();
        return source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // itemBinding is assigned before buildItem runs, because buildItem measures text
            // through adapter.getItemBinding().
            itemBinding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.device_search_item, parent, false);
            itemBinding.setDeviceStatus(searchViewModel);
            SearchResultItem item = searchViewModel.buildItem(position);
            itemBinding.setDeviceInfo(item);
            // The item root holds its binding and the overlay root holds the overlay binding; the
            // recycle branch follows both tags back to the item binding.
            itemBinding.getRoot().setTag(itemBinding);

            OverlayBinding overlayBinding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.device_search_item_wrapper, parent, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            overlayBinding.container.addView(itemBinding.getRoot(), params);
            overlayBinding.getRoot().setTag(overlayBinding);

            convertView = overlayBinding.getRoot();
        }else {
            OverlayBinding overlayBinding = (OverlayBinding)convertView.getTag();
            // The item view is the overlay container's first child; on reuse the status view model
            // set at inflation is kept and only the item data is replaced.
            itemBinding = (DeviceItemBinding2)overlayBinding.container.getChildAt(0).getTag();
            SearchResultItem item = searchViewModel.buildItem(position);
            itemBinding.setDeviceInfo(item);
        }

        return convertView;
    }
}
