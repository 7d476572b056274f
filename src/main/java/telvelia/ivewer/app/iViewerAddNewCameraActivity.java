/*
 * Screen that either adds a new server or camera (mode 0) or edits a saved server entry (mode 1),
 * chosen by the "Mode" intent extra. onCreate gets the tracked device from DeviceListAdapter,
 * builds the BindingAdapters view model and the data-bound layout, then initViews wires the
 * listeners and fills the fields. Submitting goes through addDevice or saveDevice: each validates
 * through the view model, shows an animated overlay, disables inputs, and starts AddServerTask,
 * CgiRequestTask or DeviceSaveTask on the thread pool. Their callbacks write the stored device
 * list and fill one shared message overlay, whose buttons carry integer tags (201–206) that
 * ButtonClickListener dispatches on. The fields device, credentialsChanged, updated and
 * delayedCheck carry state between these steps, and the counts are handed back to the caller
 * through setResult.
 */
package telvelia.ivewer.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.telvelia.app.AppConstants;
import com.telvelia.app.NetworkAwareApplication;
import com.telvelia.util.AppUtils;
import com.telvelia.view.CenteredContentButton;

import app.databinding.ViewerSettingsBindingBase;

import telvelia.ivewer.app.devicelist.DeviceListAdapter;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedList;

import telvelia.ezconnect.app.R;

/**
 * Implements TextWatcher only for onTextChanged. It is registered on the name, IP and port fields,
 * so the apply text is enabled only while all three are non-empty.
 */
public class iViewerAddNewCameraActivity extends Activity implements TextWatcher {
    private ViewerSettingsBindingBase binding;
    private BindingAdapters viewModel;

    /**
     * The radio group decides deviceType and prefills the default user name and port. It is hidden
     * in edit mode, where the type is forced to server.
     */
    private RadioButton serverRadio=null, cameraRadio=null;
    private TextView titleText=null;
    private EditText nameEdit=null, ipEdit=null, portEdit=null, idEdit=null, passwordEdit=null;
    private CenteredContentButton addDeviceButton=null;
    private RelativeLayout addCameraLayout=null;
    private ImageView animationView=null;

    private RelativeLayout warningLayout=null;
    private TextView warningText=null;

    private RelativeLayout messageLayout=null;
    private ImageView messageImage=null;
    private TextView messageTitle=null, messageContext=null;
    private Switch httpsSwitch = null;

    private CenteredContentButton firstMessageButton=null,secondMessageButton=null;

    /**
     * 0 sends addDevice down the server path (AddServerTask); 1 sends it down the camera path
     * (CgiRequestTask). It also picks the progress animation.
     */
    private int deviceType=0;

    /**
     * Read from the "Mode" extra. 0 adds a device and 1 edits the tracked device. Any other value
     * skips both branches in initViews, updateLayoutMargins, the click handler and the
     * editor-action handler.
     */
    private int mode = -1;


    /**
     * Device being edited. Its UID is the key for every stored-list lookup and replace in edit
     * mode. After a successful reconnect it is swapped for the server returned by AddServerTask,
     * so later saves use the new UID.
     */
    private DeviceInfo device =null;

    /**
     * Returned to the caller as "addedDeviceList". It is 1 after a server result of HTTP 200 and 2
     * after a camera is added by IP; otherwise it stays 0.
     */
    public int addedDeviceCount=0;
    /**
     * Set from CameraListManager.addCameraByIp when a camera is added, and returned as
     * "cameraLayoutIndex". It stays -1 otherwise.
     */
    public int cameraLayoutIndex=-1;

    /**
     * Sub-station list of the edited device. When it is non-empty, lockEditFields locks address,
     * port, user and HTTPS. It is also passed to DeviceSaveTask.
     */
    private LinkedList<DeviceInfo.ParentInfo> parentInfos = null;

    /**
     * Set by saveDevice when the user name (or, on the in-place path, the password) differs from
     * the stored entry. SaveCallback then re-runs AddServerTask to refresh the root device.
     * AddDeviceCallback clears it after a reconnect in edit mode.
     */
    private boolean credentialsChanged = false;

    // for edit mode only
    private LinearLayout deviceInfoLayout=null;
    /**
     * Its top margin is set by updateLayoutMargins according to mode.
     */
    private LinearLayout connectionInfoLayout=null;
    private TextView modelNameText=null;
    private TextView applyText=null;
    /**
     * One listener is shared by the add button, both message buttons and the apply text. It tells
     * them apart by view identity and, for message buttons, by their integer tag.
     */
    private ButtonClickListener clickListener = new ButtonClickListener();

    // detect configuration orientation changes
    private int orientation = -1;

    /**
     * Pending runnable that resets the view-model state after a delay. A runnable already posted
     * with postDelayed stays queued, so cancel() sets a flag that makes it return without acting.
     * Each submit cancels the previous one before creating a new one.
     */
    private DelayedCheck delayedCheck = null;

    /**
     * Returned as "update". It is set after a successful apply or reconnect, and also after the
     * 403 and 429 save failures.
     */
    private boolean updated = false;

    /**
     * Timeout handed to every network task: 60000 ms, that is 60 seconds.
     */
    private int timeoutMs = 60000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so an intent without "Mode" opens in add
        // mode.
        mode = bundle.getInt("Mode");

        // get device
        device = DeviceListAdapter.getTrackedDevice();


        Context context = this;

        DeviceInfoList list = DeviceInfoList.loadFromStorage(context, AppConstants.deviceListName);
        // Position of the tracked device in the stored list, or -1 when none is tracked. It is
        // passed to the view model along with the mode.
        int index = device == null ? -1 : list.indexOfUid(device.UID);
        viewModel = new BindingAdapters(this, mode,index);

        // The layout must be inflated here before initViews runs, because initViews looks up every
        // view with findViewById.
        binding = (ViewerSettingsBindingBase)DataBindingUtil.setContentView(this, R.layout.ivewer_add_new_camera);
        // These bindings let the view model's observable state drive form warnings, the message
        // overlay and the disabled look of locked fields.
        binding.setFormState(viewModel.state);
        binding.setMessageState(viewModel.info);
        binding.setEnabledFlag(viewModel.editDisabled);

