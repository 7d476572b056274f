/*
 * Holds the observable form state for a device connection editor and checks name, address and port
 * input against it. validate and checkDuplicate write an error message and per-field validity
 * flags into state, then call notifyChange so bound views refresh. The static binding adapters
 * turn those flags and a status value into EditText backgrounds and an ImageView drawable.
 * validate never clears flags itself, so flags from an earlier failed check stay false until
 * resetState runs.
 */
package telvelia.ivewer.app;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.databinding.BaseObservable;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableBoolean;

import com.telvelia.app.AppConstants;
import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;

public class BindingAdapters {

    /**
     * Fields are plain public members, so bound views see changes only after notifyChange is
     * called on this object.
     */
    public class ConnectionState extends BaseObservable {
        public String message = "";
        public boolean nameValid = true;
        public boolean addressValid = true;
        public boolean portValid = true;
        public boolean saveEnabled = true;
        public boolean visible = true;
    }

    public class DeviceInfo2 extends BaseObservable {
        public String name;
        public String address;
        public int statusCode;
    }

    public ConnectionState state = new ConnectionState();
    public DeviceInfo2 info = new DeviceInfo2();

    private Context context;
    private int mode = -1;
    private int parentIndex = -1;
    public ObservableBoolean editDisabled = new ObservableBoolean(false);


    BindingAdapters(Context context, int mode, int parentIndex) {
        this.context = context;
        this.mode = mode;
        // parentIndex is kept only outside mode 0; in mode 0 it is forced to -1 whatever the
        // caller passes.
        this.parentIndex = mode == 0 ? -1 : parentIndex;
    }

    @BindingAdapter("messageImage")
    public static void bindMessageImage(ImageView imageView, int statusCode) {
        // The bound int is passed straight to setImageResource, so it is used as a drawable
        // resource id, not as an HTTP status.
        imageView.setImageResource(statusCode);
    }

    @BindingAdapter("disableEditText")
    public static void bindDisabledEditText(EditText editText, ObservableBoolean disabled) {
        // Reads the flag's value once; the background changes again only when the binding
        // re-evaluates.
        editText.setBackgroundResource(disabled.get() ? R.drawable.edittext_white_disable : R.drawable.edittext_white_normal);
    }

    @BindingAdapter("validInput")
    public static void bindValidInput(EditText editText, boolean valid) {
        editText.setBackgroundResource(valid ? R.drawable.edittext_white_normal : R.drawable.edittext_white_error);
    }

    /**
     * Hides the form and disables saving, but leaves the message and the field flags as they are.
     */
    public void reset() {
        state.saveEnabled = false;
        state.visible = false;
        state.notifyChange();
    }

    public void resetState() {
        state.message = "";
        state.nameValid = true;
        state.addressValid = true;
        state.portValid = true;
        state.saveEnabled = true;
        state.visible = true;
        state.notifyChange();
    }

    /**
     * Checks the name, then the address, then the port, and flags only the first failure, so an
     * empty name in mode 1 hides any address error. Success returns true without notifying; every
     * failure path ends at notifyChange and returns false.
     */
    public boolean validate(String name, String address, String portStr, String user, String password, int portMode, boolean useHTTPS) {
        if (mode == 1 && name.isEmpty()) {
            state.message = getString(R.string.Device_name_is_empty);
            state.nameValid = false;
        } else if (!AppUtils.isValidUrl(address)) {
            state.message = getString(R.string.Address_format_is_incorrect);
            state.addressValid = false;
        } else {
            String portMessage = null;
            if (AppUtils.isDigitsOnly(portStr)) {
                int port;
                try {
                    // A digit-only string too long for an int, such as 99999999999, throws here
                    // and becomes -1, which then fails every range check.
                    port = Integer.valueOf(portStr);
                } catch (NumberFormatException e) {
                    port = -1;
                }
                if (portMode != 0) {
                    // Only the default HTTP(S) port or a port from 1025 up is accepted here
                    if (AppConstants.httpsEnabled && useHTTPS) {
                        if (port != 443 && (port < 1025 || 65535 < port))
                            portMessage = getString(R.string.Please_input_the_port_value_including_443_or_any_number_from_1025_to_65535);
                    } else if (port != 80 && (port < 1025 || 65535 < port)) {
                        portMessage = getString(R.string.Please_input_the_port_value_including_80_or_any_number_from_1025_to_65535);
                    }
                    // Example: over HTTP, port 8080 passes the range test, so success then depends
                    // only on no stored camera matching this address and port. Port 1000 fails the
                    // range test and keeps the port-80 message instead.
                    if (portMessage == null) {
                        if (!CameraListManager.hasCameraAt(context, address, port))
                            return true;
                        portMessage = getString(R.string.This_device_is_already_in_use);
                        state.addressValid = false;
                    }
                } else if (port > 0 && 65535 >= port) {
                    return true;
                }
            }
            // Reached for non-digit input, for a portMode 0 port outside 1 to 65535, or after a
            // range or duplicate failure whose message is already set.
            if (portMessage == null)
                portMessage = getString(R.string.Please_input_the_port_value_from_1_to_65535);
            state.message = portMessage;
            state.portValid = false;
        }
        state.notifyChange();
        return false;
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Loads the stored device list on each call. Mode 0 matches any entry, mode 1 passes
     * parentIndex to containsOtherDevice, and any other mode reports no duplicate. On a match,
     * both address and port are flagged.
     */
    public boolean checkDuplicate(String address, int port) {
        boolean found = false;
        DeviceInfoList infoList = DeviceInfoList.loadFromStorage(context, AppConstants.iViewerDeviceKey);
        if (mode == 0)
            found = infoList.containsAddress(address, port);
        else if (mode == 1)
            found = infoList.containsOtherDevice(address, port, parentIndex);
        if (found) {
            state.message = getString(R.string.This_device_is_already_in_use);
            state.addressValid = false;
            state.portValid = false;
            state.notifyChange();
        }
        return found;
    }
}
