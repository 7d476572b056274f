/*
 * Shows whether the camera reports SD card support and lets the user format the card. onCreate
 * resolves the camera's LayoutInfo from the intent extras and starts a getparam request for the SD
 * capability, with the progress overlay up; SdCardCallback receives that reply. Formatting posts
 * formatSD.cgi through a local proxy port on a background executor, then calls refreshStatus,
 * which sends message 1001 to StorageHandler. onResponse either finishes the format view or sends
 * 1001 again, and the lastResponse and dismissed fields decide which.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.sahasbhop.apng.ApngImageLoader;
import com.telvelia.app.LayoutInfo;

import telvelia.ezconnect.app.R;

public class CS_RecordingStorageActivity extends Activity implements View.OnClickListener {

    private LinearLayout noSdCardLayout;
    private LinearLayout sdCardInfoLayout;
    private TextView refreshFormatButton;
    ProgressBar usageBar;
    TextView usedText;
    TextView availableText;
    private LinearLayout mainLayout;
    private LinearLayout formatLayout;
    private LinearLayout animationLayout;
    private ImageView formatImage;
    private ImageView successImage;
    private TextView formatButton;
    private TextView cancelButton;
    private TextView formatInfoText;
    RelativeLayout progressLayout;
    private RelativeLayout progressCancelLayout;
    RelativeLayout messageLayout;
    private TextView messageButton;

    /**
     * Stays -1 when the LayoutIndex extra is missing, and is then passed to
     * CameraListManager.getLayoutInfo unchanged.
     */
    private int layoutIndex = -1;
    private String groupName;
    LayoutInfo layoutInfo;
    /**
     * Set by onPause and by the back key on the format confirmation screen; while true, onResponse
     * drops non-final statuses without sending 1001 again. refreshStatus clears it.
     */
    private boolean dismissed = false;

    SdCardCallback paramListener = null;
    telvelia.ivewer.app.CgiRequestTask requestTask = null;

    /**
     * The previous status value seen by onResponse. An empty status only counts as completion when
     * this was non-empty, so the empty value that refreshStatus stores here keeps an early empty
     * reply from ending a format that has not reported yet.
     */
    private String lastResponse;
    /**
     * Message 1001 is sent to this handler from refreshStatus and onResponse.
     */
    private Handler handler = new StorageHandler(this);

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. It also
     * starts loading the format animation and creates paramListener, which onCreate passes to the
     * first request.
     */
    private void bindViews() {
        noSdCardLayout = (LinearLayout) findViewById(R.id.layout_no_sd_card);
        sdCardInfoLayout = (LinearLayout) findViewById(R.id.layout_sd_card_info);
        refreshFormatButton = (TextView) findViewById(R.id.btn_refresh_format);
        refreshFormatButton.setOnClickListener(this);

        usageBar = (ProgressBar) findViewById(R.id.sd_card_usage);
        usedText = (TextView) findViewById(R.id.text_used);
        availableText = (TextView) findViewById(R.id.text_available);

        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        formatLayout = (LinearLayout) findViewById(R.id.format_layout);
        animationLayout = (LinearLayout) findViewById(R.id.animation_layout);
        formatButton = (TextView) findViewById(R.id.btn_format);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        formatButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        formatInfoText = (TextView) findViewById(R.id.format_info);
        successImage = (ImageView) findViewById(R.id.img_success);
        formatImage = (ImageView) findViewById(R.id.img_format);
        // updateFormatProgress fetches the resulting drawable back with ApngDrawable.getFromView
        // and skips start and stop while that returns null.
        ApngImageLoader.getInstance().displayImage("assets://apng/animation_format_SDcard.png", formatImage);

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        progressLayout.setOnTouchListener(new ProgressLayoutTouchListener(this));

        progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
        progressCancelLayout.setOnClickListener(this);

        messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
        messageLayout.setOnTouchListener(new MessageLayoutTouchListener(this));

        messageButton = (TextView) findViewById(R.id.messageButton);
        messageButton.setOnClickListener(this);

        // Created here, before onCreate's first startCgiRequest, so that request never gets a null
        // listener.
        paramListener = new SdCardCallback(this);
    }

    /**
     * One button serves two modes. With support it reads FORMAT and opens the confirmation screen;
     * without support it reads REFRESH and repeats the capability query. onClick tells the modes
     * apart by the button text.
     */
    private void showSdCardState(final boolean supported) {
        mainLayout.setVisibility(View.VISIBLE);
        if (supported) {
            noSdCardLayout.setVisibility(View.GONE);
            sdCardInfoLayout.setVisibility(View.VISIBLE);
            refreshFormatButton.setText(getString(R.string.FORMAT));
            refreshFormatButton.setBackgroundResource(R.color.notify);
        } else {
            noSdCardLayout.setVisibility(View.VISIBLE);
            sdCardInfoLayout.setVisibility(View.GONE);
            refreshFormatButton.setText(getString(R.string.REFRESH));
            refreshFormatButton.setBackgroundResource(R.drawable.bkg_button);
        }
    }

    /**
     * Resets the polling state before a new round. Clearing lastResponse stops the first empty
     * status from being taken as completion, and clearing dismissed lets onResponse keep polling.
     */
    public void refreshStatus() {
        lastResponse = "";
        dismissed = false;
        Message m = handler.obtainMessage();
        m.what = 1001;
        handler.sendMessage(m);
    }

    public void onResponse(String vol) {
        // "1000", or an empty status after a non-empty one, ends the formatting
        if (vol.equals("1000") || (vol.isEmpty() && !lastResponse.isEmpty())) {
            // Clearing vol leaves lastResponse empty below, so a following empty status is not
            // taken as a second completion. For example, the sequence "40", "" completes on the
            // empty value, but a further "" would go to the else branch.
            vol = "";
            updateFormatProgress(false, true);

            // The success state stays visible for 1500 ms before HideSuccessRunnable runs on
            // formatImage's UI queue.
            formatImage.postDelayed(new HideSuccessRunnable(this), 1500L);
        } else {
            // Once dismissed, a non-final status is ignored and nothing new is posted, which stops
            // the polling loop.
            if (dismissed)
                return;

            Message m = handler.obtainMessage();
            m.what = 1001;
            handler.sendMessage(m);
        }
        lastResponse = vol;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(refreshFormatButton)) {
            // Compares with the localized REFRESH string set by showSdCardState. Any other text,
            // in practice FORMAT, opens the confirmation screen instead of requesting.
            if (refreshFormatButton.getText().equals(getString(R.string.REFRESH))) {
                requestTask = com.telvelia.util.AppUtils.startCgiRequest(this, "/cgi-bin/admin/getparam.cgi?capability_supportsd", layoutInfo, paramListener);
                progressLayout.setVisibility(View.VISIBLE);
            } else {
                mainLayout.setVisibility(View.GONE);
                formatLayout.setVisibility(View.VISIBLE);
            }
        } else if (v.equals(formatButton)) {
            String url = "http://127.0.0.1:" + DeviceConnectionManager.getInstance(this).getProxyPort(layoutInfo.CameraID, layoutInfo.CameraPort, true)
                    + "/cgi-bin/admin/formatSD.cgi";
            // Runs on the shared thread pool. The animation and status polling below start at
            // once, without waiting for the format request to finish.
            new FormatSdTask(this, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

            formatLayout.setVisibility(View.GONE);
            updateFormatProgress(true, false);
            // Polling starts right after the request is posted. Its statuses drive onResponse
            // until "1000" or an empty value after a non-empty one.
            refreshStatus();
        } else if (v.equals(cancelButton)) {
            mainLayout.setVisibility(View.VISIBLE);
            formatLayout.setVisibility(View.GONE);
        } else if (v.equals(progressCancelLayout)) {
            progressLayout.setVisibility(View.GONE);
            requestTask.cancel(true);
        } else if (v.equals(messageButton)) {
            messageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With enable true, success is ignored: the text switches to formatting and the animation
     * starts. With enable false, the animation stops and either the success image is shown
     * (success true) or the whole animation area is hidden (success false, as after the back key).
     */
    final void updateFormatProgress(final boolean enable, final boolean success) {
        com.github.sahasbhop.apng.ApngDrawable aniControls = com.github.sahasbhop.apng.ApngDrawable.getFromView(formatImage);
        if (enable) {
            formatInfoText.setText(R.string.Formatting_your_SD_card);
            formatImage.setVisibility(View.VISIBLE);
            animationLayout.setVisibility(View.VISIBLE);
            if (aniControls != null) {
                aniControls.start();
            }
        } else {
            if (aniControls != null) {
                aniControls.stop();
            }

            formatImage.setVisibility(View.GONE);
            if (success) {
                successImage.setVisibility(View.VISIBLE);
                formatInfoText.setText(R.string.Format_completed);
            } else {
                successImage.setVisibility(View.GONE);
                animationLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_recording_storage_activity);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("LayoutIndex")) {
                layoutIndex = bundle.getInt("LayoutIndex");
            }
            if (bundle.containsKey("GroupName")) {
                groupName = bundle.getString("GroupName");
            }
        }

        bindViews();
        // The screen starts in the no-card REFRESH state until the capability reply arrives.
        showSdCardState(false);
        // layoutInfo must be set before startCgiRequest receives it. bindViews runs earlier
        // because it does not read it.
        layoutInfo = telvelia.ivewer.app.CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
        requestTask = com.telvelia.util.AppUtils.startCgiRequest(this, "/cgi-bin/admin/getparam.cgi?capability_supportsd", layoutInfo, paramListener);
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the confirmation screen is caught here. During formatting, formatLayout is already
        // gone, so back falls through to default handling, and onPause then sets dismissed.
        if (keyCode == KeyEvent.KEYCODE_BACK && formatLayout.getVisibility() == View.VISIBLE) {
            formatLayout.setVisibility(View.GONE);
            updateFormatProgress(false, false);
            mainLayout.setVisibility(View.VISIBLE);
            dismissed = true;
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // After leaving the screen, the next non-final status in onResponse returns without
        // sending 1001.
        dismissed = true;
        super.onPause();
    }
}
