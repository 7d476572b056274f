/*
 * Row holder for the device list: inflate creates it from the data-binding layout and bind fills
 * it with a factory-built item.
 */
package telvelia.ivewer.app.devicelist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.DeviceListItemBinding;

public class DeviceViewHolder extends RecyclerView.ViewHolder {
    private DeviceListItemBinding binding;

    private DeviceViewHolder(DeviceListItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    static DeviceViewHolder inflate(LayoutInflater inflater, ViewGroup container) {
        // Not attached to the container, since RecyclerView adds the view itself.
        DeviceListItemBinding binding = DeviceListItemBinding.inflate(inflater, container, false);
        return new DeviceViewHolder(binding);
    }

    public void bind(DeviceListItem item) {
        binding.setDeviceItem(item);
        // The row view is tagged with its device so click handling can read it from the view.
        binding.getRoot().setTag(item.device);
        // Applies the bindings now instead of on the next frame, so a reused row never shows the
        // previous device.
        binding.executePendingBindings();
    }

    public DeviceListItemBinding getBinding() {
        return binding;
    }
}
