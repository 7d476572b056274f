/*
 * Binds one device list row to two inputs: a SearchResultItem whose plain fields fill the texts,
 * icons, tags and visibilities, and a DeviceSearchViewModel that supplies the click target for
 * statusIcon. Each setter raises its own dirty bit and requests a rebind. executeBindings copies
 * and clears the bits and refreshes only the views tied to the bits that were set. Only the view
 * model is registered for change notices, so edits to the item's fields show up only after
 * setDeviceInfo or invalidateAll is called again.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DeviceItemBindingImpl extends DeviceItemBinding2  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.ImageView iconView2;
    /**
     * Created the first time it is needed and reused on later rebinds; it is re-pointed at the
     * current model each time instead of being replaced.
     */
    private DeviceClickListener clickListener;

    public DeviceItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings fills 6 slots from layout tags alone; this layout has no includes and no
        // id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DeviceItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable id, used for deviceStatus. Slots 0 and 2 are kept as fields of this
        // class rather than passed to the base.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        this.nameText.setTag(null);
        this.iconView.setTag(null);
        this.statusIcon.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView2 = (android.widget.ImageView) bindings[2];
        this.iconView2.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns only 0x4, which is in both masks 0x6 and 0x5, so one pass refreshes
                // every view and the click listener.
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Id 12 goes to setDeviceInfo and id 13 to setDeviceStatus; any other id returns false.
        if (12 == variableId) {
            setDeviceInfo((telvelia.ivewer.app.devicelist.SearchResultItem) variable);
        }
        else if (13 == variableId) {
            setDeviceStatus((telvelia.ivewer.app.devicelist.DeviceSearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDeviceInfo(@Nullable telvelia.ivewer.app.devicelist.SearchResultItem DeviceInfo) {
        // No registration is made here, so the item is read once per rebind and later changes to
        // its fields are not observed.
        this.deviceInfo = DeviceInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setDeviceStatus(@Nullable telvelia.ivewer.app.devicelist.DeviceSearchViewModel DeviceStatus) {
        // Registers the new model at local id 0 before storing it, replacing any earlier
        // registration, so only the current model's change notices reach onFieldChange.
        updateRegistration(0, DeviceStatus);
        this.deviceStatus = DeviceStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onDeviceItemChanged((telvelia.ivewer.app.devicelist.DeviceSearchViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onDeviceItemChanged(telvelia.ivewer.app.devicelist.DeviceSearchViewModel DeviceStatus, int fieldId) {
        // Raises the same bit as setDeviceStatus, so only the click listener is rebound; the row's
        // texts and icons are left alone.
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
        android.text.SpannableStringBuilder deviceInfoLabel = null;
        java.lang.Object deviceInfoPayload = null;
        int deviceInfoTrackerVisibility = 0;
        telvelia.ivewer.app.devicelist.SearchResultItem deviceInfo = this.deviceInfo;
        int deviceInfoIconVisibility = 0;
        int deviceInfoIconRes = 0;
        java.lang.Object deviceInfoSecondaryPayload = null;
        int deviceInfoSubtitleVisibility = 0;
        java.lang.String deviceInfoName = null;
        telvelia.ivewer.app.devicelist.DeviceSearchViewModel deviceStatus = this.deviceStatus;
        DeviceClickListener deviceStatusClickListenerAndroidXDatabindingViewDataBindingSafeUnboxDeviceStatusAndroidOnClickNullDeviceClickListenerNull = null;

        // Mask 0x6 is the deviceInfo bit or the invalidate bit. A null item leaves texts and tags
        // null and every int 0; since 0 is View.VISIBLE, statusIcon, iconView2 and subtitleText
        // stay shown.
        if ((dirtyFlags & 0x6L) != 0) {



                if (deviceInfo != null) {
                    // read deviceInfo.iconVisibility
                    deviceInfoIconVisibility = deviceInfo.iconVisibility;
                    // read deviceInfo.iconRes
                    deviceInfoIconRes = deviceInfo.iconRes;
                    // read deviceInfo.payload
                    deviceInfoPayload = deviceInfo.payload;
                    // read deviceInfo.trackerVisibility
                    deviceInfoTrackerVisibility = deviceInfo.trackerVisibility;
                    // read deviceInfo.secondaryPayload
                    deviceInfoSecondaryPayload = deviceInfo.secondaryPayload;
                    // read deviceInfo.label
                    deviceInfoLabel = deviceInfo.label;
                    // read deviceInfo.subtitleVisibility
                    deviceInfoSubtitleVisibility = deviceInfo.subtitleVisibility;
                    // read deviceInfo.name
                    deviceInfoName = deviceInfo.name;
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null model the local stays null, so statusIcon's click listener is
                // cleared below; with a model, the shared listener is pointed at it.
                if ((deviceStatus) != (null)) {


                    if (clickListener == null) {
                        clickListener = new DeviceClickListener();
                    }
                    deviceStatusClickListenerAndroidXDatabindingViewDataBindingSafeUnboxDeviceStatusAndroidOnClickNullDeviceClickListenerNull = clickListener.bindDevice((deviceStatus));
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // nameText shows the item's label, and subtitleText shows its name.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, deviceInfoLabel);
            this.iconView.setTag(deviceInfoPayload);
            telvelia.ivewer.app.devicelist.SearchResultItem.bindImageRes(this.iconView, deviceInfoIconRes);
            this.statusIcon.setTag(deviceInfoSecondaryPayload);
            this.statusIcon.setVisibility(deviceInfoIconVisibility);
            this.iconView2.setVisibility(deviceInfoTrackerVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, deviceInfoName);
            this.subtitleText.setVisibility(deviceInfoSubtitleVisibility);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.statusIcon.setOnClickListener(deviceStatusClickListenerAndroidXDatabindingViewDataBindingSafeUnboxDeviceStatusAndroidOnClickNullDeviceClickListenerNull);
        }
    }
    /**
     * Forwards a click on statusIcon to whichever model bindDevice last stored, passing the
     * clicked view. bindDevice returns null for a null model, so no listener is attached in that
     * case.
     */
    public static class DeviceClickListener implements android.view.View.OnClickListener{
        private telvelia.ivewer.app.devicelist.DeviceSearchViewModel device;

        public DeviceClickListener bindDevice(telvelia.ivewer.app.devicelist.DeviceSearchViewModel device) {
            this.device = device;
            return (device == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.device.onItemClick(view);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): deviceStatus
        flag 1 (0x2L): deviceInfo
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
