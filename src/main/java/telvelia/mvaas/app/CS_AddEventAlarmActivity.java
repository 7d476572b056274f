/*
 * Creates or edits one event alarm on a camera through its CGI parameter interface. onCreate reads
 * the layout index, group, device and event index from the intent extras, picks add or edit mode
 * from the "source" extra, and starts one getparam request. That reply, like the later setparam
 * reply, goes through handleResponse, which fills the form and enables or dims rows from the
 * camera's capabilities. The visibility of the check and icon views is the form state: a trigger
 * row tap leaves exactly one trigger check VISIBLE, and an action is on when its icon is VISIBLE.
 * Done builds trigger and action query fragments from that state and sends them, and a successful
 * save returns RESULT_OK.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.net.CgiClient;
import com.telvelia.net.util.ParamParser;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.CgiCommandTask;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.ParamCallback;

public class CS_AddEventAlarmActivity extends Activity
        implements View.OnClickListener
{
    EditText nameEdit;
    private TextView titleView;
    private RelativeLayout recordingsLayout;
    private RelativeLayout pushNotificationLayout;
    private TextView doneButton;
    private RelativeLayout motionLayout;
    private RelativeLayout audioLayout;
    private RelativeLayout tamperingLayout;
    private RelativeLayout diLayout;
    private ImageView motionCheck;
    private ImageView audioCheck;
    private ImageView tamperingCheck;
    private ImageView diCheck;
    private ImageView motionArrow;
    private ImageView audioArrow;
    private ImageView tamperingArrow;
    private ImageView diArrow;
    private ImageView recordingsIcon;
    private ImageView pushNotificationIcon;
    private RelativeLayout progressLayout;
    private RelativeLayout progressCancelLayout;
    private RelativeLayout messageLayout;
    private TextView messageButton;
    /**
     * Stays -1 unless the LayoutIndex extra sets it; it is passed to CameraListManager and to
     * every settings sub-screen.
     */
    private int layoutIndex = -1;
    private String groupName;
    private LayoutInfo layoutInfo;
    /**
     * Rebuilt by buildTriggerParams on each Done; it starts empty.
     */
    private String triggerParams = "";
    private String actionParams = "";
    /**
     * Query fragment returned by the audio settings screen (request 2002). When non-empty it
     * replaces the default audio trigger parameters.
     */
    private String audioSettings = "";
    /**
     * Query fragment returned by the DI screen (request 2004). When non-empty it replaces the
     * default DI trigger parameters.
     */
    private String diSettings = "";
    /**
     * 0 for add, 1 for edit. Only 1 asks getparam for the event's current name, trigger and action
     * flags.
     */
    private int editMode = 0;
    /**
     * Slot number n used in every "event_i<n>_" key; it stays 0 when the EventIndex extra is
     * absent.
     */
    private int eventIndex = 0;
    private DeviceInfo deviceInfo;
    /**
     * Counts outstanding initial loads. handleResponse reads the audio capability only while this
     * is above zero and then decrements it, so a save reply leaves the audio row as it is.
     */
    private int pendingLoads = 0;
    /**
     * Kept, together with the save task, so the progress cancel row can cancel whichever request
     * is running.
     */
    private CgiRequestTask paramLoadTask = null;
    private CgiCommandTask paramSaveTask = null;
    /**
     * Set when Done sends a save, so that handleResponse closes the screen on a 200 reply.
     */
    private boolean finishOnSave = false;

    private void bindViews()
    {
        this.titleView = ((TextView)findViewById(R.id.title));
        this.nameEdit = ((EditText)findViewById(R.id.alarm_name));
        this.recordingsLayout = ((RelativeLayout)findViewById(R.id.recordings));
        this.pushNotificationLayout = ((RelativeLayout)findViewById(R.id.push_notification));
        this.doneButton = ((TextView)findViewById(R.id.done));
        // Every row, arrow and overlay button wired here goes to onClick, which tells them apart
        // by comparing the view with each field.
        this.recordingsLayout.setOnClickListener(this);
        this.pushNotificationLayout.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.motionLayout = ((RelativeLayout)findViewById(R.id.motionDetection));
        this.audioLayout = ((RelativeLayout)findViewById(R.id.audioDetection));
        this.tamperingLayout = ((RelativeLayout)findViewById(R.id.tamperingDetection));
        this.diLayout = ((RelativeLayout)findViewById(R.id.di));
        this.motionCheck = ((ImageView)findViewById(R.id.checkMotion));
        this.audioCheck = ((ImageView)findViewById(R.id.checkAudio));
        this.tamperingCheck = ((ImageView)findViewById(R.id.checkTampering));
        this.diCheck = ((ImageView)findViewById(R.id.checkDI));
        this.motionArrow = ((ImageView)findViewById(R.id.arrowMotion));
        this.audioArrow = ((ImageView)findViewById(R.id.arrowAudio));
        this.tamperingArrow = ((ImageView)findViewById(R.id.arrowTampering));
        this.diArrow = ((ImageView)findViewById(R.id.arrowDI));
        this.recordingsIcon = ((ImageView)findViewById(R.id.img_recordings));
        this.pushNotificationIcon = ((ImageView)findViewById(R.id.img_push_notification));
        this.motionLayout.setOnClickListener(this);
        this.audioLayout.setOnClickListener(this);
        this.tamperingLayout.setOnClickListener(this);
        this.diLayout.setOnClickListener(this);
        this.motionArrow.setOnClickListener(this);
        this.audioArrow.setOnClickListener(this);
        this.tamperingArrow.setOnClickListener(this);
        this.diArrow.setOnClickListener(this);
        this.progressLayout = ((RelativeLayout)findViewById(R.id.progress_layout));
        this.progressLayout.setOnTouchListener(new ProgressTouchListener(this));
        this.progressCancelLayout = ((RelativeLayout)findViewById(R.id.progressCancelLayout));
        this.progressCancelLayout.setOnClickListener(this);
        this.messageLayout = ((RelativeLayout)findViewById(R.id.messageLayout));
        this.messageLayout.setOnTouchListener(new MessageTouchListener2(this));
        this.messageButton = ((TextView)findViewById(R.id.messageButton));
        this.messageButton.setOnClickListener(this);
    }

    /**
     * Shared by the load and save callbacks. On status 200 it pulls each key with
     * ParamParser.getValue and updates only the views whose value is non-empty, so a missing key
     * leaves its view unchanged. Any other status shows the message overlay. Both paths then
     * re-evaluate Done and hide the progress overlay.
     */
    private void handleResponse(int statusCode, String content)
    {
        if (AppConstants.DEBUG)
        {
            Log.d("=CS=", "========CALLBACK==========");
            Log.d("=CS=", content);
        }
        if (statusCode == 200)
        {
            // Keys carry the event slot; with eventIndex 2 the name is read from "event_i2_name=".
            String eventName = ParamParser.getValue(content, "event_i" + this.eventIndex + "_name=");
            if (!eventName.isEmpty())
            {
                this.nameEdit.setText(eventName);
            }
            String trigger = ParamParser.getValue(content, "event_i" + this.eventIndex + "_trigger=");
            // Only the matching check is made VISIBLE and the others are left as they are. A
            // trigger value outside the four known ones shows no check.
            if (!trigger.isEmpty())
                if (trigger.equals("motion"))
                    this.motionCheck.setVisibility(0);
                else if (trigger.equals("volalarm"))
                    this.audioCheck.setVisibility(0);
                else if (trigger.equals("tampering"))
                    this.tamperingCheck.setVisibility(0);
                else if (trigger.equals("di"))
                    this.diCheck.setVisibility(0);
            String pushEnable = ParamParser.getValue(content, "event_i" + this.eventIndex + "_action_custom0_enable=");
            // "1" shows the icon. Any other non-empty value makes it INVISIBLE, which
            // buildActionParams and updateDoneButton read as off.
            if (!pushEnable.isEmpty())
                if (pushEnable.equals("1"))
                    this.pushNotificationIcon.setVisibility(0);
                else
                    this.pushNotificationIcon.setVisibility(4);
            String recordingEnable = ParamParser.getValue(content, "event_i" + this.eventIndex + "_action_cf_enable=");
            if (!recordingEnable.isEmpty())
                if (recordingEnable.equals("1"))
                    this.recordingsIcon.setVisibility(0);
                else
                    this.recordingsIcon.setVisibility(4);
            // Only the initial parameter load decides whether audio detection is available
            if (this.pendingLoads > 0)
            {
                // A non-empty alarm level is taken to mean the camera has audio input, so the
                // audio row and arrow are enabled at full opacity. Otherwise they are disabled and
                // dimmed to 0.2.
                String alarmLevel = ParamParser.getValue(content, "audioin_c0_alarm_level");
                if (!alarmLevel.isEmpty())
                {
                    this.audioLayout.setEnabled(true);
                    findViewById(R.id.textAudio).setAlpha(1.0F);
                    this.audioArrow.setAlpha(1.0F);
                    this.audioArrow.setEnabled(true);
                }
                else
                {
                    this.audioLayout.setEnabled(false);
                    findViewById(R.id.textAudio).setAlpha(0.2F);
                    this.audioArrow.setAlpha(0.2F);
                    this.audioArrow.setEnabled(false);
                }
                this.pendingLoads -= 1;
            }
            String supportSDCard = ParamParser.getValue(content, "capability_supportsd=");
            if (!supportSDCard.isEmpty())
            {
                // The recordings row is only selectable when the camera reports SD card support as
                // "1".
                if (supportSDCard.equals("1"))
                {
                    this.recordingsLayout.setEnabled(true);
                    findViewById(R.id.text_recordings).setAlpha(1.0F);
                }
                else
                {
                    this.recordingsLayout.setEnabled(false);
                    findViewById(R.id.text_recordings).setAlpha(0.2F);
                }
            }
            String DI = ParamParser.getValue(content, "capability_ndi=");
            // Only an explicit "0" disables and dims the DI row. A missing key or any other count
            // leaves the row as it was.
            if ((!DI.isEmpty()) && (DI.equals("0")))
            {
                this.diLayout.setEnabled(false);
                findViewById(R.id.text_di).setAlpha(0.2F);
                this.diArrow.setAlpha(0.2F);
                this.diArrow.setEnabled(false);
            }
            // True only after Done has sent a save. A successful load keeps the screen open, while
            // a successful save returns RESULT_OK (-1) and closes it.
            if (this.finishOnSave)
            {
                setResult(-1, new Intent());
                finish();
            }
        }
        else
        {
            this.messageLayout.setVisibility(0);
        }
        // Runs for both success and failure, so Done reflects whatever the form holds now.
        updateDoneButton();
        this.progressLayout.setVisibility(8);
    }

    /**
     * Turns the visible trigger check into a setparam fragment, testing motion, audio, tampering
     * and DI in that order. Motion and tampering use fixed fragments that also switch on that
     * detector. The motion fragment also sets window 0 with a fixed polygon and size and disables
     * windows 1 to 4. Audio and DI use the sub-screen's settings when any were returned, and a
     * default fragment otherwise. For example, with eventIndex 1 and tampering chosen, the
     * fragment starts "event_i1_trigger=tampering&tampering_c0_enable=1".
     */
    private void buildTriggerParams()
    {
        if (this.motionCheck.getVisibility() == 0)
            this.triggerParams = ("event_i" + this.eventIndex + "_trigger=motion&motion_c0_enable=1&event_i" + this.eventIndex + "_triggerstatus=trigger&event_i" + this.eventIndex + "_exttriggerstatus=&event_i" + this.eventIndex + "_exttriggerstatus1=&event_i" + this.eventIndex + "_exttriggerstatus2=&event_i" + this.eventIndex + "_exttriggerstatus3=&event_i" + this.eventIndex + "_mdwin=1&motion_c0_win_i0_enable=1&motion_c0_win_i0_name=Motion1&motion_c0_win_i0_polygonstd=9999,9999,9999,0,0,0,0,9999&motion_c0_win_i0_objsize=15&motion_c0_win_i1_enable=0&motion_c0_win_i2_enable=0&motion_c0_win_i3_enable=0&motion_c0_win_i4_enable=0");
        else if (this.audioCheck.getVisibility() == 0)
            if (!this.audioSettings.isEmpty())
                this.triggerParams = ("event_i" + this.eventIndex + "_trigger=volalarm&" + this.audioSettings);
            else
                this.triggerParams = ("event_i" + this.eventIndex + "_trigger=volalarm&audioin_c0_alarm_enable=1&audioin_c0_mute=0&event_i" + this.eventIndex + "_triggerstatus=normal~trigger&event_i" + this.eventIndex + "_exttriggerstatus=&event_i" + this.eventIndex + "_exttriggerstatus1=normal~trigger&event_i" + this.eventIndex + "_exttriggerstatus2=&event_i" + this.eventIndex + "_exttriggerstatus3=&event_i" + this.eventIndex + "_mdwin=0&event_i" + this.eventIndex + "_valevel=1");
        else if (this.tamperingCheck.getVisibility() == 0)
            this.triggerParams = ("event_i" + this.eventIndex + "_trigger=tampering&tampering_c0_enable=1&event_i" + this.eventIndex + "_triggerstatus=trigger&event_i" + this.eventIndex + "_exttriggerstatus=&event_i" + this.eventIndex + "_exttriggerstatus1=&event_i" + this.eventIndex + "_exttriggerstatus2=&event_i" + this.eventIndex + "_exttriggerstatus3=&event_i" + this.eventIndex + "_mdwin=0");
        else if (this.diCheck.getVisibility() == 0)
            if (!this.diSettings.isEmpty())
                this.triggerParams = ("event_i" + this.eventIndex + "_trigger=di&" + this.diSettings);
            else
                this.triggerParams = ("event_i" + this.eventIndex + "_trigger=di&event_i" + this.eventIndex + "_triggerstatus=normal~trigger&event_i" + this.eventIndex + "_exttriggerstatus=&");
    }

    /**
     * Callback of the setparam request. Because finishOnSave is already true, a 200 reply closes
     * the screen.
     */
    private void onSaveResult(int statusCode, String content)
    {
        handleResponse(statusCode, content);
    }

    /**
     * Always starts with the push flag, 1 when its icon is VISIBLE and 0 otherwise. Because of
     * that the isEmpty checks below always find text and always add "&". Both branches then append
     * the same fixed media clip settings and differ only in action_cf_enable.
     */
    private void buildActionParams()
    {
        if (this.pushNotificationIcon.getVisibility() == 0)
            this.actionParams = ("event_i" + this.eventIndex + "_action_custom0_enable=1");
        else
            this.actionParams = ("event_i" + this.eventIndex + "_action_custom0_enable=0");
        if (this.recordingsIcon.getVisibility() == 0)
        {
            if (!this.actionParams.isEmpty())
                this.actionParams += "&";
            this.actionParams = (this.actionParams + "event_i" + this.eventIndex + "_action_cf_enable=1&event_i" + this.eventIndex + "_action_cf_media=0&media_i0_name=event&media_i0_snapshot_source=0&media_i0_snapshot_preevent=1&media_i0_snapshot_postevent=1&media_i0_snapshot_prefix=&media_i0_snapshot_datesuffix=0&media_i0_type=videoclip&media_i0_videoclip_source=1&media_i0_videoclip_preevent=5&media_i0_videoclip_maxduration=10&media_i0_videoclip_maxsize=1024&media_i0_videoclip_prefix=");
        }
        else
        {
            if (!this.actionParams.isEmpty())
                this.actionParams += "&";
            this.actionParams = (this.actionParams + "event_i" + this.eventIndex + "_action_cf_enable=0&event_i" + this.eventIndex + "_action_cf_media=0&media_i0_name=event&media_i0_snapshot_source=0&media_i0_snapshot_preevent=1&media_i0_snapshot_postevent=1&media_i0_snapshot_prefix=&media_i0_snapshot_datesuffix=0&media_i0_type=videoclip&media_i0_videoclip_source=1&media_i0_videoclip_preevent=5&media_i0_videoclip_maxduration=10&media_i0_videoclip_maxsize=1024&media_i0_videoclip_prefix=");
        }
    }

    /**
     * Callback of the add-mode load, whose reply holds only capability keys.
     */
    private void onAddLoadResult(int statusCode, String content)
    {
        handleResponse(statusCode, content);
    }

    /**
     * Done is enabled only when at least one trigger check and at least one action icon are
     * VISIBLE; INVISIBLE counts as not chosen.
     */
    private void updateDoneButton()
    {
        if (((this.motionCheck.getVisibility() == 0) || (this.audioCheck.getVisibility() == 0) || (this.tamperingCheck.getVisibility() == 0) || (this.diCheck.getVisibility() == 0)) && ((this.recordingsIcon.getVisibility() == 0) || (this.pushNotificationIcon.getVisibility() == 0)))
            this.doneButton.setEnabled(true);
        else
            this.doneButton.setEnabled(false);
    }

    /**
     * Callback of the edit-mode load, whose reply also carries the event's saved name, trigger and
     * action flags.
     */
    private void onEditLoadResult(int statusCode, String content)
    {
        handleResponse(statusCode, content);
    }

    /**
     * Ignores anything but RESULT_OK. Only the audio (2002) and DI (2004) screens hand back
     * settings, which buildTriggerParams then uses in place of its defaults. Results for 2001 and
     * 2003 are read for nothing here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode != -1)
            return;
        switch (requestCode)
        {
            case 2001:
                break;
            case 2002:
                this.audioSettings = data.getStringExtra("audio");
                break;
            case 2003:
                break;
            case 2004:
                this.diSettings = data.getStringExtra("di");
        }
    }

    /**
     * After whichever branch runs, Done is re-evaluated at the end.
     */
    public void onClick(View view)
    {
        if (view.equals(this.recordingsLayout))
        {
            // Toggles between VISIBLE and INVISIBLE, so the icon keeps its space in the row.
            if (this.recordingsIcon.getVisibility() != 0)
                this.recordingsIcon.setVisibility(0);
            else
                this.recordingsIcon.setVisibility(4);
        }
        else if (view.equals(this.pushNotificationLayout))
        {
            if (this.pushNotificationIcon.getVisibility() != 0)
                this.pushNotificationIcon.setVisibility(0);
            else
                this.pushNotificationIcon.setVisibility(4);
        }
        else if (view.equals(this.doneButton))
        {
            String eventName = this.nameEdit.getText().toString();
            // An empty name blocks the save. The field gets an error border, and
            // ErrorBorderResetTask is posted to run three seconds later.
            if (eventName.isEmpty())
            {
                this.nameEdit.setBackgroundResource(R.drawable.edittext_error_border);
                this.nameEdit.postDelayed(new ErrorBorderResetTask(this), 3000L);
            }
            else
            {
                // Both builders must run first because they write the fields read when the query
                // is assembled below.
                buildTriggerParams();
                buildActionParams();
                // The name is encoded before it is put into the query, so characters such as "&"
                // or "=" in it stay part of the name.
                String urlParams = "event_i" + this.eventIndex + "_name=" + Uri.encode(eventName) + "&" + "event_i" + this.eventIndex + "_enable=1";
                // For example, eventIndex 0, name "Door", motion and push only gives
                // "event_i0_name=Door&event_i0_enable=1&event_i0_trigger=motion&…&event_i0_action_custom0_enable=1&event_i0_action_cf_enable=0&…".
                urlParams = urlParams + "&" + this.triggerParams + "&" + this.actionParams;
                this.paramSaveTask = CgiClient.setParam(this, "/cgi-bin/admin/setparam.cgi", urlParams, this.layoutInfo, (statusCode, content) -> onSaveResult(statusCode, content));
                // Marks the next 200 reply as the save result, which closes the screen.
                this.finishOnSave = true;
                this.progressLayout.setVisibility(0);
            }
        }
        else if (view.equals(this.motionLayout))
        {
            // A trigger row tap makes its check the only visible one and sets the rest INVISIBLE,
            // which keeps the single-trigger state that buildTriggerParams relies on.
            this.motionCheck.setVisibility(0);
            this.audioCheck.setVisibility(4);
            this.tamperingCheck.setVisibility(4);
            this.diCheck.setVisibility(4);
        }
        else if (view.equals(this.audioLayout))
        {
            this.motionCheck.setVisibility(4);
            this.audioCheck.setVisibility(0);
            this.tamperingCheck.setVisibility(4);
            this.diCheck.setVisibility(4);
        }
        else if (view.equals(this.tamperingLayout))
        {
            this.motionCheck.setVisibility(4);
            this.audioCheck.setVisibility(4);
            this.tamperingCheck.setVisibility(0);
            this.diCheck.setVisibility(4);
        }
        else if (view.equals(this.diLayout))
        {
            this.motionCheck.setVisibility(4);
            this.audioCheck.setVisibility(4);
            this.tamperingCheck.setVisibility(4);
            this.diCheck.setVisibility(0);
        }
        else if (view.equals(this.motionArrow))
        {
            // Each arrow opens that trigger's settings screen with the same four extras and its
            // own request code, which onActivityResult matches.
            Intent intent = new Intent();
            intent.setClass(this, CS_MotionDetectionActivity.class);
            intent.putExtra("LayoutIndex", this.layoutIndex);
            intent.putExtra("GroupName", this.groupName);
            intent.putExtra("DeviceInfo", this.deviceInfo);
            intent.putExtra("EventIndex", this.eventIndex);
            startActivityForResult(intent, 2001);
        }
        else if (view.equals(this.audioArrow))
        {
            Intent intent = new Intent();
            intent.setClass(this, CS_AudioDectionActivity.class);
            intent.putExtra("LayoutIndex", this.layoutIndex);
            intent.putExtra("GroupName", this.groupName);
            intent.putExtra("DeviceInfo", this.deviceInfo);
            intent.putExtra("EventIndex", this.eventIndex);
            startActivityForResult(intent, 2002);
        }
        else if (view.equals(this.tamperingArrow))
        {
            Intent intent = new Intent();
            intent.setClass(this, CS_TamperingDetectionActivity.class);
            intent.putExtra("LayoutIndex", this.layoutIndex);
            intent.putExtra("GroupName", this.groupName);
            intent.putExtra("DeviceInfo", this.deviceInfo);
            intent.putExtra("EventIndex", this.eventIndex);
            startActivityForResult(intent, 2003);
        }
        else if (view.equals(this.diArrow))
        {
            Intent intent = new Intent();
            intent.setClass(this, CS_DIActivity.class);
            intent.putExtra("LayoutIndex", this.layoutIndex);
            intent.putExtra("GroupName", this.groupName);
            intent.putExtra("DeviceInfo", this.deviceInfo);
            intent.putExtra("EventIndex", this.eventIndex);
            startActivityForResult(intent, 2004);
        }
        else if (view.equals(this.progressCancelLayout))
        {
            // Hides the overlay and asks each started load or save task to cancel.
            this.progressLayout.setVisibility(8);
            if (this.paramLoadTask != null)
                this.paramLoadTask.cancel(true);
            if (this.paramSaveTask != null)
                this.paramSaveTask.cancel(true);
        }
        else if (view.equals(this.messageButton))
        {
            this.messageLayout.setVisibility(8);
        }
        updateDoneButton();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_add_event_alarm_activity);
        // Extras are read before the layout lookup and the getparam request, because both depend
        // on layoutIndex, groupName and eventIndex.
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
            if (b.containsKey("LayoutIndex"))
                this.layoutIndex = b.getInt("LayoutIndex");
            if (b.containsKey("GroupName"))
                this.groupName = b.getString("GroupName");
            if (b.containsKey("DeviceInfo"))
                this.deviceInfo = ((DeviceInfo)b.getSerializable("DeviceInfo"));
            if (b.containsKey("EventIndex"))
                this.eventIndex = b.getInt("EventIndex");
        }
        bindViews();
        String source = getIntent().getStringExtra("source");
        // "CS_EventAlarmsActivity" means add (0) and "CS_EventAlarmDetailActivity" means edit (1).
        // Any other value keeps editMode 0 and leaves the title unset.
        if (source.equals("CS_EventAlarmsActivity"))
        {
            this.titleView.setText(getString(R.string.Add_event_alarm));
            this.editMode = 0;
        }
        else if (source.equals("CS_EventAlarmDetailActivity"))
        {
            this.titleView.setText(getString(R.string.Edit_event_alarm));
            this.editMode = 1;
        }
        // Kept in a field because the save request in onClick uses the same layout.
        this.layoutInfo = CameraListManager.getLayoutInfo(this, this.layoutIndex, this.groupName);
        String cgi;
        LayoutInfo layoutInfo;
        ParamCallback callback;
        if (this.editMode == 1)
        {
            // With eventIndex 3 this asks for event_i3_name, event_i3_trigger and both action
            // flags, plus the three capability keys.
            cgi = "/cgi-bin/admin/getparam.cgi?event_i" + this.eventIndex + "_name" + "&event_i" + this.eventIndex + "_trigger" + "&event_i" + this.eventIndex + "_action_cf_enable" + "&event_i" + this.eventIndex + "_action_custom0_enable" + "&audioin_c0_alarm_level" + "&capability_supportsd" + "&capability_ndi";
            layoutInfo = this.layoutInfo;
            callback = (statusCode, content) -> onEditLoadResult(statusCode, content);
        }
        else
        {
            // Add mode asks only for the capability keys that enable or dim the audio, recordings
            // and DI rows.
            cgi = "/cgi-bin/admin/getparam.cgi?audioin_c0_alarm_level&capability_supportsd&capability_ndi";
            layoutInfo = this.layoutInfo;
            callback = (statusCode, content) -> onAddLoadResult(statusCode, content);
        }
        this.paramLoadTask = CgiClient.getParam(this, cgi, layoutInfo, callback);
        // Counted so that handleResponse treats the reply as the initial load and applies the
        // audio capability.
        this.pendingLoads += 1;
        this.progressLayout.setVisibility(0);
    }
}
