/*
 * Runs a modal dialog that steps through the devices selected in CameraListActivity and collects a
 * password or credentials for each one. In setup mode a device whose passwordState is 1 gets a new
 * password plus confirmation, and one whose state is 2 is unlocked with a single password.
 * Otherwise the two fields hold a user name and a password for retrying a probe. Requests are
 * handed to the activity and counted in waitingForCameras, and onCameraResult reports back to
 * remove finished devices or record per-device errors. Typed text is kept per device in drafts
 * while the user moves between devices.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.app.CameraListActivity;
import com.telvelia.app.CameraListActivity.DeviceListAdapter.DeviceItem;
import com.telvelia.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import telvelia.ezconnect.app.R;

public class PasswordDialog extends Dialog implements View.OnClickListener {

    /**
     * Unsaved text of both input fields for one device, restored when the user navigates back to
     * it.
     */
    class PasswordDraft {
        public String password = "";
        public String confirmation = "";
    }

    /**
     * Position of currentCamera inside cameras; showCamera keeps the two in step.
     */
    private int currentIndex = 0;
    private Activity activity;
    private DialogInterface.OnShowListener showListener;
    private ImageView deviceImage;
    private ImageView previousImage;
    private ImageView nextImage;
    private TextView modelText;
    private TextView deviceIDText;
    private TextView descriptionText;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private TextView tip;
    private LinearLayout warningLayout;
    private TextView warningText;
    private Button apply;
    private Button applyToAll;
    private Button cancel;
    private RelativeLayout progressLayout;
    /**
     * Devices still waiting for input, loaded on each show; onCameraResult removes devices that
     * succeed.
     */
    private ArrayList<DeviceItem> cameras;
    private DeviceItem currentCamera;
    /**
     * Number of requests sent to the activity but not yet answered through onCameraResult; the
     * progress overlay is hidden when it drops back to 0.
     */
    private int waitingForCameras = 0;
    /**
     * Error string resource per device from the last failed result, so a device's error reappears
     * when the user navigates back to it.
     */
    private HashMap<DeviceItem, Integer> errorCode = new HashMap<>();
    /**
     * Chooses between the password setup/unlock flow (true) and the user name/password retry flow
     * (false).
     */
    private boolean setup = false;
    private HashMap<DeviceItem, PasswordDraft> drafts = new HashMap<>();

    public PasswordDialog(Context context, boolean setup) {
        super(context, R.style.InputDialog);

        setContentView(R.layout.set_up_password);
        this.activity = (Activity) context;
        this.setup = setup;

        this.initViews();

        // Each show starts fresh, dropping errors from earlier runs and reloading the selection.
        // showCamera(0) needs at least one selected device. The fields are cleared after
        // showCamera, and drafts only after that, so text restored from an earlier run's draft is
        // wiped.
        showListener = new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface arg0) {
                errorCode.clear();
                cameras = ((CameraListActivity) activity).getSelectedDevices();
                showCamera(0);
                passwordEdit.setText("");
                confirmPasswordEdit.setText("");
                drafts.clear();
                adjustLayout(!AppUtils.isLandscape(activity));
            }
        };
        this.setOnShowListener(showListener);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss in setup mode, every remaining device except those with status 2 is
                // reported to the activity as a failed connection.
                if (setup) {
                    for (DeviceItem d : cameras) {
                        // devices with status 2 are left as they are
                        if (d.status != 2) {
                            ((CameraListActivity) activity).markConnectFailedItem(d);
                        }
                    }
                }
                setProgressVisible(false);
            }
        });

        if (setup) {
            cancel.setText(activity.getString(R.string.SKIP));
        } else {
            cancel.setText(activity.getString(R.string.SKIP_AND_GO_TO_LIVEVIEW));
            // In the retry flow this field takes a user name, so it gets plain text input instead
            // of whatever the layout sets.
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // The dialog can only be closed through the cancel button or by finishing every device.
        this.setCancelable(false);
    }

    private void initViews() {
        deviceImage = (ImageView) findViewById(R.id.img);
        previousImage = (ImageView) findViewById(R.id.previous);
        nextImage = (ImageView) findViewById(R.id.next);
        modelText = (TextView) findViewById(R.id.model);
        deviceIDText = (TextView) findViewById(R.id.deviceID);
        descriptionText = (TextView) findViewById(R.id.description);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirmPasswordEdit);
        tip = (TextView) findViewById(R.id.tip);
        warningLayout = (LinearLayout) findViewById(R.id.warningLayout);
        warningText = (TextView) findViewById(R.id.warningText);
        apply = (Button) findViewById(R.id.apply);
        applyToAll = (Button) findViewById(R.id.applyToAll);
        cancel = (Button) findViewById(R.id.cancel);
        previousImage.setOnClickListener(this);
        nextImage.setOnClickListener(this);
        cancel.setOnClickListener(this);
        previousImage.setOnClickListener(this);
        apply.setOnClickListener(this);
        applyToAll.setOnClickListener(this);

        // In right-to-left layouts the arrow images are swapped, so the previous button points
        // right and the next button points left.
        if (isRtl(this.getContext())) {
            nextImage.setImageResource(R.drawable.btn_prevpage);
            previousImage.setImageResource(R.drawable.btn_nextpage);
        }

        passwordEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Clearing the first field while a warning is shown wipes the stored errors for
                // every device, not only the current one.
                if (warningLayout.getVisibility() == View.VISIBLE && s.toString().length() == 0) {
                    errorCode.clear();
                    showError(false, -1);

                }
            }
        });
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    view.setBackgroundResource(R.drawable.edittext_white_focus);
                } else {
                    view.setBackgroundResource(R.drawable.edittext_white_normal);
                }
            }
        };
        passwordEdit.setOnFocusChangeListener(focusListener);
        confirmPasswordEdit.setOnFocusChangeListener(focusListener);

        //show progress dialog when waiting for cameras
        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        // Returning true consumes all touches on the overlay, so the controls beneath it cannot be
        // used while results are pending.
        progressLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });

        Typeface tf = AppUtils.getRobotoTypeface(activity, false);
        AppUtils.getRobotoTypeface(activity, true);
        modelText.setTypeface(tf);
        deviceIDText.setTypeface(tf);
        descriptionText.setTypeface(tf);
        tip.setTypeface(tf);
        warningText.setTypeface(tf);
        passwordEdit.setTypeface(tf);
        confirmPasswordEdit.setTypeface(tf);
        apply.setTypeface(tf);
        applyToAll.setTypeface(tf);
        cancel.setTypeface(tf);
    }

    /**
     * Stores the current field text under currentCamera and replaces any earlier draft for that
     * device.
     */
    private void saveDraft() {
        PasswordDraft pd = new PasswordDraft();
        pd.password = passwordEdit.getText().toString();
        pd.confirmation = confirmPasswordEdit.getText().toString();
        if (drafts.containsKey(currentCamera)) {
            drafts.remove(currentCamera);
        }
        drafts.put(currentCamera, pd);
    }

    /**
     * Validation runs in order: the password must be non-empty and pass AppUtils.isValidPassword,
     * then it must equal the confirmation. For example, a valid password with a different
     * confirmation gives Passwords_do_not_match_. With toAll, only devices whose passwordState is
     * 1 receive the update and add to the counter.
     */
    private void applyPassword(boolean toAll) {
        int errorStringId = -1;
        if (!passwordEdit.getText().toString().isEmpty() && AppUtils.isValidPassword(passwordEdit.getText().toString())) {
            if (passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
                if (toAll) {
                    for (int i = 0; i < cameras.size(); ++i) {
                        DeviceItem d = cameras.get(i);
                        if (d.passwordState == 1) {
                            ((CameraListActivity) activity).updateRootPassword(d, passwordEdit.getText().toString());
                            ++waitingForCameras;
                        }
                    }
                } else {
                    ((CameraListActivity) activity).updateRootPassword(currentCamera, passwordEdit.getText().toString());
                    ++waitingForCameras;
                }
                setProgressVisible(true);
                // Returning here skips the error display at the end, which is reached only when
                // validation fails.
                return;
            } else {
                errorStringId = R.string.Passwords_do_not_match_;
            }
        } else {
            errorStringId = R.string.Incorrect_password_format;
        }

        //show error
        showError(true, errorStringId);
    }

    private void setProgressVisible(boolean show) {
        progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the warning and switches both field backgrounds between the error and normal
     * drawables. The hide branch reads currentCamera, so it must not run before showCamera has set
     * it. When hiding, the tip returns only for devices with passwordState 1.
     */
    private void showError(boolean show, int errorStringId) {
        if (show) {
            tip.setVisibility(View.GONE);
            warningLayout.setVisibility(View.VISIBLE);
            passwordEdit.setBackgroundResource(R.drawable.edittext_white_error);
            confirmPasswordEdit.setBackgroundResource(R.drawable.edittext_white_error);
            warningText.setText(activity.getString(errorStringId));
        } else {
            if (currentCamera.passwordState == 1) {
                tip.setVisibility(View.VISIBLE);
            } else {
                tip.setVisibility(View.GONE);
            }
            warningLayout.setVisibility(View.GONE);
            passwordEdit.setBackgroundResource(R.drawable.edittext_white_normal);
            confirmPasswordEdit.setBackgroundResource(R.drawable.edittext_white_normal);
        }
    }

    /**
     * The only check is that the password is non-empty. With toAll, the same password is sent to
     * every device whose passwordState is 2.
     */
    private void applyUnlock(boolean toAll) {
        if (passwordEdit.getText().toString().isEmpty()) {
            showError(true, R.string.Incorrect_password_);
            return;
        }
        if (toAll) {
            for (int i = 0; i < cameras.size(); ++i) {
                DeviceItem d = cameras.get(i);
                if (d.passwordState == 2) {
                    ((CameraListActivity) activity).enableCloudService(d, passwordEdit.getText().toString());
                    ++waitingForCameras;
                }
            }
        } else {
            ((CameraListActivity) activity).enableCloudService(currentCamera, passwordEdit.getText().toString());
            ++waitingForCameras;
        }
        setProgressVisible(true);
    }

    /**
     * INVISIBLE keeps the arrows' space in the layout. For example, with 3 devices at index 2,
     * next is hidden and previous is shown; with a single device both are hidden.
     */
    private void updateNavButtons() {
        if (cameras.size() == 1) {
            nextImage.setVisibility(View.INVISIBLE);
            previousImage.setVisibility(View.INVISIBLE);
        } else {
            if (currentIndex + 1 < cameras.size()) {
                nextImage.setVisibility(View.VISIBLE);
            } else {
                nextImage.setVisibility(View.INVISIBLE);
            }

            if (currentIndex - 1 >= 0) {
                previousImage.setVisibility(View.VISIBLE);
            } else {
                previousImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Makes cameras[index] current and fills the dialog from it: model, then device id (setup) or
     * IP address (retry), each hidden when empty. It then restores the device's draft or empty
     * fields, sets the state-specific texts and images, redisplays any stored error, and updates
     * the arrows.
     */
    private void showCamera(int index) {
        currentIndex = index;
        currentCamera = cameras.get(index);
        modelText.setText(currentCamera.model);
        // setup chooses the device id; otherwise the IP address is shown.
        deviceIDText.setText(setup ? currentCamera.deviceId : currentCamera.ip);
        modelText.setVisibility(modelText.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
        deviceIDText.setVisibility(deviceIDText.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

        PasswordDraft pd = drafts.get(currentCamera);
        if (pd != null) {
            passwordEdit.setText(pd.password);
            confirmPasswordEdit.setText(pd.confirmation);
        } else {
            passwordEdit.setText("");
            confirmPasswordEdit.setText("");
        }

        // In setup mode, passwordState 1 shows the set-password form with a confirmation field,
        // and state 2 shows the unlock form with one field. For any other state these views keep
        // what the previous device set.
        if (setup) {
            if (currentCamera.passwordState == 1) {
                deviceImage.setImageResource(R.drawable.icon_list_camera_setpwd);
                descriptionText.setText(activity.getString(R.string.Set_up_new_password));
                confirmPasswordEdit.setVisibility(View.VISIBLE);
                apply.setText(activity.getString(R.string.APPLY));
                applyToAll.setText(activity.getString(R.string.APPLY_TO_ALL));
                tip.setVisibility(View.VISIBLE);
            } else if (currentCamera.passwordState == 2) {
                deviceImage.setImageResource(R.drawable.icon_list_camera_authorize);
                descriptionText.setText(activity.getString(R.string.Unlock_your_camera));
                confirmPasswordEdit.setVisibility(View.GONE);
                apply.setText(activity.getString(R.string.APPLY));
                applyToAll.setText(activity.getString(R.string.APPLY_TO_ALL));
                tip.setVisibility(View.GONE);
            }
        } else {
            // In the retry flow the two fields are relabelled as user name and password.
            passwordEdit.setHint(R.string.User_name);
            confirmPasswordEdit.setHint(R.string.Password);
            descriptionText.setText(activity.getString(R.string.Unlock_your_devices));
            tip.setVisibility(View.GONE);
            if (AppUtils.isVastModel(currentCamera.model)) {
                deviceImage.setImageResource(R.drawable.icon_list_server);
            } else {
                deviceImage.setImageResource(R.drawable.icon_list_camera);
            }
        }

        if (errorCode.containsKey(currentCamera)) {
            showError(true, errorCode.get(currentCamera));
        } else {
            showError(false, -1);
        }

        updateNavButtons();
    }

    public boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Resizes the dialog for the orientation. Portrait uses a 330x470 dp box with subLayout2 full
     * width and pinned to the bottom. Landscape uses 470x330 dp with subLayout1 and subLayout2 as
     * 223 dp columns side by side, the second placed below the description and 8 dp to the right
     * of the first.
     */
    public void adjustLayout(boolean portrait) {
        if (portrait) {
            RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
            ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
            params.width = (int) AppUtils.dpToPx(330, activity);
            params.height = (int) AppUtils.dpToPx(470, activity);
            mainLayout.setLayoutParams(params);

            RelativeLayout subLayout1 = (RelativeLayout) findViewById(R.id.subLayout1);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) subLayout1.getLayoutParams();
            params2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            subLayout1.setLayoutParams(params2);

            RelativeLayout subLayout2 = (RelativeLayout) findViewById(R.id.subLayout2);
            RelativeLayout.LayoutParams lowerLayoutParams = (RelativeLayout.LayoutParams) subLayout2.getLayoutParams();
            lowerLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // An anchor of 0 removes these rules, undoing what the landscape branch added.
            lowerLayoutParams.addRule(RelativeLayout.BELOW, 0);
            lowerLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            lowerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lowerLayoutParams.setMargins(0, 0, 0, 0);
            subLayout2.setLayoutParams(lowerLayoutParams);

            //tip
            RelativeLayout.LayoutParams tipLayoutParams = (RelativeLayout.LayoutParams) tip.getLayoutParams();
            tipLayoutParams.topMargin = (int) AppUtils.dpToPx(16, activity);
            tip.setLayoutParams(tipLayoutParams);

            //warningLayout
            RelativeLayout.LayoutParams warningLayoutParams = (RelativeLayout.LayoutParams) warningLayout.getLayoutParams();
            warningLayoutParams.topMargin = (int) AppUtils.dpToPx(20, activity);
            warningLayout.setLayoutParams(warningLayoutParams);

        } else {
            RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
            ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
            params.width = (int) AppUtils.dpToPx(470, activity);
            params.height = (int) AppUtils.dpToPx(330, activity);
            mainLayout.setLayoutParams(params);

            RelativeLayout subLayout1 = (RelativeLayout) findViewById(R.id.subLayout1);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) subLayout1.getLayoutParams();
            params2.width = (int) AppUtils.dpToPx(223, activity);
            subLayout1.setLayoutParams(params2);

            RelativeLayout subLayout2 = (RelativeLayout) findViewById(R.id.subLayout2);
            RelativeLayout.LayoutParams lowerLayoutParams = (RelativeLayout.LayoutParams) subLayout2.getLayoutParams();
            lowerLayoutParams.width = (int) AppUtils.dpToPx(223, activity);
            lowerLayoutParams.addRule(RelativeLayout.BELOW, R.id.description);
            lowerLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.subLayout1);
            // Clears the bottom alignment that the portrait branch adds.
            lowerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            int margin = (int) AppUtils.dpToPx(8, activity);
            lowerLayoutParams.setMargins(margin, 0, 0, 0);
            subLayout2.setLayoutParams(lowerLayoutParams);

            //tip
            RelativeLayout.LayoutParams tipLayoutParams = (RelativeLayout.LayoutParams) tip.getLayoutParams();
            tipLayoutParams.topMargin = (int) AppUtils.dpToPx(8, activity);
            tip.setLayoutParams(tipLayoutParams);

            //warningLayout
            RelativeLayout.LayoutParams warningLayoutParams = (RelativeLayout.LayoutParams) warningLayout.getLayoutParams();
            warningLayoutParams.topMargin = (int) AppUtils.dpToPx(8, activity);
            warningLayout.setLayoutParams(warningLayoutParams);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.equals(cancel)) {
            // Cancel in setup mode reports every remaining device as failed before dismissing, and
            // the dismiss listener then reports those not in status 2 again. In the retry flow it
            // asks the activity to finish instead.
            if (this.setup) {
                for (DeviceItem d : cameras) {
                    ((CameraListActivity) activity).markConnectFailedItem(d);
                }
            } else {
                ((CameraListActivity) activity).finishWithResult();
            }
            this.dismiss();
        } else if (v.equals(previousImage)) {
            // The draft is saved even when already at the first device, where nothing else
            // happens.
            saveDraft();
            if (currentIndex - 1 >= 0) {
                showError(false, -1);
                showCamera(currentIndex - 1);
            } else {
                return;
            }
        } else if (v.equals(nextImage)) {
            // The draft is saved even when already at the last device, where nothing else happens.
            saveDraft();
            if (currentIndex + 1 < cameras.size()) {
                showError(false, -1);
                showCamera(currentIndex + 1);
            } else {
                return;
            }
        } else if (v.equals(apply)) {
            // In setup mode the current device's passwordState picks the action: 1 sets a
            // password, any other value unlocks.
            if (setup) {
                if (currentCamera.passwordState == 1) {
                    applyPassword(false);
                } else {
                    applyUnlock(false);
                }
            } else {
                ((CameraListActivity) activity).retryProbe(passwordEdit.getText().toString(),
                        confirmPasswordEdit.getText().toString(), currentIndex);
                showError(false, -1);
                setProgressVisible(true);
                ++waitingForCameras;
            }
        } else if (v.equals(applyToAll)) {
            if (setup) {
                if (currentCamera.passwordState == 1) {
                    applyPassword(true);
                } else {
                    applyUnlock(true);
                }
            } else {
                ((CameraListActivity) activity).retryAllWithCredentials(passwordEdit.getText().toString(),
                        confirmPasswordEdit.getText().toString());
                showError(false, -1);
                PasswordDraft pd = new PasswordDraft();
                pd.password = passwordEdit.getText().toString();
                pd.confirmation = confirmPasswordEdit.getText().toString();
                for (DeviceItem d : cameras) {
                    drafts.put(d, pd);
                }
                waitingForCameras = cameras.size();
                setProgressVisible(true);
            }
        }
    }

    /**
     * A result of 0 counts as success: the device is removed and another is shown. For example,
     * with 3 devices at index 1, removing one leaves size 2; 1+1 is not below 2 and 1-1 is at most
     * 0, so index 0 is shown. Any other value is kept as that device's error and is displayed only
     * if the device is current. Each call accounts for one pending request.
     */
    public void onCameraResult(final DeviceItem camera, int errorStringID) {
        if (errorStringID == 0) {
            //remove the camera and show next
            cameras.remove(camera);
            if (cameras.isEmpty()) {
                // Dismissing after the last device is removed runs the dismiss listener over the
                // now empty list.
                this.dismiss();
            } else {
                if (currentIndex + 1 < cameras.size()) {
                    showCamera(currentIndex + 1);
                } else {
                    if (currentIndex - 1 <= 0) {
                        showCamera(0);
                    } else {
                        showCamera(currentIndex - 1);
                    }
                }
            }
            if (errorCode.containsKey(camera)) {
                errorCode.remove(camera);
            }
        } else {
            errorCode.put(camera, errorStringID);
            if (currentCamera.equals(camera)) {
                showError(true, errorStringID);
            }
        }

        // Successful and failed results both lower the counter; the overlay stays up until every
        // pending request has answered.
        --waitingForCameras;
        if (waitingForCameras == 0) {
            setProgressVisible(false);
        }
    }

}
