package telvelia.ivewer.app.devicelist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import app.databinding.DeviceItemBinding3;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfoList;

/**
 * Adapts GridView list of devices for its layout.
 */

public class DeviceListAdapter2 extends BaseAdapter {
    private Activity activity;
    private DeviceInfoList deviceList;
    private DeviceListViewModel2 viewModel;
    private DeviceListItemFactory2 itemFactory;

    public DeviceListAdapter2(Activity activity, DeviceInfoList deviceList, DeviceListViewModel2 viewModel) {
        this.activity = activity;
        this.deviceList = deviceList;
        this.viewModel = viewModel;
        this.itemFactory = new DeviceListItemFactory2(activity, deviceList, viewModel);
    }

    @Override
    public int getCount() {
        // The grid shows the recent-history entries, not the whole device list. The count is the
        // length of that history, which is at most six once new picks are saved.
        return viewModel.getRecentDeviceIds().size();
    }

    @Override
    public Object getItem(int i) {
        return viewModel.getRecentDeviceIds().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Binds img_text_item_h.xml and its views with corresponding DeviceItem attributes created by DeviceListItemFactory2.
     * @param i The position in the GridView
     * @param view The view at position i. Either fetched by a View Holder or if it's the first time, inflates img_text_item_h.xml,
     *             binds status and item references, then assigns the data binding instance as this view's Tag.
     * @param group The parent GridView.
     * @return The View that will be displayed at position i.
     */
    @Override
    public View getView(int i, View view, ViewGroup group) {
        DeviceItemBinding3 binding;

        if (view == null) {
            //Inflate and set binding
            binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.img_text_item_h, group, false);
            // Only a new view gets its status binding. A recycled view keeps the factory it was
            // given when it was first inflated.
            binding.setStatus(itemFactory);
            binding.setItem(itemFactory.createItem(i));
            //Save binding as view's tag and return the view
            binding.getRoot().setTag(binding);
        }
        else {
            binding = (DeviceItemBinding3) view.getTag();
            // A recycled view's binding is taken from its tag, so every root view this adapter
            // returns must carry its DeviceItemBinding3 as its tag.
            binding.setItem(itemFactory.createItem(i));
        }
        //Return the view, whether through inflation or retrieval via View Holder
        return binding.getRoot();
    }
}