        // initViews has to run first, because it assigns connectionInfoLayout, which
        // updateLayoutMargins reads.
        initViews();
        updateLayoutMargins();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets a result carrying the added count, camera index and update flag before
        // finishing, so the caller learns what changed. The result is RESULT_OK even when nothing
        // was added.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bundle bundle = new Bundle();
            bundle.putInt("addedDeviceList", addedDeviceCount);

            bundle.putInt("cameraLayoutIndex", cameraLayoutIndex);
            bundle.putBoolean("update", updated);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Finds every view, applies fonts, attaches the listeners, and then configures the screen for
     * the current mode. In edit mode it fills the fields from the stored copy of the tracked
     * device.
     */
    private void initViews() {

        titleText = (TextView) this.findViewById(R.id.titleText);
        serverRadio = (RadioButton) this.findViewById(R.id.serverButton);
        cameraRadio = (RadioButton) this.findViewById(R.id.cameraButton);
        nameEdit = (EditText) this.findViewById(R.id.nameEdit);
        ipEdit = (EditText) this.findViewById(R.id.ipEdit);
        portEdit = (EditText) this.findViewById(R.id.portEdit);
        idEdit = (EditText) this.findViewById(R.id.idEdit);
        passwordEdit = (EditText) this.findViewById(R.id.passwordEdit);
        httpsSwitch = (Switch) this.findViewById(R.id.switchHTTPS);
        addDeviceButton = (CenteredContentButton) this.findViewById(R.id.addDeviceBtn);
        addCameraLayout = (RelativeLayout) this.findViewById(R.id.addCameraLayout);
        animationView = (ImageView) this.findViewById(R.id.animationView);
        warningLayout = (RelativeLayout) this.findViewById(R.id.warningLayout);
        warningText = (TextView) this.findViewById(R.id.warningText);
        messageLayout = (RelativeLayout) this.findViewById(R.id.messageLayout);
        messageImage = (ImageView) this.findViewById(R.id.messageImage);
        messageTitle = (TextView) this.findViewById(R.id.messageTitle);
        messageContext = (TextView) this.findViewById(R.id.messageContext);
        firstMessageButton = (CenteredContentButton) this.findViewById(R.id.messageButton1);
        secondMessageButton = (CenteredContentButton) this.findViewById(R.id.messageButton2);
        Context context = this;

        // The asset font applies to all views first. The later AppUtils font replaces it on most
        // of them, but the two radio buttons are not in that second set and keep this one.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");


        titleText.setTypeface(typeface);

        serverRadio.setTypeface(typeface);
        cameraRadio.setTypeface(typeface);

        nameEdit.setTypeface(typeface);
        ipEdit.setTypeface(typeface);
        portEdit.setTypeface(typeface);
        idEdit.setTypeface(typeface);
        passwordEdit.setTypeface(typeface);
        addDeviceButton.setTypeface(typeface);
        warningText.setTypeface(typeface);
        messageTitle.setTypeface(typeface);
        messageContext.setTypeface(typeface);
        firstMessageButton.setTypeface(typeface);
        secondMessageButton.setTypeface(typeface);

        FieldTouchListener touchListener = new FieldTouchListener();
        FieldFocusListener focusListener = new FieldFocusListener();
        nameEdit.setOnTouchListener(touchListener);
        nameEdit.setOnFocusChangeListener(focusListener);
        // A tag of 0 marks a field as normal. When the focus or touch listeners see a non-zero
        // tag, they hide the warning and reset the tag to 0.
        nameEdit.setTag(Integer.valueOf(0));

        ipEdit.setOnTouchListener(touchListener);
        ipEdit.setOnFocusChangeListener(focusListener);
        ipEdit.setTag(Integer.valueOf(0));

        portEdit.setOnTouchListener(touchListener);
        portEdit.setOnFocusChangeListener(focusListener);
        portEdit.setTag(Integer.valueOf(0));

        idEdit.setOnTouchListener(touchListener);
        idEdit.setOnFocusChangeListener(focusListener);
        idEdit.setTag(Integer.valueOf(0));

        passwordEdit.setOnTouchListener(touchListener);
        passwordEdit.setOnFocusChangeListener(focusListener);
        passwordEdit.setTag(Integer.valueOf(0));

        // The keyboard's send or Enter action on the password field submits the form through
        // addDevice or saveDevice.
        passwordEdit.setOnEditorActionListener(new EditorActionListener());

        // Add text changed listeners
        nameEdit.addTextChangedListener(this);
        // The ID and password fields are not watched, so changing them does not toggle the apply
        // text.
        ipEdit.addTextChangedListener(this);
        portEdit.addTextChangedListener(this);

        addDeviceButton.setOnClickListener(clickListener);
        firstMessageButton.setOnClickListener(clickListener);
        secondMessageButton.setOnClickListener(clickListener);


        deviceInfoLayout = (LinearLayout) this.findViewById(R.id.device_info);
        connectionInfoLayout = (LinearLayout) this.findViewById(R.id.connection_info);
        modelNameText = (TextView)findViewById(R.id.model_name);
        applyText = (TextView)findViewById(R.id.apply);
        // The apply text goes through the same click listener as the add button, so it also
        // submits according to mode.
        applyText.setOnClickListener(clickListener);


        titleText.setText(R.string.Add_devices);
        // This default matches the server radio option's plain-HTTP port.
        portEdit.setText("3454");

        final RadioGroup group = (RadioGroup) this.findViewById(R.id.radioGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching type prefills defaults: server gets "admin" and 3454, camera gets
                // "root" and 80, and either gets 443 if HTTPS is on at that moment. Toggling the
                // HTTPS switch afterwards does not change the port here.
                if (checkedId == R.id.serverButton) {
                    deviceType = 0;
                    idEdit.setText("admin");
                    portEdit.setText(httpsSwitch.isChecked() ? "443" : "3454");
                    serverRadio.setTextColor(getResources().getColor(R.color.radio_btn_text_checked));
                    cameraRadio.setTextColor(getResources().getColor(R.color.radio_btn_text_normal));
                } else {
                    deviceType = 1;
                    idEdit.setText("root");
                    portEdit.setText(httpsSwitch.isChecked() ? "443" : "80");
                    serverRadio.setTextColor(getResources().getColor(R.color.radio_btn_text_normal));
                    cameraRadio.setTextColor(getResources().getColor(R.color.radio_btn_text_checked));
                }
            }
        });


        // hide unnecessary views
        if (mode == 0) {
            // Add mode hides the device-info block and the apply text, so the add button is the
            // submit control.
            addDeviceButton.applyDefaultStyle();
            deviceInfoLayout.setVisibility(View.GONE);
            applyText.setVisibility(View.GONE);
        } else if (mode == 1) {
            // Edit mode forces the server type, so the progress animation and any reconnect use
            // the server path.
            deviceType = 0;
            titleText.setText(getResources().getString(R.string.Configuration));
            group.setVisibility(View.GONE);
            addDeviceButton.setText(getResources().getString(R.string.Apply));
            addDeviceButton.setIcon(0);

            // fill device info
            DeviceInfoList list = DeviceInfoList.loadFromStorage(this, AppConstants.deviceListName);
            DeviceInfo device2 = list.findDeviceByUid(device.UID);
            // parentInfos has to be set before lockEditFields, because that method returns early
            // when the list is null or empty.
            parentInfos = device2.SubStatonID;
            lockEditFields();
            nameEdit.setText(device2.Name);
            ipEdit.setText(device2.IP);
            // This port is provisional and is overwritten just below by the port for the active
            // protocol.
            portEdit.setText("" + device2.Port);
            idEdit.setText(device2.UserName);
            modelNameText.setText("" + device2.ServerModel);

            // HTTPS is honoured only when it is supported globally. For example, a device saved
            // with bUseHTTPS true shows the switch off and its plain Port when support is
            // disabled.
            if (AppConstants.httpsSupported && device2.bUseHTTPS) {
                httpsSwitch.setChecked(true);
                portEdit.setText(""+device2.HTTPSPort);
            }
            else {
                httpsSwitch.setChecked(false);
                portEdit.setText(""+device2.Port);
            }

            // The password is never prefilled. Submitting with it empty counts as a credential
            // change in saveDevice unless the stored password is also empty.
            passwordEdit.setText("");
            // In edit mode the apply text is the submit control, so the add button is hidden.
            addDeviceButton.setVisibility(View.GONE);
        }

        // set typeface
        typeface = AppUtils.getRobotoTypeface(context, false);
        titleText.setTypeface(typeface);
        nameEdit.setTypeface(typeface);
        ipEdit.setTypeface(typeface);
        portEdit.setTypeface(typeface);
        idEdit.setTypeface(typeface);
        passwordEdit.setTypeface(typeface);
        addDeviceButton.setTypeface(typeface);
        warningText.setTypeface(typeface);
        messageTitle.setTypeface(typeface);
        messageContext.setTypeface(typeface);
        httpsSwitch.setTypeface(typeface);
        firstMessageButton.setTypeface(typeface);
        secondMessageButton.setTypeface(typeface);
        modelNameText.setTypeface(typeface);
    }

    /**
     * Sets the connection block's top margin to 24 dp in add mode and 56 dp in edit mode,
     * converted to pixels. Called from onCreate and again when the orientation changes.
     */
    private void updateLayoutMargins()
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)connectionInfoLayout.getLayoutParams();
        if(mode == 0)
        {
            params.topMargin = (int)AppUtils.dpToPx(24.0f, this);
        }
        else if(mode == 1)
        {
            params.topMargin = (int)AppUtils.dpToPx(56.0f, this);
        }
        connectionInfoLayout.setLayoutParams(params);
    }

    /**
     * Highlights a field while it has focus and restores the normal background when it loses
     * focus.
     */
    private class FieldFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            EditText editText = (EditText) view;
            int tag = (Integer) view.getTag();
            if (hasFocus) {
                // A non-zero tag means the field is flagged, so gaining focus hides the warning
                // before the tag is cleared below.
                if (tag != 0)
                    warningLayout.setVisibility(View.INVISIBLE);
                editText.setBackgroundResource(R.drawable.edittext_white_focus);
                editText.setTag(Integer.valueOf(0));
            } else if (tag == 0) {
                editText.setBackgroundResource(R.drawable.edittext_white_normal);
            }
        }
    }

    /**
     * Does the same work as focus gain, but on the first touch.
     */
    private class FieldTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            EditText editText = (EditText) view;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (((Integer) view.getTag()).intValue() != 0)
                    warningLayout.setVisibility(View.INVISIBLE);
                editText.setBackgroundResource(R.drawable.edittext_white_focus);
                editText.setTag(Integer.valueOf(0));
            }
            // Returning false leaves the touch to the EditText, so cursor placement and the
            // keyboard still work.
            return false;
        }
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both submit controls go to addDevice in add mode and to saveDevice in edit mode.
            if (v.equals(addDeviceButton)||v.equals(applyText)) {
                if (mode == 0)
                    addDevice();
                else if (mode == 1)
                    saveDevice();
            } else if (v.equals(firstMessageButton)) {
                // Tag 202 ("go to live view") finishes with "toLive" set plus the usual extras.
                // The tag must already have been set by a result callback, because the Integer
                // cast needs it.
                if (((Integer) v.getTag()).intValue() == 202) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("toLive", true);
                    bundle.putInt("addedDeviceList", addedDeviceCount);
                    bundle.putInt("cameraLayoutIndex", cameraLayoutIndex);
                    bundle.putBoolean("update", updated);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                // Runs after the tag-202 branch as well, so inputs are re-enabled even when the
                // activity is finishing.
                setInputsEnabled(true);
            } else if (v.equals(secondMessageButton)) {
                // Tag 204 follows a 401 reply. It resets the view model now and schedules
                // resetState one second later on the ID field's handler.
                if (((Integer) v.getTag()).intValue() == 204) {
                    if (delayedCheck != null)
                        delayedCheck.cancel();
                    delayedCheck = new DelayedCheck();
                    viewModel.reset();
                    idEdit.postDelayed(delayedCheck, 1000);
                } else if (((Integer) v.getTag()).intValue() == 205 || ((Integer) v.getTag()).intValue() == 206) {
                    if (delayedCheck != null)
                        delayedCheck.cancel();
                    viewModel.reset();
                    viewModel.resetState();
                }
                // Every second-button tag, including 201 and 203, hides the overlay and re-enables
                // inputs. lockEditFields then locks the address fields again when sub-stations
                // exist, so this order matters.
                messageLayout.setVisibility(View.GONE);
                setInputsEnabled(true);
                lockEditFields();
            }
        }
    }


    /**
     * Add-mode submit. It validates the form, then tests a server by IP and port through
     * AddServerTask, or probes a camera's getparam.cgi and adds it to the camera list.
     */
    private void addDevice() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        final String ip = ipEdit.getText().toString();
        final String port = portEdit.getText().toString();
        final String user = idEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        final boolean useHttps = httpsSwitch.isChecked();

        // Any pending reset from an earlier attempt is cancelled, so it cannot clear the warnings
        // this attempt is about to raise.
        if (delayedCheck != null)
            delayedCheck.cancel();
        delayedCheck = new DelayedCheck();
        // The name is passed empty. Because of short-circuit evaluation, checkDuplicate and its
        // Integer.valueOf(port) run only after validate passes. On failure, state resets after 3
        // seconds so the warning clears.
        if (!viewModel.validate("", ip, port, user, password, deviceType, useHttps) || viewModel.checkDuplicate(ip, Integer.valueOf(port))) {
            ipEdit.postDelayed(delayedCheck, 3000);
            return;
        }
        // From here inputs stay disabled until a message button or HideProgressTask re-enables
        // them.
        warningLayout.setVisibility(View.GONE);
        setProgressVisible(true);
        setInputsEnabled(false);
        if (deviceType == 0) {
            final DeviceInfo device = new DeviceInfo();
            device.UID = ip + ":" + port;
            device.Name = "";
            device.IP = ip;
            device.UserName = user;
            device.UserPassword = password;
            device.Type = AppConstants.typeServer;
            device.bUseHTTPS = httpsSwitch.isChecked();
            if (AppConstants.httpsSupported && device.bUseHTTPS)
                device.HTTPSPort = Integer.valueOf(port).intValue();
            else
                device.Port = Integer.valueOf(port).intValue();

            // The result arrives in AddDeviceCallback, which handles both adding and editing by
            // checking mode.
            AddServerTask.AddServerListener listener = new AddDeviceCallback();
            AddServerTask task = new AddServerTask(device,timeoutMs,listener,1,true,null);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        // Camera path. The callback takes the HTTP status and the reply text from getparam.cgi.
        CgiRequestTask.Callback callback = new CgiRequestTask.Callback() {

            @Override
            public void onPostExecute(int result, String xml) {
                setProgressVisible(false);


                // A reply with a VMS role counts as a failure even with HTTP 200. Because its
                // status is not 401, it gets the connect-failure message and tag 203.
                boolean vms = CameraListManager.isVmsRole(xml);
                if (result != HttpURLConnection.HTTP_OK || vms) {
                    // 401 gets the wrong-credentials message with retry tag 204. Any other failure
                    // gets tag 203, which only closes the overlay.
                    if (result == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        messageImage.setImageResource(R.drawable.icon_warning);
                        messageTitle.setText(getResources().getString(R.string.Failed_to_add_device));
                        messageContext.setText(getResources().getString(R.string.User_name_or_password_is_incorrect));
                        firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                        firstMessageButton.setTag(Integer.valueOf(202));
                        secondMessageButton.setText(getResources().getString(R.string.TRY_AGAIN));
                        secondMessageButton.setTag(Integer.valueOf(204));
                    } else {
                        messageImage.setImageResource(R.drawable.icon_warning);
                        messageTitle.setText(getResources().getString(R.string.Failed_to_add_device));
                        messageContext.setText(getResources().getString(R.string.Failed_to_connect_to_device));
                        firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                        firstMessageButton.setTag(Integer.valueOf(202));
                        secondMessageButton.setText(getResources().getString(R.string.TRY_AGAIN));
                        secondMessageButton.setTag(Integer.valueOf(203));
                    }
                    messageLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // Stores the camera with its credentials and the probe reply. The returned index
                // goes back to the caller.
                cameraLayoutIndex = CameraListManager.addCameraByIp(iViewerAddNewCameraActivity.this, ip, Integer.valueOf(port), user, password, xml, AppConstants.cameraListName, useHttps);
                messageImage.setImageResource(R.drawable.icon_success_small);
                messageTitle.setText("");
                messageContext.setText("");
                firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                firstMessageButton.setTag(Integer.valueOf(202));
                secondMessageButton.setText(getResources().getString(R.string.ADD_MORE));
                // Tag 201 ("add more") only closes the overlay and re-enables inputs, which leaves
                // the form ready for another entry.
                secondMessageButton.setTag(Integer.valueOf(201));
                messageLayout.setVisibility(View.VISIBLE);
                // 2 tells the caller a camera was added, as opposed to 1 for a server.
                addedDeviceCount = 2;
                ((NetworkAwareApplication)getApplication()).startRingEvents();
            }
        };
        if (AppConstants.httpsSupported && useHttps)
        {
            String url = "https://" + ip + ":" + port + "/cgi-bin/viewer/getparam.cgi";
            CgiRequestTask task = new CgiRequestTask(user, password, timeoutMs, callback);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {url});
        }
        else
        {
            String url =  "http://"+ip+":"+port+"/cgi-bin/viewer/getparam.cgi";
            CgiRequestTask task = new CgiRequestTask(user, password, timeoutMs, callback);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {url});
        }
    }
    /**
     * Submits when the keyboard sends IME_ACTION_SEND, or IME_NULL with an Enter key event, and
     * returns true to consume it. Any other action is left to the default handling.
     */
    private class EditorActionListener implements TextView.OnEditorActionListener
    {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            if ( actionId == EditorInfo.IME_ACTION_SEND ||
                    ( actionId == EditorInfo.IME_NULL && event != null &&
                            event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) )
            {
                if(mode == 0) {
                    addDevice();
                }
                else if(mode == 1) {
                    saveDevice();
                }
                return true;
            } else {
                return false;
            }
        }
    }
    /**
     * Delayed reset of the view-model state. It is posted on a view's handler by the submit paths
     * and by the 204 retry button.
     */
    private class DelayedCheck implements Runnable {
        private boolean cancelled = false;

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // A cancelled instance stays in the message queue, so it checks the flag and exits
            // instead of clearing newer warnings.
            if (cancelled)
                return;
            viewModel.resetState();
        }
    }

    /**
     * Handles AddServerTask results both for a new server (mode 0) and for a reconnect after
     * editing address, port or protocol (mode 1). It fills the message overlay and updates the
     * stored device list.
     */
    private class AddDeviceCallback implements AddServerTask.AddServerListener {

        @Override
        public void onServerResult(int result, DeviceInfo addServer, ArrayList<DeviceInfo> cameraList) {
            // Only the progress overlay is hidden here. Inputs stay disabled until the message
            // overlay is dismissed.
            setProgressVisible(false);
            if (result == HttpURLConnection.HTTP_OK) {
                // The list is read fresh from storage, so it includes changes saved elsewhere.
                DeviceInfoList list = DeviceInfoList.loadFromStorage(iViewerAddNewCameraActivity.this, AppConstants.deviceListName);
                // Recomputes the returned server's UID from its IP and active port, unless it has
                // sub-stations.
                buildUid(addServer);
                // Edit mode shows a success overlay without buttons, and HideProgressTask
                // dismisses it after 2 seconds.
                if(mode == 1) {
                    messageImage.setImageResource(R.drawable.icon_success_small);
                    messageTitle.setText("");
                    messageContext.setText("");
                    firstMessageButton.setVisibility(View.GONE);
                    secondMessageButton.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.VISIBLE);

                    HideProgressTask hideProgressTask = new HideProgressTask();
                    messageLayout.postDelayed(hideProgressTask,2000);

                    // Removes the old tracked entry, then looks its UID up again. If an entry is
                    // still found, it is replaced by the new server.
                    DeviceInfo oldDevice = DeviceListAdapter.getTrackedDevice();
                    list.removeDevice(iViewerAddNewCameraActivity.this, oldDevice);
                    device = list.findDeviceByUid(oldDevice.UID);

                    if (device != null)
                        list.replaceByUid(device.UID, addServer);
                    // The reconnected server becomes the device this screen edits.
                    device = addServer;

                    // Merges the returned camera list into the stored list for this server.
                    AppUtils.replaceDeviceInList(addServer,list,cameraList);

                    DeviceInfoList.saveList(iViewerAddNewCameraActivity.this, list, AppConstants.deviceListName);

                    // The new server becomes the tracked device. The pending credential flag is
                    // cleared because the reconnect already used the new credentials.
                    DeviceListAdapter.setTrackedDevice(addServer);
                    credentialsChanged = false;
                    updated = true;
                }
                else {
                    messageImage.setImageResource(R.drawable.icon_success_small);
                    messageTitle.setText("");
                    messageContext.setText("");
                    // Add mode offers "go to live view" (202) or "add more" (201).
                    firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                    firstMessageButton.setTag(Integer.valueOf(202));
                    secondMessageButton.setText(getResources().getString(R.string.ADD_MORE));
                    secondMessageButton.setTag(Integer.valueOf(201));
                    messageLayout.setVisibility(View.VISIBLE);

                    // The camera list is merged before the server itself is appended, then the
                    // whole list is saved.
                    AppUtils.replaceDeviceInList(addServer,list,cameraList);
                    list.addDevice(addServer);
                    DeviceInfoList.saveList(iViewerAddNewCameraActivity.this, list, AppConstants.deviceListName);
                }
                // Set to 1 for any HTTP 200 result, including a reconnect in edit mode.
                addedDeviceCount = 1;
            } else {
                // Failures map to retry tags: 401 gives 204, 403 (locked account) gives 205, 429
                // (session limit) gives 206, and anything else gives 203. The title says "apply"
                // in edit mode and "add" in add mode.
                if (result == HttpURLConnection.HTTP_UNAUTHORIZED) 
                {
                    messageImage.setImageResource(R.drawable.icon_warning);
                    if(mode == 1)
                        messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
                    else
                        messageTitle.setText(getResources().getString(R.string.Failed_to_add_device));
                    messageContext.setText(getResources().getString(R.string.User_name_or_password_is_incorrect));
                    firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                    firstMessageButton.setTag(Integer.valueOf(202));
                    secondMessageButton.setText(getResources().getString(R.string.TRY_AGAIN));
                    secondMessageButton.setTag(Integer.valueOf(204));
                }
                else if(result == HttpURLConnection.HTTP_FORBIDDEN)
                {
                    messageImage.setImageResource(R.drawable.icon_warning);
                    if(mode == 1)
                        messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
                    else
                        messageTitle.setText(getResources().getString(R.string.Failed_to_add_device));
                    messageContext.setText(getResources().getString(R.string.The_account_is_locked));
                    firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                    firstMessageButton.setTag(Integer.valueOf(202));
                    secondMessageButton.setText(getResources().getString(R.string.TRY_AGAIN));
                    secondMessageButton.setTag(Integer.valueOf(205));
                }
                else if(result == 429)
                {
                    messageImage.setImageResource(R.drawable.icon_warning);
                    if(mode == 1)
                        messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
                    else
                        messageTitle.setText(getResources().getString(R.string.Failed_to_add_device));
                    messageContext.setText(getResources().getString(R.string.Maximum_5_sessions_are_reached));
                    firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                    firstMessageButton.setTag(Integer.valueOf(202));
                    secondMessageButton.setText(getResources().getString(R.string.TRY_AGAIN));
                    secondMessageButton.setTag(Integer.valueOf(206));
                }
                else {
                    messageImage.setImageResource(R.drawable.icon_warning);
                    if(mode == 1)
                        messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
                    else
                        messageTitle.setText(getResources().getString(R.string.Failed_to_add_device));
                    messageContext.setText(getResources().getString(R.string.Failed_to_connect_to_device));
                    firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                    firstMessageButton.setTag(Integer.valueOf(202));
                    secondMessageButton.setText(getResources().getString(R.string.TRY_AGAIN));
                    secondMessageButton.setTag(Integer.valueOf(203));
                }
                // This is shown for every failure code. The first button always carries 202.
                messageLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Edit-mode submit. It either reconnects through AddServerTask when the connection details
     * changed, or saves the edited entry through DeviceSaveTask.
     */
    private void saveDevice() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        final String name = nameEdit.getText().toString();
        final String ip = ipEdit.getText().toString();
        final String port = portEdit.getText().toString();
        final String user = idEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        final boolean useHttps = httpsSwitch.isChecked();

        if (delayedCheck != null)
            delayedCheck.cancel();
        delayedCheck = new DelayedCheck();
        // Validation uses the type fixed at 0, because only servers are edited here. A failed
        // validation skips everything and only schedules the 3-second reset at the end.
        if (viewModel.validate(name, ip, port, user, password, 0, useHttps)) {
            DeviceInfoList list = DeviceInfoList.loadFromStorage(this, AppConstants.deviceListName);
            DeviceInfo device2 = list.findDeviceByUid(device.UID);
            // reconnect to the server when the address, protocol or port changed
            boolean needUpdate = false;
            // With the same IP and either the same user or a changed name, a reconnect is needed
            // only when the protocol or the active port changed. For example, HTTP with port 3454
            // changed to 3455 sets needUpdate. In every other case it reconnects and records
            // whether the user name changed.
            if (device2.IP.equals(ip) && (device2.UserName.equals(user) || !device2.Name.equals(name))) {
                if( device2.bUseHTTPS!= useHttps )
                    needUpdate = true;
                else if(AppConstants.httpsSupported && useHttps) {
                    if (device2.HTTPSPort!=Integer.valueOf(port).intValue())
                        needUpdate = true;
                }
                else if (device2.Port!=Integer.valueOf(port).intValue())
                needUpdate = true;
            } else {
                needUpdate = true;
                credentialsChanged = !device2.UserName.equals(user);
            }
            // Progress and disabled inputs start before the branch, so both the reconnect path and
            // the save path begin in that state.
            warningLayout.setVisibility(View.GONE);
            setProgressVisible(true);
            setInputsEnabled(false);
            // Reconnect path. A fresh DeviceInfo with UID "ip:port" goes to AddServerTask, and
            // AddDeviceCallback's edit-mode branch replaces the stored entry.
            if (needUpdate) {
                final DeviceInfo device = new DeviceInfo();
                device.UID = ip + ":" + port;
                device.Name = "";
                device.IP = ip;
                device.UserName = user;
                device.UserPassword = password;
                device.Type = AppConstants.typeServer;
                device.bUseHTTPS = httpsSwitch.isChecked();
                if (AppConstants.httpsSupported && device.bUseHTTPS)
                    device.HTTPSPort = Integer.valueOf(port).intValue();
                else
                    device.Port = Integer.valueOf(port).intValue();

                AddServerTask.AddServerListener listener = new AddDeviceCallback();
                AddServerTask task = new AddServerTask(device,timeoutMs,listener,1,true,null);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }

            // Save path, used only when no other entry has this IP and port. For a duplicate,
            // progress and inputs are restored and the method falls through to the delayed reset.
            if (!viewModel.checkDuplicate(ip, Integer.valueOf(port))) {
                // The user name is compared ignoring case and the password exactly. For example,
                // stored "Admin" and typed "admin" with the same password leave the flag
                // unchanged. An empty typed password against a stored one sets it.
                if (!(device2.UserName.equalsIgnoreCase(user) && device2.UserPassword.equals(password)))
                    credentialsChanged = true;
                // The stored copy is edited in place and then handed to DeviceSaveTask with the
                // sub-station list.
                device2.Name = name;
                device2.IP = ip;
                device2.UserName = user;
                device2.UserPassword = password;
                device2.Type = AppConstants.typeServer;
                device2.bUseHTTPS = httpsSwitch.isChecked();
                if (AppConstants.httpsSupported && device2.bUseHTTPS)
                    device2.HTTPSPort = Integer.valueOf(port).intValue();
                else
                    device2.Port = Integer.valueOf(port).intValue();

                DeviceSaveTask.DeviceSaveCallback callback;
                callback = new SaveCallback();
                DeviceSaveTask task = new DeviceSaveTask(device2, "", callback, parentInfos);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }
            setProgressVisible(false);
            setInputsEnabled(true);
        }
        // Reached only when validation failed or the address was a duplicate. The successful paths
        // return earlier, so the warnings clear after 3 seconds.
        ipEdit.postDelayed(delayedCheck, 3000);
    }

    /**
     * Handles DeviceSaveTask results. The device parameter shadows the activity's field, so the
     * old list key is read through the qualified field.
     */
    private class SaveCallback implements DeviceSaveTask.DeviceSaveCallback {
        @Override
        public void onSaveResult(int result, final DeviceInfo device, boolean vms)
        {
            setProgressVisible(false);
            if (result == HttpURLConnection.HTTP_OK) {
                // update root device information
                if(credentialsChanged) {
                    // Progress is shown again, because it was hidden at the start of this
                    // callback.
                    setProgressVisible(true);
                    AddServerTask.AddServerListener listener = new AddServerTask.AddServerListener() {
                        @Override
                        public void onServerResult(int result, DeviceInfo addServer, ArrayList<DeviceInfo> cameraList) {
                            setProgressVisible(false);
                            if (result != HttpURLConnection.HTTP_OK) {
                                messageImage.setImageResource(R.drawable.icon_warning);
                                messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
                                messageContext.setText(getResources().getString(R.string.Failed_to_connect_to_device));
                                firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                                firstMessageButton.setTag(Integer.valueOf(202));
                                firstMessageButton.setVisibility(View.VISIBLE);
                                secondMessageButton.setText(getResources().getString(R.string.TRY_AGAIN));
                                secondMessageButton.setTag(Integer.valueOf(203));
                                secondMessageButton.setVisibility(View.VISIBLE);
                                messageLayout.setVisibility(View.VISIBLE);
                                return;
                            }

                            DeviceInfoList list = DeviceInfoList.loadFromStorage(iViewerAddNewCameraActivity.this, AppConstants.deviceListName);

                            AppUtils.replaceDeviceInList(addServer,list,cameraList);

                            // The entry is looked up under the previous UID held by the activity
                            // field. It is replaced by the refreshed server, and its cameras are
                            // merged first.
                            list.replaceByUid(iViewerAddNewCameraActivity.this.device.UID, addServer);
                            DeviceInfoList.saveList(iViewerAddNewCameraActivity.this, list, AppConstants.deviceListName);
                            messageImage.setImageResource(R.drawable.icon_success_small);
                            messageTitle.setText("");
                            messageContext.setText("");

                            firstMessageButton.setVisibility(View.GONE);
                            secondMessageButton.setVisibility(View.GONE);
                            messageLayout.setVisibility(View.VISIBLE);

                            HideProgressTask hideProgressTask = new HideProgressTask();
                            messageLayout.postDelayed(hideProgressTask,2000);
                            updated = true;
                        }
                    };
                    // The sub-station list is passed so the refreshed server keeps its
                    // sub-stations.
                    AddServerTask task = new AddServerTask(device, timeoutMs, listener, 1, true, device.SubStatonID);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    return;
                }
                else
                {
                    // update status
                    device.bUpdate = true;

                    // update root device info in the list
                    DeviceInfoList list = DeviceInfoList.loadFromStorage(iViewerAddNewCameraActivity.this, AppConstants.deviceListName);
                    // Replaces the entry under the previous UID and renames any references held by
                    // other entries.
                    list.replaceByUid(iViewerAddNewCameraActivity.this.device.UID, device);
                    list.updateParentName(iViewerAddNewCameraActivity.this, device);
                    DeviceInfoList.saveList(iViewerAddNewCameraActivity.this, list, AppConstants.deviceListName);

                    messageImage.setImageResource(R.drawable.icon_success_small);
                    messageTitle.setText("");
                    messageContext.setText("");
                    firstMessageButton.setVisibility(View.GONE);
                    secondMessageButton.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.VISIBLE);


                    HideProgressTask hideProgressTask = new HideProgressTask();
                    messageLayout.postDelayed(hideProgressTask,2000);
                    updated = true;
                }

            } else {
                // Error codes map to retry tags: 401 gives 204, 403 gives 205, 429 gives 206, and
                // the rest give 203. Only 403 and 429 also set updated.
                if (result == 401 ){    // authentication failed
                    messageImage.setImageResource(R.drawable.icon_warning);
                    messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
                    messageContext.setText(getResources().getString(R.string.User_name_or_password_is_incorrect));
                    firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                    firstMessageButton.setTag(Integer.valueOf(202));
                    firstMessageButton.setVisibility(View.VISIBLE);
                    secondMessageButton.setText(getResources().getString(R.string.TRY_AGAIN));
                    secondMessageButton.setTag(Integer.valueOf(204));
                }
                else if (result == 403 ){    // not authorized to edit the device name
                    messageImage.setImageResource(R.drawable.icon_warning);
                    messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
                    messageContext.setText(getResources().getString(R.string.Obtain_authorization_before_editing_device_name_));
                    firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                    firstMessageButton.setTag(Integer.valueOf(202));
                    firstMessageButton.setVisibility(View.VISIBLE);
                    secondMessageButton.setText(getResources().getString(R.string.TRY_AGAIN));
                    secondMessageButton.setTag(Integer.valueOf(205));
                    updated = true;
                }
                else if (result == 429 ){    // too many sessions
                    messageImage.setImageResource(R.drawable.icon_warning);
                    messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
                    messageContext.setText(getResources().getString(R.string.Maximum_5_sessions_are_reached));
                    firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                    firstMessageButton.setTag(Integer.valueOf(202));
                    firstMessageButton.setVisibility(View.VISIBLE);
                    secondMessageButton.setText(getResources().getString(R.string.TRY_AGAIN));
                    secondMessageButton.setTag(Integer.valueOf(206));
                    updated = true;
                }
                else if (result == 300 ){    // renaming not supported
                    // 300 still saves the edited device. The outcome then depends on
                    // credentialsChanged: if false, it shows an auto-hiding success; if true, it
                    // shows a renaming warning with tag 203.
                    DeviceInfoList list = DeviceInfoList.loadFromStorage(iViewerAddNewCameraActivity.this, AppConstants.deviceListName);

                    list.replaceByUid(iViewerAddNewCameraActivity.this.device.UID, device);
                    DeviceInfoList.saveList(iViewerAddNewCameraActivity.this, list, AppConstants.deviceListName);

                    if (!credentialsChanged) {
                        messageImage.setImageResource(R.drawable.icon_success_small);
                        messageTitle.setText("");
                        messageContext.setText("");
                        firstMessageButton.setVisibility(View.GONE);
                        secondMessageButton.setVisibility(View.GONE);
                        messageLayout.setVisibility(View.VISIBLE);
                        HideProgressTask hideProgressTask = new HideProgressTask();
                        messageLayout.postDelayed(hideProgressTask, 2000);
                        // The early return skips the shared lines below, so the second button
                        // stays hidden on this success path.
                        return;
                    } else {
                        messageImage.setImageResource(R.drawable.icon_warning);
                        messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
                        messageContext.setText(getResources().getString(R.string.This_device_doesnt_support_renaming));

                        firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                        firstMessageButton.setTag(Integer.valueOf(202));
                        firstMessageButton.setVisibility(View.VISIBLE);
                        secondMessageButton.setText(getResources().getString(R.string.TRY_AGAIN));
                        secondMessageButton.setTag(Integer.valueOf(203));
                    }



                }
                else if (result == 501 ){    // station name too long
                    messageImage.setImageResource(R.drawable.icon_warning);
                    messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
                    messageContext.setText(getResources().getString(R.string.The_station_name_should_under_32_characters));
                    firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                    firstMessageButton.setTag(Integer.valueOf(202));
                    firstMessageButton.setVisibility(View.VISIBLE);
                    secondMessageButton.setText(getResources().getString(R.string.TRY_AGAIN));
                    secondMessageButton.setTag(Integer.valueOf(203));
                }
                else if (result == 901 ){    // operation not supported
                    messageImage.setImageResource(R.drawable.icon_warning);
                    messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
                    messageContext.setText(getResources().getString(R.string.Operation_is_not_supported));
                    firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                    firstMessageButton.setTag(Integer.valueOf(202));
                    firstMessageButton.setVisibility(View.VISIBLE);
                    secondMessageButton.setText(getResources().getString(R.string.TRY_AGAIN));
                    secondMessageButton.setTag(Integer.valueOf(203));
                } else {
                    messageImage.setImageResource(R.drawable.icon_warning);
                    messageTitle.setText(getResources().getString(R.string.Failed_to_apply));
                    messageContext.setText(getResources().getString(R.string.Failed_to_connect_to_device));
                    firstMessageButton.setText(getResources().getString(R.string.GO_TO_LIVEVIEW));
                    firstMessageButton.setTag(Integer.valueOf(202));
                    firstMessageButton.setVisibility(View.VISIBLE);
                    secondMessageButton.setText(getResources().getString(R.string.TRY_AGAIN));
                    secondMessageButton.setTag(Integer.valueOf(203));
                }
                // Every failure branch reaches this point, so the second button is made visible
                // for all of them.
                secondMessageButton.setVisibility(View.VISIBLE);
                messageLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Shows the progress overlay with an animation picked by mode and type, or hides it and stops
     * the animation. The drawables must be animation lists, because the cast to AnimationDrawable
     * depends on it.
     */
    private void setProgressVisible(boolean show) {
        if (show)
        {
            if(mode == 0) {
                if (deviceType == 0)
                    animationView.setImageResource(R.drawable.add_layout_server);
                else
                    animationView.setImageResource(R.drawable.add_layout_camera);
            }
            else
            {
                // Edit mode always shows the configuration animation, whatever deviceType holds.
                animationView.setImageResource(R.drawable.add_layout_configuration);
            }
            addCameraLayout.setVisibility(View.VISIBLE);
            ((AnimationDrawable) ((ImageView) animationView).getDrawable()).start();
        }
        else
        {
            addCameraLayout.setVisibility(View.GONE);
            ((AnimationDrawable) ((ImageView) animationView).getDrawable()).stop();
        }

    }

    /**
     * Enables or disables the radios, fields, add button and HTTPS switch together. The apply text
     * is not touched, so its state stays with onTextChanged.
     */
    private void setInputsEnabled(boolean enabled) {
        serverRadio.setEnabled(enabled);
        cameraRadio.setEnabled(enabled);
        nameEdit.setEnabled(enabled);
        ipEdit.setEnabled(enabled);
        portEdit.setEnabled(enabled);
        idEdit.setEnabled(enabled);
        passwordEdit.setEnabled(enabled);
        addDeviceButton.setEnabled(enabled);
        httpsSwitch.setEnabled(enabled);
    }
    
    private void buildUid(DeviceInfo device)
    {
        if (device.SubStatonID != null)
            return;
        if (device.bUseHTTPS )
            device.UID = device.IP+":"+device.HTTPSPort;
        else
            device.UID = device.IP+":"+device.Port;
    }

    /**
     * Locks the fields that identify the connection when the edited device has sub-stations.
     * Editing is then limited to the name and password, and the name field can submit from the
     * keyboard.
     */
    private void lockEditFields()
    {
        DeviceInfoList list = DeviceInfoList.loadFromStorage(this, AppConstants.deviceListName);
        // A device without sub-stations keeps every field editable.
        if (parentInfos == null || parentInfos.size() == 0)
            return;

        // lock address and id
        ipEdit.setEnabled(false);
        ipEdit.setTextColor(getResources().getColor(R.color.edittext_text_disable));


        portEdit.setEnabled(false);
        portEdit.setTextColor(getResources().getColor(R.color.edittext_text_disable));

        idEdit.setEnabled(false);
        idEdit.setTextColor(getResources().getColor(R.color.edittext_text_disable));
        httpsSwitch.setEnabled(false);
        // The switch is dimmed with alpha, because Switch has no text colour to grey out like the
        // edit fields.
        httpsSwitch.setAlpha(0.3f);

        // set name edit to IME_ACTION_SEND
        nameEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        nameEdit.setOnEditorActionListener( new EditorActionListener());

        // Tells the binding the fields are locked, so the layout can show that state.
        viewModel.editDisabled.set(true);
    }
    /**
     * Posted 2 seconds after a success with no buttons. It dismisses the overlay only if it is
     * still visible, then restores inputs and re-applies the locks.
     */
    private class HideProgressTask implements Runnable {

        @Override
        public void run() {
            if(messageLayout.getVisibility() == View.VISIBLE)
            {
                messageLayout.setVisibility(View.GONE);
                setInputsEnabled(true);
                lockEditFields();
            }
        }
    }

    /**
     * s is the text of whichever watched field changed. The apply text is enabled only while name,
     * IP and port are all non-empty. For example, clearing the port disables it.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Enable or disable the "Apply" button based on whether all fields are filled
        if (s.length() == 0 || nameEdit.getText().toString().isEmpty() ||
                ipEdit.getText().toString().isEmpty() ||
                portEdit.getText().toString().isEmpty()) {
            applyText.setEnabled(false);
        } else {
            applyText.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Implementation not needed
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Implementation not needed
    }

    /**
     * The stored orientation starts at -1, so the first call always recomputes the margins. Later
     * calls recompute them only when the orientation really changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(orientation != newConfig.orientation)
        {
            orientation = newConfig.orientation;

            updateLayoutMargins();
        }

        // The superclass is called after the margin update, whether or not the orientation
        // changed.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Once at least one camera is stored, it ensures the device list has its default entry and
     * saves the list, so the caller sees it after returning.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(!CameraListManager.isListEmpty(this,AppConstants.cameraListName)) {
            DeviceInfoList list = DeviceInfoList.loadFromStorage(this, AppConstants.deviceListName);
            list.ensureDefaultDevice();
            DeviceInfoList.saveList(this, list,AppConstants.deviceListName);
        }

    }
}
