/*
 * Shows a camera's name and model, and for two device types lets the user rename it. The name is
 * shortened with "..." to fit the screen width, and it is fitted again on configuration changes. A
 * DeviceStatusHandler is attached to the shared device connection only between onResume and
 * onPause. layoutInfo has to be resolved before bindViews, because the views are filled from its
 * HostName and ModelName.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.app.AppConfig;
import com.telvelia.app.LayoutInfo;
import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.CameraListManager;

public class CS_InfoActivity extends Activity
{
    TextView doneButton;
	EditText cameraNameEdit;
    private TextView modelNameView;
	LinearLayout messageLayout;
	ImageView messageIcon;
	TextView messageText, messageButton;
	RelativeLayout warningLayout;
    
    private String groupName;
    LayoutInfo layoutInfo;
    DeviceConnection connection;
    private DeviceInfo deviceInfo;
    private Handler updateHandler;
    private int layoutIndex = -1;

    /**
     * Measures at an 18dp text size and compares the width with availableNameWidth. When the name
     * is wider, it drops the last character until name plus "..." fits, then appends "...". For
     * example, with 300px available, a 340px name and 20px for the dots, characters are removed
     * until the name measures at most 280px. Setting the size changes the EditText's own Paint.
     */
    private String ellipsizeName(String name, EditText edit)
    {
        Rect rect = new Rect();
        Paint p = edit.getPaint();
        p.setTextSize(AppUtils.dpToPx(18.0F, this));

        p.getTextBounds(name, 0, name.length(), rect);
        int width = rect.width();

        p.getTextBounds("...", 0, "...".length(), rect);
        int cut = rect.width();

        int gap = this.availableNameWidth();
        if (width > gap) {
            // Remove one letter every time
            while (width + cut > gap) {
                name = name.substring(0, name.length() - 1);
                p.getTextBounds(name, 0, name.length(), rect);
                width = rect.width();
            }
            name = name + "...";
        }

        return name;
    }
    
    private void createHandler()
    {
    	updateHandler = new DeviceStatusHandler(this);
    }

    private void bindViews()
    {
    	doneButton = (TextView)findViewById(R.id.done);
		cameraNameEdit = (EditText) findViewById(R.id.camera_name);
        modelNameView = (TextView) findViewById(R.id.model_name);
		warningLayout = (RelativeLayout)findViewById(R.id.warningLayout);
		
		cameraNameEdit.addTextChangedListener(new NameTextWatcher(this));
		doneButton.setOnClickListener(new DoneClickListener(this));
		// The shortened text goes into the editable field, so whatever the user edits starts from
		// the cut name.
		cameraNameEdit.setText(ellipsizeName(layoutInfo.HostName, cameraNameEdit));
        modelNameView.setText(layoutInfo.ModelName);
        
        // Only these device types allow renaming
        if ((deviceInfo.Type != AppConfig.TYPE_EDITABLE_PRIMARY) &&
        	(deviceInfo.Type != AppConfig.TYPE_EDITABLE_SECONDARY))
    	{
        	cameraNameEdit.setEnabled(false);
        	doneButton.setVisibility(View.GONE);
    	}
        
        messageLayout = (LinearLayout)findViewById(R.id.messageLayout);
        messageIcon = (ImageView)findViewById(R.id.messageIcon);
        messageText = (TextView)findViewById(R.id.messageContext);
        messageButton = (TextView)findViewById(R.id.messageButton);
        messageButton.setOnClickListener(new MessageClickListener(this));
    }
    
    /**
     * Screen width in pixels minus a fixed 66dp margin for the other content on the name row.
     */
    private int availableNameWidth()
    {
        return (int)(AppUtils.getScreenWidth(this) - AppUtils.dpToPx(66.0F, this));
    }
    
    private void refreshName()
    {
    	 // Refits from layoutInfo.HostName, not from the field, so an unsaved edit in the field is
    	 // replaced.
    	 cameraNameEdit.setText(ellipsizeName(layoutInfo.HostName, cameraNameEdit));
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	// The name is refitted because the screen width, and so the room for the name, changes
    	// with orientation.
    	refreshName();
    	
    	super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.cs_info_activity);
        
        Bundle data = this.getIntent().getExtras();
        if (data != null)
        {
            if (data.containsKey("LayoutIndex"))
                layoutIndex = data.getInt("LayoutIndex");
            if (data.containsKey("GroupName"))
                groupName = data.getString("GroupName");
            if (data.containsKey("DeviceInfo"))
                deviceInfo = (DeviceInfo)data.getSerializable("DeviceInfo");
        }

        layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
        // The connection comes from a shared manager instance, so other screens use the same
        // connection object.
        DeviceConnectionManager manager = DeviceConnectionManager.getInstance(this);
        connection = manager.getConnection();
        
        bindViews();
        // The handler is only created here; it starts receiving updates in onResume, which runs
        // after onCreate.
        createHandler();
    }
    
    @Override
    protected void onPause() 
    {
    	super.onPause();
    	// Clearing the handler on pause means status updates do not reach this screen while it is
    	// in the background.
    	connection.setHandler((Handler) null);
    }

    @Override
    protected void onResume() 
    {
    	super.onResume();
    	// The handler is attached again on every resume, pairing with the detach in onPause.
    	connection.setHandler(updateHandler);

    }
}
