/*
 * Shows one fixed notice on the notifications screen and picks which one from the stored launch
 * mode. onCreate binds the views and makes the subject bold while the static read flag in
 * LiveViewActivity is false. It then reads the launch mode from the app's private preferences.
 * Either cloud mode gets a collapsed notice with an expand icon. Any other mode gets an open
 * notice and marks notices read straight away.
 */
package telvelia.ivewer.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.app.AppConstants;

import telvelia.ezconnect.app.R;

public class NotificationsActivity extends Activity
{
    ImageView expandIcon;
    private TextView dateView;
    private TextView timeView;
    TextView subjectView;
    TextView contentView;

    private void bindViews()
    {
        this.dateView = ((TextView)findViewById(R.id.date));
        this.timeView = ((TextView)findViewById(R.id.time));
        this.subjectView = ((TextView)findViewById(R.id.subject));
        this.contentView = ((TextView)findViewById(R.id.content));
        this.expandIcon = ((ImageView)findViewById(R.id.expand));
    }

    private void showUpgradeNotice()
    {
        this.dateView.setText("2016.09.29");
        this.timeView.setText("12:25AM");
        this.subjectView.setText(getString(R.string.Upgrade_device_firmware));
        this.contentView.setText(getString(R.string.To_be_compatiable_with_iOS_10_upgrade_all_your_NVR_firmware_to_the_latest_version));
        // The body is VISIBLE and the expand icon GONE, so this notice needs no expanding.
        this.contentView.setVisibility(0);
        this.expandIcon.setVisibility(8);
    }

    private void showFeatureNotice()
    {
        this.dateView.setText("2017.07.10");
        this.timeView.setText("10:10AM");
        this.subjectView.setText(getString(R.string.VIVOClouds_recently_added_feature_camera_support_is_online));
        this.contentView.setText(Html.fromHtml(getString(R.string.Visit_to_find_out_more_details_on_supported_models_and_upgrade_cameras_firmware)));
        // The body starts GONE and the icon VISIBLE, so the text is only reached through
        // ExpandClickListener.
        this.contentView.setVisibility(8);
        this.expandIcon.setVisibility(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.expandIcon.getLayoutParams();
        // Rule 8 is RelativeLayout.ALIGN_BOTTOM, so the icon lines up with the bottom of the
        // subject view.
        params.addRule(8, R.id.subject);
        this.expandIcon.setLayoutParams(params);
        this.expandIcon.setOnClickListener(new ExpandClickListener(this));
    }

    /**
     * Sets the static flag so other screens see notices as read during this run. It also stores a
     * marker string under "NotificationsRead" so the state outlives the process; commit() writes
     * synchronously.
     */
    final void markNotificationsRead()
    {
        LiveViewActivity.notificationsRead = true;
        getSharedPreferences(AppConstants.PREFS_NAME, 0).edit().putString("NotificationsRead", "2.4.301").commit();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_activity);
        bindViews();
        // Unread notifications are shown with a bold subject
        if (!LiveViewActivity.notificationsRead)
            this.subjectView.setTypeface(null, 1);
        else
            this.subjectView.setTypeface(null, 0);
        SharedPreferences preferences = getSharedPreferences(AppConstants.PREFS_NAME, 0);
        // The default launch mode applies when nothing is stored. Only the non-cloud branch marks
        // notices read here.
        if ((preferences.getInt("launch_mode", AppConstants.DEFAULT_LAUNCH_MODE) == AppConstants.LAUNCH_MODE_CLOUD) || (preferences.getInt("launch_mode", AppConstants.DEFAULT_LAUNCH_MODE) == AppConstants.LAUNCH_MODE_CLOUD_ALT))
        {
            showFeatureNotice();
        }
        else
        {
            showUpgradeNotice();
            markNotificationsRead();
        }
    }
}
