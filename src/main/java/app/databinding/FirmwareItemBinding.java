/*
 * Binds a firmware upgrade screen's views to an UpgradeViewModel and redraws only what changed.
 * Each observable on the model sits in a numbered listener slot. When one fires, onFieldChange
 * routes it to a handler that sets one bit in dirtyFlags, and a rebind is requested.
 * executeBindings takes and clears those bits under the object lock, re-reads only the model
 * values whose masks match, re-registers their listeners and pushes the values onto the views. A
 * new model from setFirmwareState, or a call to invalidateAll, sets a bit that every mask
 * includes, so everything is redrawn.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.upgradefirmware.UpgradeViewModel;

public class FirmwareItemBinding extends BaseFirmwareItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * The action bar and progress views carry no bound expressions, so they are found by their ids
     * and placed at slots 11 and 12 of the bindings array.
     */
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.action_bar, 11);
        viewIds.put(R.id.progress, 12);
    }
    /**
     * Views bound here that the base class does not expose: the root, the upgrade-all button, the
     * container shown with actionsVisible, and the status text.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final Button mboundView1;
    @NonNull
    private final RelativeLayout mboundView8;
    @NonNull
    private final TextView mboundView6;

    /**
     * Holds one bit per entry in the flag map at the end of the class. Starting at -1 marks every
     * bit dirty until the constructor's invalidateAll replaces it with bit 11.
     */
    private long dirtyFlags = -1L;
    public FirmwareItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The layout has 13 tagged or id-mapped views, so mapBindings fills a 13-entry array that
        // the private constructor indexes.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includedLayouts, viewIds));
    }
    private FirmwareItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Nine listener slots, 0 to 8, match the cases in onFieldChange. The array indices pass
        // the views to the base class in its parameter order, with slots 11 and 12 coming from the
        // id map.
        super(bindingComponent, root, 9
            , (RelativeLayout) bindings[11]
            , (Button) bindings[10]
            , (ImageView) bindings[5]
            , (RelativeLayout) bindings[4]
            , (ProgressBar) bindings[12]
            , (RelativeLayout) bindings[7]
            , (RecyclerView) bindings[3]
            , (Button) bindings[9]
            , (TextView) bindings[2]
            );
        // The tags served only to locate views during mapBindings, so they are cleared once the
        // views are held.
        this.cancelButton.setTag(null);
        this.statusImage.setTag(null);
        this.upgradeButton.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (Button) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (RelativeLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.firmwareList.setTag(null);
        this.progressLayout.setTag(null);
        this.titleText.setTag(null);
        this.statusLayout.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; nothing is drawn until executeBindings runs.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 11 belongs to no model field, but it is part of every mask tested in
                // executeBindings, so this one bit forces every value to be re-read and every view
                // to be rewritten.
                dirtyFlags = 0x800L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 50 is the variable id for the firmware model; any other id returns false, so the caller
        // knows nothing was set.
        if (50 == variableId) {
            setFirmwareState((UpgradeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers are fixed by the updateRegistration calls: 0 summaryVisible, 1
        // progressVisible, 2 countText, 3 actionsVisible, 4 confirmVisible, 5 actionAlpha, 6
        // listVisible, 7 buttonColor, 8 the model itself.
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((ObservableInt) object, fieldId);
            case 1 :
                return onProgressChanged((ObservableInt) object, fieldId);
            case 2 :
                return onStatusTextChanged((ObservableField<String>) object, fieldId);
            case 3 :
                return onIconChanged((ObservableInt) object, fieldId);
            case 4 :
                return onDetailVisibilityChanged((ObservableInt) object, fieldId);
            case 5 :
                return onAlphaChanged((ObservableFloat) object, fieldId);
            case 6 :
                return onVisibilityChanged((ObservableInt) object, fieldId);
            case 7 :
                return onRetryVisibilityChanged((ObservableInt) object, fieldId);
            case 8 :
                return onFirmwareChanged((UpgradeViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onTitleChanged(ObservableInt observableInt, int fieldId) {
        // A field id of 0 means the whole observable changed; only then is the bit set and true
        // returned, so a rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onProgressChanged(ObservableInt observableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onStatusTextChanged(ObservableField<String> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onIconChanged(ObservableInt observableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onDetailVisibilityChanged(ObservableInt observableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onAlphaChanged(ObservableFloat observableFloat, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onVisibilityChanged(ObservableInt observableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onRetryVisibilityChanged(ObservableInt observableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field id 0 marks the model itself, while 49 and 16 are its properties that drive
     * upgradeEnabled and actionEnabled, landing in bits 9 and 10. Any other id returns false and
     * causes no rebind.
     */
    private boolean onFirmwareChanged(UpgradeViewModel firmware, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 49) {
            synchronized(this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {
                    dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and zeroes the flags inside the lock, so a change that arrives while views are
        // being written sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UpgradeViewModel firmware = this.mFirmwareState;
        boolean actionEnabled = false;
        UpgradeViewModel.SingleUpgradeClickListener firmwareActionClick = null;
        // These defaults apply when the model or an observable is null: visibilities 0, which is
        // View.VISIBLE; alpha 0f, which is fully transparent; null text and listeners; and both
        // enabled flags false.
        int titleVisibilityGet = 0;
        UpgradeViewModel.CancelClickListener cancelClick = null;
        UpgradeViewModel.ConfirmClickListener confirmClick = null;
        int progressVisibilityGet = 0;
        String statusTextGet = null;
        int applyVisibilityGet = 0;
        boolean upgradeEnabled = false;
        UpgradeViewModel.AllUpgradeClickListener upgradeAllClick = null;
        int detailVisibilityGet = 0;
        float alphaGet = 0f;
        int listVisibilityGet = 0;
        int statusColorGet = 0;

        // 0xfff covers all twelve flags, so the value-reading block is skipped only when nothing
        // is dirty.
        if ((dirtyFlags & 0xfffL) != 0) {
            // 0xd00 is bits 8, 10 and 11: a new model, an actionEnabled change or a full refresh.
            if ((dirtyFlags & 0xd00L) != 0 && firmware != null) {
                actionEnabled = firmware.getActionEnabled();
                firmwareActionClick = firmware.singleClickListener;
            }
            // Example: if only summaryVisible fires, dirtyFlags is 0x1. Then 0x1 & 0x901 is
            // nonzero, so this value is re-read, while 0x1 & 0x904 is zero and the status text is
            // left alone.
            if ((dirtyFlags & 0x901L) != 0) {
                ObservableInt titleVisibility = (firmware != null) ? firmware.summaryVisible : null;
                // Moves slot 0's listener to the current model's observable, or drops it when the
                // model is null, so later changes to an old observable no longer mark this binding
                // dirty.
                updateRegistration(0, titleVisibility);
                if (titleVisibility != null) {
                    titleVisibilityGet = titleVisibility.get();
                }
            }
            if ((dirtyFlags & 0x900L) != 0 && firmware != null) {
                cancelClick = firmware.cancelClickListener;
                confirmClick = firmware.confirmClickListener;
            }
            if ((dirtyFlags & 0x902L) != 0) {
                ObservableInt progressVisibility = (firmware != null) ? firmware.progressVisible : null;
                updateRegistration(1, progressVisibility);
                if (progressVisibility != null) {
                    progressVisibilityGet = progressVisibility.get();
                }
            }
            if ((dirtyFlags & 0x904L) != 0) {
                ObservableField<String> statusText = (firmware != null) ? firmware.countText : null;
                updateRegistration(2, statusText);
                if (statusText != null) {
                    statusTextGet = statusText.get();
                }
            }
            if ((dirtyFlags & 0x908L) != 0) {
                ObservableInt applyVisibility = (firmware != null) ? firmware.actionsVisible : null;
                updateRegistration(3, applyVisibility);
                if (applyVisibility != null) {
                    applyVisibilityGet = applyVisibility.get();
                }
            }
            // 0xb00 is bits 8, 9 and 11, so an upgradeEnabled change re-reads both the flag and
            // the all-upgrade listener.
            if ((dirtyFlags & 0xb00L) != 0 && firmware != null) {
                upgradeEnabled = firmware.getUpgradeEnabled();
                upgradeAllClick = firmware.allClickListener;
            }
            if ((dirtyFlags & 0x910L) != 0) {
                ObservableInt detailVisibility = (firmware != null) ? firmware.confirmVisible : null;
                updateRegistration(4, detailVisibility);
                if (detailVisibility != null) {
                    detailVisibilityGet = detailVisibility.get();
                }
            }
            if ((dirtyFlags & 0x920L) != 0) {
                ObservableFloat alpha = (firmware != null) ? firmware.actionAlpha : null;
                updateRegistration(5, alpha);
                if (alpha != null) {
                    alphaGet = alpha.get();
                }
            }
            if ((dirtyFlags & 0x940L) != 0) {
                ObservableInt listVisibility = (firmware != null) ? firmware.listVisible : null;
                updateRegistration(6, listVisibility);
                if (listVisibility != null) {
                    listVisibilityGet = listVisibility.get();
                }
            }
            if ((dirtyFlags & 0x980L) != 0) {
                ObservableInt statusColor = (firmware != null) ? firmware.buttonColor : null;
                updateRegistration(7, statusColor);
                if (statusColor != null) {
                    statusColorGet = statusColor.get();
                }
            }
        }

        // The cancel and confirm listeners are plain fields with no change bit of their own, so
        // they are reapplied only on a new model or a full refresh.
        if ((dirtyFlags & 0x900L) != 0) {
            this.cancelButton.setOnClickListener(cancelClick);
            this.titleText.setOnClickListener(confirmClick);
        }
        // View.setAlpha needs API level 11, so the alpha is skipped on older builds.
        if ((dirtyFlags & 0x920L) != 0 && ViewDataBinding.getBuildSdkInt() >= 11) {
            this.statusImage.setAlpha(alphaGet);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            // Installs the listener and sets whether the button is clickable from actionEnabled.
            ViewBindingAdapter.setOnClick(this.upgradeButton, firmwareActionClick, actionEnabled);
        }
        if ((dirtyFlags & 0x980L) != 0) {
            // mboundView1 gets its text color from buttonColor here and, in the next step, the
            // all-upgrade listener gated by upgradeEnabled.
            UpgradeViewModel.bindTextColor(this.mboundView1, statusColorGet, firmware);
        }
        if ((dirtyFlags & 0xb00L) != 0) {
            ViewBindingAdapter.setOnClick(this.mboundView1, upgradeAllClick, upgradeEnabled);
        }
        // mboundView6 shows countText, while its visibility follows summaryVisible in the next
        // step.
        if ((dirtyFlags & 0x904L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, statusTextGet);
        }
        if ((dirtyFlags & 0x901L) != 0) {
            this.mboundView6.setVisibility(titleVisibilityGet);
        }
        if ((dirtyFlags & 0x908L) != 0) {
            this.mboundView8.setVisibility(applyVisibilityGet);
        }
        if ((dirtyFlags & 0x940L) != 0) {
            this.firmwareList.setVisibility(listVisibilityGet);
        }
        if ((dirtyFlags & 0x902L) != 0) {
            this.progressLayout.setVisibility(progressVisibilityGet);
        }
        if ((dirtyFlags & 0x910L) != 0) {
            this.statusLayout.setVisibility(detailVisibilityGet);
        }
        }

    @Override
    public void setFirmwareState(@Nullable UpgradeViewModel firmware) {
        // Registers the model in slot 8 before storing it, so property notifications with ids 49
        // and 16 reach onFirmwareChanged.
        updateRegistration(8, firmware);
        this.mFirmwareState = firmware;
        synchronized(this) {
            // Bit 8 is in every mask in executeBindings, so a new model refreshes all views and
            // re-registers every observable taken from it.
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    /* flag mapping
        flag 0 (0x1L): firmware.summaryVisible
        flag 1 (0x2L): firmware.progressVisible
        flag 2 (0x4L): firmware.statusText
        flag 3 (0x8L): firmware.actionsVisible
        flag 4 (0x10L): firmware.confirmVisible
        flag 5 (0x20L): firmware.alpha
        flag 6 (0x40L): firmware.listVisible
        flag 7 (0x80L): firmware.buttonColor
        flag 8 (0x100L): firmware
        flag 9 (0x200L): firmware.upgradeEnabled
        flag 10 (0x400L): firmware.actionEnabled
        flag 11 (0x800L): null
    flag mapping end*/
}
