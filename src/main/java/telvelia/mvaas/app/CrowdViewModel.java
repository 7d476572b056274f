/*
 * Holds the observable state that a data-bound crowd-control screen reads, and fills it from the
 * shared CrowdControlManager. start() registers an inner CrowdStatusListener and then connects for
 * the given device. Config callbacks store the allowed occupancy; status callbacks store the
 * people count and choose the background colour, the status banner and the camera message. Error
 * callbacks end loading and raise the error flag. Callbacks reach this model through the manager,
 * which posts them to the UI thread of its Activity context.
 */
package telvelia.mvaas.app;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;

public final class CrowdViewModel {

    private Context context;
    private DeviceInfo deviceInfo;
    /**
     * Holds a colour resource id, not a resolved colour value; binding code must resolve it.
     */
    private ObservableInt bkgColor = new ObservableInt(R.color.crowd_control_bkg);
    /**
     * Shows "-" until the first status event replaces it.
     */
    private ObservableField<String> countText = new ObservableField<>("-");
    /**
     * Stays 0 until onConfig runs, so computeAvailable reports 0 before the config event arrives.
     */
    private int occupancy;
    private int allowedOccupancy;
    private ObservableField<String> allowedText = new ObservableField<>("");
    private ObservableField<String> messageText = new ObservableField<>("");
    private ObservableInt countVisibility = new ObservableInt(View.VISIBLE);
    private ObservableInt statusVisibility = new ObservableInt(View.GONE);
    private ObservableField<String> statusText = new ObservableField<>("");
    private ObservableInt statusLevel = new ObservableInt(1);
    private ObservableBoolean loading = new ObservableBoolean(false);
    private ObservableBoolean errorVisible = new ObservableBoolean(false);
    private ObservableField<String> modeLabel = new ObservableField<>("");
    /**
     * True selects the current-occupancy count in onStatus; false selects the available count.
     */
    private ObservableBoolean currentMode = new ObservableBoolean(true);
    private ObservableBoolean showPanel = new ObservableBoolean(false);

    public CrowdViewModel(Context context, DeviceInfo deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    public ObservableBoolean getShowPanel() {
        return showPanel;
    }

    public ObservableBoolean getCurrentMode() {
        return currentMode;
    }

    /**
     * The listener must be set before connect, because connect can report errors through it. The
     * manager keeps a single listener, so a later start() from another model replaces this one.
     */
    public void start() {
        loading.set(true);
        bkgColor.set(R.color.crowd_control_bkg);
        CrowdStatusListener listener = new CrowdStatusListener();
        CrowdControlManager.getInstance(context).setListener(listener);
        CrowdControlManager.getInstance(context).connect(deviceInfo);
    }

    public int getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(int occupancy) {
        this.occupancy = occupancy;
    }

    public void setAllowedOccupancy(int allowedOccupancy) {
        this.allowedOccupancy = allowedOccupancy;
    }

    public void setCautionOccupancy(int cautionOccupancy) {
    }

    public ObservableInt getBkgColor() {
        return bkgColor;
    }

    public ObservableBoolean getErrorVisible() {
        return errorVisible;
    }

    public ObservableBoolean getLoading() {
        return loading;
    }

    public ObservableField<String> getAllowedText() {
        return allowedText;
    }

    public ObservableField<String> getMessageText() {
        return messageText;
    }

    public ObservableField<String> getModeLabel() {
        return modeLabel;
    }

    public ObservableInt getCountVisibility() {
        return countVisibility;
    }

    public ObservableField<String> getCountText() {
        return countText;
    }

    public ObservableField<String> getStatusText() {
        return statusText;
    }

    public ObservableInt getStatusLevel() {
        return statusLevel;
    }

    public ObservableInt getStatusVisibility() {
        return statusVisibility;
    }

    /**
     * Clamps at zero when the room is over capacity. For example, allowed 50 and occupancy 12 give
     * 38, while allowed 50 and occupancy 53 give 0 rather than -3.
     */
    private int computeAvailable() {
        int count = allowedOccupancy - this.occupancy;
        if (count < 0) {
            count = 0;
        }
        return count;
    }

    /**
     * Recomputes the count from the stored values whenever the radio selection changes. It does
     * not wait for a new event, and it does not write currentMode itself.
     */
    public final class ModeChangeListener implements RadioGroup.OnCheckedChangeListener {

        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.btn_available) {
                    countText.set("" + computeAvailable());
                    modeLabel.set(context == null ? null : context.getString(R.string.AVAILABLE));
            } else if (checkedId == R.id.btn_current) {
                    countText.set("" + occupancy);
                    modeLabel.set(context == null ? null : context.getString(R.string.CURRENT));
            }
        }
    }

    public final class CrowdStatusListener implements CrowdControlManager.CrowdControlListener {

        @Override
        public void onConfig(int allowedOccupancy, int cautionOccupancy) {
            setAllowedOccupancy(allowedOccupancy);
            setCautionOccupancy(cautionOccupancy);
            allowedText.set(String.valueOf(allowedOccupancy));
        }

        /**
         * Runs on every status push, so each push rebuilds the display from its values.
         */
        @Override
        public void onStatus(int people, int status, int countingCamStatus) {
            // Hides both the count and the banner first, so exactly one of them is visible for
            // status 0 to 3. Any other status leaves both hidden and the background unchanged.
            countVisibility.set(View.GONE);
            statusVisibility.set(View.GONE);
            loading.set(false);
            setOccupancy(people);
            // Updated even when status 1 to 3 hides the count, so switching back to status 0 shows
            // a fresh number.
            countText.set("" + (currentMode.get() ? getOccupancy() : computeAvailable()));
            switch (status) {
                case 0 :
                    bkgColor.set(R.color.crowd_control_bkg);
                    countVisibility.set(View.VISIBLE);
                    break;
                case 1 : // enter
                    bkgColor.set(R.color.crowd_control_enter_bkg);
                    // statusLevel mirrors the status code, 1 to 3, for the banner styling.
                    statusLevel.set(1);
                    statusVisibility.set(View.VISIBLE);
                    statusText.set(context == null ? null : context.getString(R.string.ENTER));
                    break;
                case 2 : // caution
                    bkgColor.set(R.color.crowd_control_caution_bkg);
                    statusLevel.set(2);
                    statusVisibility.set(View.VISIBLE);
                    statusText.set(context == null ? null : context.getString(R.string.CAUTION));
                    break;
                case 3 : // stop
                    bkgColor.set(R.color.crowd_control_stop_bkg);
                    statusLevel.set(3);
                    statusVisibility.set(View.VISIBLE);
                    statusText.set(context == null ? null : context.getString(R.string.STOP));
                    break;
                default:
                    break;
            }

            // Codes outside 0 to 2 keep whatever message was shown before.
            switch (countingCamStatus) {
                case 0 : // not set
                    messageText.set(context == null ? null : context.getString(R.string.Please_set_camera_connection_to_NVR));
                    break;
                case 1 : // normal
                    messageText.set(context == null ? null : context.getString(R.string.All_cameras_are_working_well));
                    break;
                case 2 : // error
                    messageText.set(context == null ? null : context.getString(R.string.Please_check_camera_connection_with_NVR));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(String error) {
            loading.set(false);
            errorVisible.set(true);
        }
    }
}
