/*
 * Binds a protection settings layout to a ProtectionSettingsActivity. Four views are passed to the
 * activity's static bindSettingView, and the activity's enabled ObservableInt sets the first
 * switch's visibility. setSettingsActivity sets bit 1, and changes to enabled set bit 0.
 * executeBindings snapshots and clears the bits and rereads enabled on any set bit, but calls
 * bindSettingView only for a new activity or a full rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import telvelia.ezconnect.app.R;

public class ProtectionSettingsBinding2 extends ProtectionSettingsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // action_bar is found by id at slot 5, after the root and the four tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 5);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView titleView;

    public ProtectionSettingsBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ProtectionSettingsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one local observable id, used for the activity's enabled field.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.Switch) bindings[4]
            , (android.widget.Switch) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (android.widget.TextView) bindings[3];
        this.titleView.setTag(null);
        this.firstSwitch.setTag(null);
        this.secondSwitch.setTag(null);
        this.descriptionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 2 is the full-rebind bit, and both masks below, 0x7 and 0x6, include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 3 is accepted; any other id returns false.
        if (3 == variableId) {
            setSettingsActivity((com.telvelia.app.ProtectionSettingsActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEnabled((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEnabled(androidx.databinding.ObservableInt Enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt enabled = null;
        com.telvelia.app.ProtectionSettingsActivity settingsActivity = mSettingsActivity;
        int safeUnboxEnabled = 0;

        // Any of the three bits rereads enabled. For example, enabled.set(View.GONE) sets 0x1; 0x1
        // & 0x7 is non-zero, so the visibility is updated, but 0x1 & 0x6 is zero, so
        // bindSettingView is not called again.
        if ((dirtyFlags & 0x7L) != 0) {





                    // read settingsActivity.enabled
                    enabled = settingsActivity != null ? settingsActivity.enabled : null;
                    // Moves the listener to the current activity's enabled field, or drops it when
                    // the activity or the field is null.
                    updateRegistration(0, enabled);


                // With no observable the value stays 0, which is View.VISIBLE, so the first switch
                // shows.
                if (enabled != null) {
                    // read settingsActivity.enabled.get()
                    safeUnboxEnabled = enabled.get();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // bindSettingView is called with the activity even when it is null.
            com.telvelia.app.ProtectionSettingsActivity.bindSettingView(this.titleView, settingsActivity);
            com.telvelia.app.ProtectionSettingsActivity.bindSettingView(this.firstSwitch, settingsActivity);
            com.telvelia.app.ProtectionSettingsActivity.bindSettingView(this.secondSwitch, settingsActivity);
            com.telvelia.app.ProtectionSettingsActivity.bindSettingView(this.descriptionText, settingsActivity);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.firstSwitch.setVisibility(safeUnboxEnabled);
        }
    }

    @Override
    public void setSettingsActivity(@Nullable com.telvelia.app.ProtectionSettingsActivity SettingsActivity) {
        // Bit 1 marks the activity as replaced, which both rereads enabled and reruns
        // bindSettingView.
        this.mSettingsActivity = SettingsActivity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): settingsActivity.enabled
        flag 1 (0x2L): settingsActivity
        flag 2 (0x4L): null
    flag mapping end*/
}
