package telvelia.mvaas.app.upgradefirmware;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.BaseFirmwareItemBinding;
import app.databinding.UpgradeFirmwareItemBinding;

import telvelia.ezconnect.app.R;

/**
 * The firmware upgrade screen (started from the settings page). It asks FirmwareUpgradeManager for
 * the portal's upgrade list, shows one row per camera, lets the user pick cameras and upgrade the
 * picked ones or all of them, and follows the manager's progress messages: 1001 list ready, 1002
 * camera queried, 1003 upgrade status changed, 1004 query failed.
 */
public class UpgradeFirmwareActivity extends Activity {
    private BaseFirmwareItemBinding binding;
    private UpgradeViewModel viewModel;
    private FirmwareUpgradeManager manager;
    private UpgradeListAdapter adapter = new UpgradeListAdapter();

    private Handler upgradeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1001:
                case 1002:
                case 1003:
                    showDevices();
                    break;
                case 1004:
                    viewModel.setProgressVisible(false);
                    Toast.makeText(UpgradeFirmwareActivity.this, R.string.Failed_to_connect_to_server, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.upgrade_firmware);
        viewModel = new UpgradeViewModel(this);
        binding.setFirmwareState(viewModel);
        binding.firmwareList.setLayoutManager(new LinearLayoutManager(this));
        binding.firmwareList.setAdapter(adapter);

        manager = FirmwareUpgradeManager.getInstance(this);
        manager.setHandler(upgradeHandler);
        viewModel.setProgressVisible(true);
        manager.startListening();
    }

    @Override
    protected void onDestroy() {
        manager.setHandler(null);
        manager.clearPortForwards();
        super.onDestroy();
    }

    private void showDevices() {
        if (manager.getDevices().size() != 0) {
            viewModel.openUpgradeList();
            viewModel.actionsVisible.set(View.VISIBLE);
        }
        viewModel.refresh();
        adapter.notifyDataSetChanged();
    }

    private UpgradeItem toItem(DeviceUpgrade d) {
        UpgradeItem item = new UpgradeItem();
        item.name = d.hostName != null ? d.hostName : d.cameraId;
        item.newVersion = d.version;
        item.backgroundColor = d.selected ? R.color.button_disable : 0;
        switch (d.status) {
            case 1:
            case 2:
                item.status = getString(R.string.Loading);
                item.progressVisibility = View.VISIBLE;
                break;
            case 3:
            case 4:
                item.status = getString(R.string.Failed_to_apply);
                break;
            default:
                item.status = d.model;
                break;
        }
        return item;
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final UpgradeFirmwareItemBinding binding;

        ItemHolder(UpgradeFirmwareItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private class UpgradeListAdapter extends RecyclerView.Adapter<ItemHolder> {
        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(UpgradeFirmwareItemBinding.inflate(getLayoutInflater(), parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            final DeviceUpgrade d = manager.getDevice(position);
            holder.binding.setItem(toItem(d));
            holder.binding.executePendingBindings();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows that are downloading or waiting for the camera can't be picked again.
                    if (d.status == 1 || d.status == 2)
                        return;
                    manager.setSelected(d.cameraId, !d.selected);
                    showDevices();
                }
            });
        }

        @Override
        public int getItemCount() {
            return manager.getDevices().size();
        }
    }
}
