/*
 * Shows a device search screen for the device list named by the DeviceListName extra and sizes its
 * grid to the orientation. onCreate loads that list, builds a DeviceListViewModel2 and binds it
 * before the first layout pass, because updateLayout reads the model back through the binding.
 */
package telvelia.ivewer.app.devicelist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.databinding.DataBindingUtil;

import app.databinding.DeviceListFragmentBinding;

import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfoList;

public class DeviceSearchActivity extends Activity {

    private DeviceListFragmentBinding binding;
    private DeviceListViewModel2 viewModel;

    private void updateLayout() {
        // The grid is resized only while the toolbar is visible.
        if (viewModel.getToolbarVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams params = binding.gridView.getLayoutParams();
            if (!AppUtils.isLandscape(this)) {
                params.width = (int)AppUtils.dpToPx(288, this);
                params.height = (int)AppUtils.dpToPx(100, this);
                binding.gridView.setNumColumns(3);
            } else {
                params.height = (int)AppUtils.dpToPx(50, this);
                // In landscape, fewer than six recent devices get 96 dp each. Four IDs, for
                // example, make a 384 dp wide grid of four columns, and zero IDs make a zero-width
                // grid. Six or more fill the width in six columns.
                if (binding.getDevice().getRecentDeviceIds().size() < 6) {
                    int number = binding.getDevice().getRecentDeviceIds().size();
                    params.width = (int)AppUtils.dpToPx(96 * number, this);
                    binding.gridView.setNumColumns(number);
                } else {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    binding.gridView.setNumColumns(6);
                }
            }
            binding.gridView.setLayoutParams(params);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A rotation reruns the grid sizing for the new orientation.
        updateLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_search_activity);
        binding = DataBindingUtil.bind(findViewById(R.id.main_layout));
        Intent intent = getIntent();
        DeviceInfoList deviceInfoList = DeviceInfoList.loadFromStorage(this, intent.getStringExtra("DeviceListName"));
        viewModel = new DeviceListViewModel2(this, deviceInfoList, binding);
        binding.setDevice(viewModel);
        updateLayout();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            // Back is consumed when the model can go back a level. Otherwise the activity finishes
            // with RESULT_OK, and the key still goes on to the superclass.
            if (viewModel.navigateBack()) {
                return true;
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
