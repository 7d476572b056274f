/*
 * Shows the model name and host name of one saved layout cell through data binding. onCreate reads
 * the optional LayoutIndex and GroupName extras, which default to 0 and "". It looks the cell up
 * with CameraListManager.getLayoutInfo and copies its two fields into the observable fields the
 * layout binds to.
 */
package com.telvelia.app;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;

import app.databinding.InfoActivityBinding;

import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;

public class InfoActivity extends Activity {

    /**
     * Bound by the layout, so setting these updates the text views without view lookups.
     */
    public ObservableField<String> modelName = new ObservableField<>("");
    public ObservableField<String> hostName = new ObservableField<>("");
    private LayoutInfo layoutInfo;

    private int layoutIndex = 0;
    private String groupName = "";



    /**
     * Binding adapter for the layout attribute setTypeface: a TextView given the activity gets the
     * Roboto typeface AppUtils returns for false.
     */
    @BindingAdapter("setTypeface")
    public static void applyTypeface(TextView textView, InfoActivity activity) {
        Typeface robotoRegular = AppUtils.getRobotoTypeface(activity, false);
        textView.setTypeface(robotoRegular);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InfoActivityBinding viewBinding = DataBindingUtil.setContentView(this, R.layout.info_activity);
        viewBinding.setInfoActivity(this);

        Bundle bundle = getIntent().getExtras();
        if (!(bundle == null)) {

            if (bundle.containsKey("LayoutIndex")){
                layoutIndex = bundle.getInt("LayoutIndex");
            }

            if (bundle.containsKey("GroupName")){
                groupName = bundle.getString("GroupName");
            }

            if (bundle.containsKey("DeviceInfo")){
                DeviceInfo deviceInfo = (DeviceInfo) bundle.getSerializable("DeviceInfo");
            }
        }

        // Defaults of 0 and "" are used when the extras are absent or the bundle is null.
        layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
        this.modelName.set(layoutInfo.ModelName);
        this.hostName.set(layoutInfo.HostName);
    }
}
