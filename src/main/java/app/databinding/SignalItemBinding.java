/*
 * Binds a Wi-Fi list row to a WifiNetwork: the row shows the network's ssid and hides the signal
 * icon when the encryption is "None". setSignalInfo sets bit 0x1 and schedules a rebind, and
 * executeBindings takes and clears the flags under the lock before updating both views. The
 * network object is not observed, so edits to its fields appear only after setSignalInfo or
 * invalidateAll runs again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.wifisetup.WifiNetwork;

public class SignalItemBinding extends SignalItemBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the rssi view is found by id, in slot 3; slots 1 and 2 come from binding tags.
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.rssi, 3);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * The bits are 0x1 for signal info and 0x2 for a full refresh; the field starts as all ones.
     */
    private long mDirtyFlags = -1L;
    public SignalItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SignalItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Requests no observable slots. Slot 3 goes in as rssi, slot 2 as signalIcon and slot 1 as
        // signalText.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[3], (android.widget.ImageView) bindings[2], (android.widget.TextView) bindings[1]);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.signalIcon.setTag(null);
        this.signalText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setSignalInfo(@Nullable WifiNetwork signalInfo) {
        this.mSignalInfo = signalInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;//刷新标志位：variable_1
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }


    @Override
	protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;//刷新后将标志位置0
        }
        com.telvelia.app.wifisetup.WifiNetwork signalInfo = mSignalInfo;
        java.lang.String signalInfoEncryption = null;
        java.lang.String signalInfoSsid = null;

        int signalIconVisibilityViewGone = 0;

        // Mask 0x3 covers both bits, so any change recomputes the ssid and the icon visibility
        // together.
        if ((dirtyFlags & 0x3L) != 0) {
            if (signalInfo != null) {
                // read signalInfo.ssid
                signalInfoSsid = signalInfo.ssid;
                // read signalInfo.encryption
                signalInfoEncryption = signalInfo.encryption;
            }
            // read signalInfo.encryption.equals("None")
            boolean isNone = (signalInfoEncryption != null) && (signalInfoEncryption.equals("None"));
            if ((dirtyFlags & 0x3L) != 0) {
                if (isNone) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // read isNone ? View.GONE : View.VISIBLE
            signalIconVisibilityViewGone = (isNone) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.signalIcon.setVisibility(signalIconVisibilityViewGone);
            // The text is the ssid, or null when no network is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signalText, signalInfoSsid);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;//刷新标志位：所有variable
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The id 1 is the one setSignalInfo reports; any other id returns false.
        switch(variableId) {
            case 1 :
                setSignalInfo((com.telvelia.app.wifisetup.WifiNetwork) variable);
                break;
            default :
                return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so there is never a field change to handle.
        return false;
    }
}
