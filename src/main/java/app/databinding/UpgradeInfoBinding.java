/*
 * Binds one firmware upgrade row to an UpgradeItem: name, new version, status and error text,
 * progress and error visibility, and background color. None of the item's fields are observable.
 * The views refresh only when setItem replaces the item or invalidateAll forces a full rebind, so
 * changing the item's fields in place shows nothing until one of these runs. executeBindings
 * snapshots and clears the dirty bits, reads every field in one block and sets every view in
 * another.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import telvelia.ezconnect.app.R;

public class UpgradeInfoBinding extends UpgradeFirmwareItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // upgrade_info_layout is found by id at slot 6 and passed to the parent class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.upgrade_info_layout, 6);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    private final TextView upgradeInfoText;

    public UpgradeInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private UpgradeInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are no local observable ids, so onFieldChange has nothing to route and always
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[3];
        this.progressBar.setTag(null);
        this.upgradeInfoText = (android.widget.TextView) bindings[5];
        this.upgradeInfoText.setTag(null);
        this.nameText.setTag(null);
        this.versionText.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is the full-rebind bit. Both tests below use 0x3, which covers it and the
                // item bit alike.
                mDirtyFlags = 0x2L;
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
        // Only id 23 is accepted; any other id returns false.
        if (23 == variableId) {
            setItem((telvelia.mvaas.app.upgradefirmware.UpgradeItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String firmwareItemName = null;
        java.lang.String firmwareItemError = null;
        int firmwareItemErrorVisibility = 0;
        telvelia.mvaas.app.upgradefirmware.UpgradeItem firmwareItem = mItem;
        int firmwareItemProgressVisibility = 0;
        int firmwareItemBackgroundColor = 0;
        java.lang.String firmwareItemNewVersion = null;
        java.lang.String firmwareItemStatus = null;

        // All fields are read together because both bits lead to the same refresh. A null item
        // leaves the strings null and the ints 0. The text is then cleared, the progress bar and
        // error text get visibility 0 (View.VISIBLE), and setBackground receives 0.
        if ((dirtyFlags & 0x3L) != 0) {



                if (firmwareItem != null) {
                    // read firmwareItem.status
                    firmwareItemStatus = firmwareItem.status;
                    // read firmwareItem.error
                    firmwareItemError = firmwareItem.error;
                    // read firmwareItem.backgroundColor
                    firmwareItemBackgroundColor = firmwareItem.backgroundColor;
                    // read firmwareItem.errorVisibility
                    firmwareItemErrorVisibility = firmwareItem.errorVisibility;
                    // read firmwareItem.name
                    firmwareItemName = firmwareItem.name;
                    // read firmwareItem.progressVisibility
                    firmwareItemProgressVisibility = firmwareItem.progressVisibility;
                    // read firmwareItem.newVersion
                    firmwareItemNewVersion = firmwareItem.newVersion;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The visibility ints are passed straight to setVisibility, so the item must hold
            // View.VISIBLE, INVISIBLE or GONE.
            telvelia.mvaas.app.upgradefirmware.UpgradeItem.setBackground(this.rootLayout, firmwareItemBackgroundColor);
            this.progressBar.setVisibility(firmwareItemProgressVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.upgradeInfoText, firmwareItemError);
            this.upgradeInfoText.setVisibility(firmwareItemErrorVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, firmwareItemName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.versionText, firmwareItemNewVersion);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, firmwareItemStatus);
        }
    }

    @Override
    public void setItem(@Nullable telvelia.mvaas.app.upgradefirmware.UpgradeItem FirmwareItem) {
        // Bit 0 marks the item as replaced. The bit is set under the same lock that
        // executeBindings holds while it takes and clears the flags.
        this.mItem = FirmwareItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): firmwareItem
        flag 1 (0x2L): null
    flag mapping end*/
}
