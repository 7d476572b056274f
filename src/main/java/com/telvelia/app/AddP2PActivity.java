package com.telvelia.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.ItemDetailBinding;

import telvelia.ezconnect.app.R;

/**
 * Adds a server reached through its P2P UID, or edits the tracked one when the intent carries
 * "Mode" 1 (LiveViewActivity, request 1004). The add menu starts it with request 0. The add icon
 * in the title bar submits the form; the result goes back as the other add screens return it.
 */
public class AddP2PActivity extends Activity {
    private ItemDetailBinding binding;
    private DeviceEditViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ItemDetailBinding) DataBindingUtil.setContentView(this, R.layout.add_p2p_page);
        viewModel = new DeviceEditViewModel(this, binding, getIntent().getIntExtra("Mode", 0));
        binding.setData(viewModel);
        findViewById(R.id.iconAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.submit();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            viewModel.close(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
