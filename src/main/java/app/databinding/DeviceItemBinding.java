/*
 * Binds a device list row to a DeviceListItem. The item's plain fields set the row's icon, name,
 * typeface, lock and more visibility, background and border width, and its statusVisibility
 * observable drives the signal icon. setDeviceItem and observable changes only set dirty bits and
 * request a rebind; executeBindings snapshots and clears those bits and updates just the affected
 * views. Bit 1 means a new item, bit 0 a statusVisibility change and bit 3 a full rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.devicelist.DeviceListItem;
import telvelia.ivewer.app.devicelist.DeviceListViewModel;

public class DeviceItemBinding extends DeviceListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 9 and 10 hold views found only by id. Slots 0 to 8 are the root and the views
        // found through layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.favorite_btn, 9);
        sViewsWithIds.put(R.id.remove_btn, 10);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public DeviceItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an 11-slot array with one entry per slot described above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DeviceItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of local observable ids and matches case 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            );
        // These views were stored by the parent constructor from the tagged slots, and their
        // layout tags are cleared here.
        this.rootView.setTag(null);
        this.thumbnailView.setTag(null);
        this.cameraIcon.setTag(null);
        this.nameText.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.signalIcon.setTag(null);
        this.lockIcon.setTag(null);
        this.moreIcon.setTag(null);
        this.itemLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 alone means a full rebind, and every mask in executeBindings includes 0x8.
                mDirtyFlags = 0x8L;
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
        // Id 10 sets the item and id 51 goes to setHandler; any other id returns false.
        if (10 == variableId) {
            setDeviceItem((DeviceListItem) variable);
        }
        else if (51 == variableId) {
            setHandler((DeviceListViewModel) variable);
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
                return onChangeDeviceItem((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDeviceItem(ObservableInt DeviceItemSignalStatus, int fieldId) {
        // Only a whole-value change (fieldId 0) of statusVisibility marks bit 0.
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
        int deviceItemSignalStatusValue = 0;
        int deviceItemLockIconValue = 0;
        java.lang.String deviceItemName = null;
        boolean deviceItemFavoriteValue = false;
        int deviceItemBackgroundColorValue = 0;
        telvelia.ivewer.app.devicelist.DeviceListItem deviceItem = mDeviceItem;
        int deviceItemMoreIconValue = 0;
        androidx.databinding.ObservableInt deviceItemSignalStatus = null;
        float widthDeviceItemFavoriteRootViewResourcesGetDimensionRootViewResourcesRootViewResourcesRootViewResourcesRootViewResourcesBorder = 0f;
        int deviceItemIcon = 0;

        // 0xb covers bits 0, 1 and 3, while 0xa covers only the item and full-rebind bits, so a
        // statusVisibility change alone skips rereading the plain fields. For example,
        // statusVisibility.set(View.GONE) sets 0x1; 0x1 & 0xa is zero, so only the signal icon is
        // updated.
        if ((dirtyFlags & 0xbL) != 0) {

            if ((dirtyFlags & 0xaL) != 0) {

                // A null item leaves every value at its default: a null name, selected false, and
                // 0 for the visibilities, icon and color.
                if (deviceItem != null) {
                    // read deviceItem.trackerVisibility
                    deviceItemLockIconValue = deviceItem.trackerVisibility;
                    // read deviceItem.iconRes
                    deviceItemIcon = deviceItem.iconRes;
                    // read deviceItem.text
                    deviceItemName = deviceItem.text;
                    // read deviceItem.selected
                    deviceItemFavoriteValue = deviceItem.selected;
                    // read deviceItem.backgroundColor
                    deviceItemBackgroundColorValue = deviceItem.backgroundColor;
                    // read deviceItem.progressVisibility
                    deviceItemMoreIconValue = deviceItem.progressVisibility;
                }
            }
            if ((dirtyFlags & 0xbL) != 0) {

                    // read deviceItem.statusVisibility
                    deviceItemSignalStatus = deviceItem != null ? deviceItem.statusVisibility : null;
                    // This runs on bit 0, 1 or 3. A replaced item therefore moves the listener to
                    // its new observable, or drops it when the item is null.
                    updateRegistration(0, deviceItemSignalStatus);

                if (deviceItemSignalStatus != null) {
                    // read deviceItem.statusVisibility.get()
                    deviceItemSignalStatusValue = deviceItemSignalStatus.get();
                }
            }


            // Selected rows get the border_bold dimension and others border_default. The width is
            // read from resources each time the item is rebound.
            if ((dirtyFlags & 0xaL) != 0) {

                    // read deviceItem.selected ? @dimen/border_bold : @dimen/border_default
                    widthDeviceItemFavoriteRootViewResourcesGetDimensionRootViewResourcesRootViewResourcesRootViewResourcesRootViewResourcesBorder = deviceItemFavoriteValue ? rootView.getResources().getDimension(R.dimen.border_bold) : rootView.getResources().getDimension(R.dimen.border_default);
            }
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // These static helpers take the values computed above. bindTypeface receives the whole
            // item, which may be null.
            telvelia.ivewer.app.devicelist.DeviceListItem.setViewHeight(this.rootView, widthDeviceItemFavoriteRootViewResourcesGetDimensionRootViewResourcesRootViewResourcesRootViewResourcesRootViewResourcesBorder);
            telvelia.mvaas.app.LoginActivity.setImageSource(this.cameraIcon, deviceItemIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, deviceItemName);
            telvelia.ivewer.app.devicelist.DeviceListItem.bindTypeface(this.nameText, deviceItem);
            this.lockIcon.setVisibility(deviceItemLockIconValue);
            this.moreIcon.setVisibility(deviceItemMoreIconValue);
            telvelia.mvaas.app.upgradefirmware.UpgradeItem.setBackground(this.itemLayout, deviceItemBackgroundColorValue);
        }
        // The thumbnail's tag is set to 2 only on a full rebind, since no other bit reaches this
        // test.
        if ((dirtyFlags & 0x8L) != 0) {
            this.thumbnailView.setTag(Integer.valueOf(2));
        }
        if ((dirtyFlags & 0xbL) != 0) {
            this.signalIcon.setVisibility(deviceItemSignalStatusValue);
        }
    }

    @Override
    public void setDeviceItem(@Nullable telvelia.ivewer.app.devicelist.DeviceListItem DeviceItem) {
        // Bit 1 marks the item as replaced, which rereads all its fields and re-registers
        // statusVisibility.
        this.mDeviceItem = DeviceItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setHandler(@Nullable telvelia.ivewer.app.devicelist.DeviceListViewModel Handler) {
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): deviceItem.statusVisibility
        flag 1 (0x2L): deviceItem
        flag 3 (0x8L): null
    flag mapping end*/
}
