/*
 * Binds a VideoOrientationModel to a settings screen. Two switches follow its flip and mirror
 * ObservableBooleans both ways, and two included layouts are shown or hidden from its loadFailed
 * and busy flags. Setters and observable callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings then reads and clears those bits under the lock, re-registers observers
 * on the model's fields and writes only to the views whose bits are set. User toggles flow back
 * into the model through the two InverseBindingListeners. Invalidation, pending checks, lifecycle
 * owner and execution are all forwarded to the included bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.camerasettings.VideoOrientationModel;

public class CameraSettingsSwitchesBinding extends CameraSettingsBinding3 {
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Runs when the user toggles enableSwitch and copies its checked state into settings.flip. If
     * settings or flip is null, the toggle is not written anywhere.
     */
    private InverseBindingListener firstSwitchListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean newValue = CameraSettingsSwitchesBinding.this.enableSwitch.isChecked();
            VideoOrientationModel settings = CameraSettingsSwitchesBinding.this.settings;
            // obj serves only as a non-null flag. It becomes null when flip is absent, and that
            // skips the set call.
            Object obj = 1;
            boolean settingsBoolean = settings != null;
            if (settingsBoolean) {
                ObservableBoolean flipObservable = settings.flip;
                if (flipObservable == null) {
                    obj = null;
                }
                if (obj != null) {
                    flipObservable.set(newValue);
                }
            }
        }
    };
    /**
     * Same path for recordSwitch, whose checked state goes into settings.mirror.
     */
    private InverseBindingListener secondSwitchListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean newValue = CameraSettingsSwitchesBinding.this.recordSwitch.isChecked();
            VideoOrientationModel settings = CameraSettingsSwitchesBinding.this.settings;
            Object obj = 1;
            boolean settingsBoolean = settings != null;
            if (settingsBoolean) {
                ObservableBoolean mirrorObservable = settings.mirror;
                if (mirrorObservable == null) {
                    obj = null;
                }
                if (obj != null) {
                    mirrorObservable.set(newValue);
                }
            }
        }
    };
    // Bits 0-5 mark changed observed fields, bit 6 a new settings variable, bit 7 a full rebind.
    private long mDirtyFlags;

    static {
        // Views that have ids but no expressions get slots 5 to 9, so the base constructor can
        // receive them. Slots 1 and 2 hold the two switches, and slots 3 and 4 hold the includes.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.action_bar, 5);
        viewIdMap.put(R.id.button3, 6);
        viewIdMap.put(R.id.flip_layout, 7);
        viewIdMap.put(R.id.text_flip, 8);
        viewIdMap.put(R.id.text_mirror, 9);

        // Slot 0, the root, contains the two included layouts. Their bindings are stored in slots
        // 3 and 4 of the ten-slot array.
        includedLayouts = new IncludedLayouts(10);
        includedLayouts.setIncludes(0, new String[]{"progress_layout", "message_layout_simple"}, new int[]{3, 4},
                new int[]{R.layout.progress_layout, R.layout.message_layout_simple});
    }

    public CameraSettingsSwitchesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, viewIdMap));
    }

    private CameraSettingsSwitchesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable slots, matching cases 0 to 5 in onFieldChange.
        super(bindingComponent, root, 6, (LinearLayout) bindings[5], (Button) bindings[6], (RelativeLayout) bindings[7],
                (DeviceHeaderBinding) bindings[4], (LoadingOverlayBinding) bindings[3], (Switch) bindings[1],
                (Switch) bindings[2], (TextView) bindings[8], (TextView) bindings[9]);
        // -1 marks everything pending until invalidateAll narrows it to the full-rebind bit 128.
        this.mDirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tags that mapBindings used to find these views.
        this.rootLayout.setTag(null);
        this.enableSwitch.setTag(null);
        this.recordSwitch.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 128 appears in every mask tested in executeBindings, so a full rebind reads all four
            // observables and installs the listeners.
            this.mDirtyFlags = 128;
        }
        // The included bindings are invalidated as well, so their own views refresh in the same
        // pass.
        this.footer.invalidateAll();
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Work is pending if this binding has any bit set or if either included binding has work
        // of its own.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.footer.hasPendingBindings()) {
            return true;
        }
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean z = true;
        // 51 is the settings variable id, the same id passed to notifyPropertyChanged. Any other
        // id returns false to show this binding has no such variable.
        if (51 == variableId) {
            setSettings((VideoOrientationModel) variable);
        } else {
            z = false;
        }
        return z;
    }

    @Override
    public void setSettings(@Nullable VideoOrientationModel settings) {
        this.settings = settings;
        synchronized (this) {
            // Bit 64 is in all four sub-masks, so a new model makes the next pass re-read and
            // re-register mirror, flip, loadFailed and busy.
            this.mDirtyFlags |= 64;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.footer.setLifecycleOwner(lifecycleOwner);
        this.toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps each observable slot to one dirty bit: 0 to 1, 1 to 2, 2 to 4, 3 to 8, 4 to 16 and
        // 5 to 32. A true result tells the base class to request a rebind.
        switch (localFieldId) {
            case 0:
                return onStatusChanged((ObservableBoolean) object, fieldId);
            case 1:
                return onPrimarySwitchChanged((ObservableBoolean) object, fieldId);
            case 2:
                return onProgressLayoutChanged((LoadingOverlayBinding) object, fieldId);
            case 3:
                return onSecondarySwitchChanged((ObservableBoolean) object, fieldId);
            case 4:
                return onMessageLayoutChanged((DeviceHeaderBinding) object, fieldId);
            case 5:
                return onAlarmStateChanged((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Slot 0 is registered on settings.mirror, so a change sets bit 1, which mask 193 picks up.
     * Field ids other than 0 are ignored.
     */
    private boolean onStatusChanged(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Slot 1 is registered on settings.flip, so a change sets bit 2, which mask 194 picks up.
     */
    private boolean onPrimarySwitchChanged(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onProgressLayoutChanged(LoadingOverlayBinding progresslayout, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Slot 3 is registered on settings.loadFailed, so a change sets bit 8, which mask 200 picks
     * up.
     */
    private boolean onSecondarySwitchChanged(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onMessageLayoutChanged(DeviceHeaderBinding footer, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Slot 5 is registered on settings.busy, so a change sets bit 32, which mask 224 picks up.
     */
    private boolean onAlarmStateChanged(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears the flags under the lock. A change that arrives during the pass
            // sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        VideoOrientationModel videoOrientation = this.settings;
        boolean flipChecked;
        int loadFailedViewVisibility;
        boolean mirrorChecked;
        int busyViewVisibility;
        // 235 is 128|64|32|8|2|1, the bits that feed any value. When none of them is set, no view
        // write below runs, because each write's mask is a subset of 235.
        if ((dirtyFlags & 235) != 0) {
            // 193 is 128|64|1. Example: a mirror change alone gives dirtyFlags 1. Then 1&193 is
            // non-zero, so mirror is read, while 1&194, 1&200 and 1&224 are all 0, so the other
            // three blocks are skipped.
            if ((dirtyFlags & 193) != 0) {
                ObservableBoolean mirror;
                if (videoOrientation != null) {
                    mirror = videoOrientation.mirror;
                } else {
                    mirror = null;
                }
                // Points slot 0 at the current mirror object, replacing any earlier registration.
                // Passing null leaves the slot observing nothing.
                updateRegistration(0, mirror);
                if (mirror != null) {
                    mirrorChecked = mirror.get();
                } else {
                    mirrorChecked = false;
                }
                if ((dirtyFlags & 193) != 0) {
                    dirtyFlags |= mirrorChecked ? 8192 : 4096;
                }
            } else {
                mirrorChecked = false;
            }
            if ((dirtyFlags & 194) != 0) {
                ObservableBoolean flip;
                if (videoOrientation != null) {
                    flip = videoOrientation.flip;
                } else {
                    flip = null;
                }
                updateRegistration(1, flip);
                if (flip != null) {
                    flipChecked = flip.get();
                } else {
                    flipChecked = false;
                }
                if ((dirtyFlags & 194) != 0) {
                    dirtyFlags |= flipChecked ? 32768 : 16384;
                }
            } else {
                flipChecked = false;
            }
            if ((dirtyFlags & 200) != 0) {
                ObservableBoolean loadFailed;
                if (videoOrientation != null) {
                    loadFailed = videoOrientation.loadFailed;
                } else {
                    loadFailed = null;
                }
                updateRegistration(3, loadFailed);
                boolean loadFailedValue;
                if (loadFailed != null) {
                    loadFailedValue = loadFailed.get();
                } else {
                    loadFailedValue = false;
                }
                if ((dirtyFlags & 200) != 0) {
                    dirtyFlags |= loadFailedValue ? 2048 : 1024;
                }
                // 8 is View.GONE and 0 is View.VISIBLE, so the toolbar root is visible only while
                // loadFailed is true.
                if (!loadFailedValue) {
                    loadFailedViewVisibility = 8;
                } else {
                    loadFailedViewVisibility = 0;
                }
            } else {
                loadFailedViewVisibility = 0;
            }
            if ((dirtyFlags & 224) != 0) {
                ObservableBoolean busy;
                if (videoOrientation != null) {
                    busy = videoOrientation.busy;
                } else {
                    busy = null;
                }
                updateRegistration(5, busy);
                boolean busyValue;
                if (busy != null) {
                    busyValue = busy.get();
                } else {
                    busyValue = false;
                }
                if ((dirtyFlags & 224) != 0) {
                    dirtyFlags |= busyValue ? 512 : 256;
                }
                // The footer root is visible only while busy is true.
                busyViewVisibility = busyValue ? 0 : 8;
            } else {
                busyViewVisibility = 0;
            }
        } else {
            // These defaults are never applied to views, because every write below is gated by a
            // mask that is also zero here.
            busyViewVisibility = 0;
            loadFailedViewVisibility = 0;
            flipChecked = false;
            mirrorChecked = false;
        }
        // The model is passed to the adapters only when its switch's block ran. Otherwise the
        // value is null and the adapter is not called.
        VideoOrientationModel mirrorSettings = (dirtyFlags & 193) != 0 ? videoOrientation : null;
        VideoOrientationModel flipSettings = (dirtyFlags & 194) != 0 ? videoOrientation : null;
        if ((dirtyFlags & 200) != 0) {
            this.toolbar.getRoot().setVisibility(loadFailedViewVisibility);
        }
        if ((dirtyFlags & 224) != 0) {
            this.footer.getRoot().setVisibility(busyViewVisibility);
        }
        if ((dirtyFlags & 194) != 0) {
            // The checked state is set before bindFlip runs.
            // CompoundButtonBindingAdapter.setChecked skips the call when the state is unchanged,
            // so the inverse listener does not fire for a value the model already holds.
            CompoundButtonBindingAdapter.setChecked(this.enableSwitch, flipChecked);
            VideoOrientationModel.bindFlip(this.enableSwitch, flipSettings);
        }
        if ((dirtyFlags & 128) != 0) {
            // The listeners are installed only on a full rebind, because the two listener objects
            // never change. The null leaves no plain change listener set.
            CompoundButtonBindingAdapter.setListeners(this.enableSwitch, null, this.firstSwitchListener);
            CompoundButtonBindingAdapter.setListeners(this.recordSwitch, null, this.secondSwitchListener);
        }
        if ((dirtyFlags & 193) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.recordSwitch, mirrorChecked);
            VideoOrientationModel.bindMirror(this.recordSwitch, mirrorSettings);
        }
        // The included bindings run last, after their root visibility has been set above.
        executeBindingsOn(this.footer);
        executeBindingsOn(this.toolbar);
    }
}
