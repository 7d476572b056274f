package telvelia.mvaas.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.devicelist.DeviceListAdapter;

/**
 * Edits the cloud device the live view is showing (started with Mode 1 for a device the user
 * owns): its name is changed on the portal, which also renames it in the stored device list.
 * The result carries "update" true once the portal has accepted the new name.
 */
public class MvaaSModifyServerActivity extends Activity {
    private SharingService service;
    private DeviceInfo device;
    private EditText nameInput;
    private TextView messageText;
    private View progress;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    progress.setVisibility(View.GONE);
                    if (msg.arg1 == 0) {
                        Intent data = new Intent();
                        data.putExtra("update", true);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        messageText.setText(service.getErrorMessage(MvaaSModifyServerActivity.this, msg.arg1));
                        messageText.setVisibility(View.VISIBLE);
                    }
                    break;
                case 19:
                    AppUtils.startLoginActivity(MvaaSModifyServerActivity.this, msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mvaas_modify_server);
        service = MvaasManager.getInstance(this).getPortal();
        device = DeviceListAdapter.getTrackedDevice();

        nameInput = (EditText) findViewById(R.id.device_name_input);
        messageText = (TextView) findViewById(R.id.message);
        progress = findViewById(R.id.progress);
        if (device != null) {
            nameInput.setText(device.Name);
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString().trim();
                if (device == null || name.isEmpty()) {
                    return;
                }
                if (name.equals(device.Name)) {
                    finish();
                    return;
                }
                messageText.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                service.updateDeviceName(device.UID, name);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        service.setCallbackHandler(handler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        service.setCallbackHandler(null);
    }
}
