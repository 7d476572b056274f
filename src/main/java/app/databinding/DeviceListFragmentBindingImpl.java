/*
 * Binds a DeviceListViewModel2 to the device list views using a bit set in mDirtyFlags. setDevice
 * and the property-change callbacks set bits, and executeBindings later copies and clears them,
 * then updates only the views whose bits are set. Two observer slots are used: slot 0 watches the
 * model and slot 1 watches its searchActive ObservableBoolean. onFieldChange routes each slot to a
 * handler that maps a property id to one bit. Bit 0x10000 means a full rebind and 0x1 means a new
 * model, and every update mask contains both. The two nested listener classes forward clicks to
 * the model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.devicelist.DeviceListViewModel2;

public class DeviceListFragmentBindingImpl extends DeviceListFragmentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // There are no included layouts, so mapBindings receives a null includes table.
    sIncludes = null;
    // These views are found by id and go into fixed slots 16 to 18 of the bindings array. Slots 0
    // to 15 are filled from the layout's binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.search_img, 16);
    sViewsWithIds.put(R.id.layout_search_result, 17);
    sViewsWithIds.put(R.id.btn_all, 18);
  }
  /**
   * Each listener object is created on first use and reused on later rebinds. executeBindings only
   * changes the model it forwards to.
   */
  private CancelClickListener mVmDeviceOnClickCancelAndroidViewViewOnClickListener;
  private ActionClickListener mVmDeviceOnClickClearSearchAndroidViewViewOnClickListener;

  /**
   * This header view is kept only by this class, because the base binding has no field for it. It
   * is taken from bindings slot 10.
   */
  @NonNull
  private final TextView headerText;

  /**
   * The field starts with every bit set, and the constructor's invalidateAll narrows it to the
   * full-rebind bit 0x10000.
   */
  private long mDirtyFlags = -1L;
  public DeviceListFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root's view tree into a 19-slot array, indexed 0 to 18, which the
    // private constructor unpacks.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }
  private DeviceListFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A localFieldCount of 2 reserves observer slots 0 and 1, which updateRegistration and
    // onFieldChange use. Each cast takes the array slot for the matching constructor parameter;
    // for example, slot 0 is the root RelativeLayout.
    super(bindingComponent, root, 2
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.RadioButton) bindings[18]
        , (android.widget.RadioButton) bindings[14]
        , (android.widget.RadioButton) bindings[13]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ListView) bindings[15]
        , (android.widget.GridView) bindings[11]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[17]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.RadioGroup) bindings[12]
        , (com.telvelia.view.AdvanceEditText) bindings[4]
        , (android.widget.ImageView) bindings[16]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[2]
        );
    // Clearing the tags removes the markers mapBindings used to locate these views.
    this.contentLayout.setTag(null);
    this.radioListMode.setTag(null);
    this.radioGridMode.setTag(null);
    this.titleText.setTag(null);
    this.searchImage.setTag(null);
    this.listView.setTag(null);
    this.gridView.setTag(null);
    this.emptyLayout.setTag(null);
    this.progressLayout.setTag(null);
    this.rootLayout.setTag(null);
    this.headerText = (android.widget.TextView) bindings[10];
    this.headerText.setTag(null);
    this.viewModeGroup.setTag(null);
    this.searchInput.setTag(null);
    this.countText.setTag(null);
    this.statusText.setTag(null);
    this.nameText.setTag(null);
    // setRootTag links the root view to this binding, and invalidateAll schedules the first full
    // bind.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10000 marks every binding as dirty
        mDirtyFlags = 0x10000L;
    }
    // requestRebind schedules executeBindings rather than running it at once, so several
    // invalidations can collapse into one pass.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero bit, including the full-rebind bit set at construction, counts as pending
        // work.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 14 is the model's property id, the same id that setDevice announces through
    // notifyPropertyChanged. Any other id returns false, so the caller knows the variable was not
    // taken.
    if (14 == variableId) {
      setDevice((DeviceListViewModel2) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setDevice(@Nullable DeviceListViewModel2 Device) {
    // Observes the model in slot 0 so its property notifications arrive in onFieldChange. Setting
    // a new model moves the observer to the new object.
    updateRegistration(0, Device);
    this.mDevice = Device;
    synchronized(this) {
      // Bit 0x1 appears in every update mask, so a new model refreshes every view value, listener
      // and adapter call.
      mDirtyFlags |= 0x1L;
    }
    // Notifies observers of this binding that its device property changed, then schedules the
    // rebind.
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration: 0 for the model and 1 for its
    // searchActive flag. Other slots report no change.
    switch (localFieldId) {
      case 0 :
        return onChangeVmDevice((DeviceListViewModel2) object, fieldId);
      case 1 :
        return onChangeVmDeviceSearchActive((ObservableBoolean) object, fieldId);
    }
    return false;
  }
  // fieldId values are property ids of the generated BR class
  private boolean onChangeVmDevice(DeviceListViewModel2 VmDevice, int fieldId) {
    // fieldId 0 is the whole-object notification and reuses the new-model bit, so every value is
    // re-read.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 2) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == 48) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == 24) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == 38) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == 20) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    else if (fieldId == 33) {
      synchronized(this) {
          mDirtyFlags |= 0x80L;
      }
      return true;
    }
    else if (fieldId == 37) {
      synchronized(this) {
          mDirtyFlags |= 0x100L;
      }
      return true;
    }
    else if (fieldId == 47) {
      synchronized(this) {
          mDirtyFlags |= 0x200L;
      }
      return true;
    }
    else if (fieldId == 32) {
      synchronized(this) {
          mDirtyFlags |= 0x400L;
      }
      return true;
    }
    else if (fieldId == 19) {
      synchronized(this) {
          mDirtyFlags |= 0x800L;
      }
      return true;
    }
    else if (fieldId == 36) {
      synchronized(this) {
          mDirtyFlags |= 0x1000L;
      }
      return true;
    }
    else if (fieldId == 45) {
      synchronized(this) {
          mDirtyFlags |= 0x2000L;
      }
      return true;
    }
    else if (fieldId == 44) {
      synchronized(this) {
          mDirtyFlags |= 0x4000L;
      }
      return true;
    }
    else if (fieldId == 11) {
      synchronized(this) {
          mDirtyFlags |= 0x8000L;
      }
      return true;
    }
    // Ids not listed return false, which tells the library this change needs no rebind.
    return false;
  }
  private boolean onChangeVmDeviceSearchActive(ObservableBoolean VmDeviceSearchActive, int fieldId) {
    // Only a change to the flag's own value (id 0) matters. It sets 0x2, which appears only in
    // mask 0x10003, the mask used for searchActive and bindViewModel.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The bits are copied and cleared under the lock, so a change that arrives during this pass
      // sets fresh bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // These are the defaults when the model is null or a value is not re-read: visibility 0
    // (View.VISIBLE), false flags, and null text and listeners.
    int vmDeviceHintVisibility = 0;
    boolean vmDeviceSearchActive = false;
    int vmDeviceResultListVisibility = 0;
    int vmDeviceListFooterVisibility = 0;
    DeviceListViewModel2 vmDevice = mDevice;
    int vmDeviceToolbarVisibility = 0;
    int vmDeviceStatusVisibility = 0;
    int vmDeviceClearButtonVisibility = 0;
    java.lang.String vmDeviceSearchText = null;
    int vmDeviceBreadcrumbVisibility = 0;
    int vmDeviceNoResultVisibility = 0;
    boolean vmDeviceServerItemsPresent = false;
    java.lang.String vmDeviceTitle = null;
    boolean vmDeviceCameraItemsPresent = false;
    int vmDeviceLoadingVisibility = 0;
    CancelClickListener vmDeviceOnClickCancelAndroidViewViewOnClickListener = null;
    ActionClickListener vmDeviceOnClickClearSearchAndroidViewViewOnClickListener = null;
    int vmDeviceHeaderVisibility = 0;
    ObservableBoolean vmDeviceSearchActive1 = null;

    // 0x1ffff covers all 17 bits, so a pass with no bits set reads nothing.
    if ((dirtyFlags & 0x1ffffL) != 0) {
        // Each mask combines the full-rebind bit, the new-model bit and one property bit. For
        // example, 0x10005 is 0x10000, 0x4 and 0x1 together, so hint visibility is re-read only
        // for those three causes.
        if (((dirtyFlags & 0x10005L) != 0)) {
            if (vmDevice != null) {
                // read vmDevice.hintVisibility
                vmDeviceHintVisibility = vmDevice.getHintVisibility();
            }
        }
        if (((dirtyFlags & 0x18001L) != 0)) {
            if (vmDevice != null) {
                // read vmDevice.resultListVisibility
                vmDeviceResultListVisibility = vmDevice.getResultListVisibility();
            }
        }
        if (((dirtyFlags & 0x10801L) != 0)) {
            if (vmDevice != null) {
                // read vmDevice.listFooterVisibility
                vmDeviceListFooterVisibility = vmDevice.getListFooterVisibility();
            }
        }
        if (((dirtyFlags & 0x10101L) != 0)) {
            if (vmDevice != null) {
                // read vmDevice.toolbarVisibility
                vmDeviceToolbarVisibility = vmDevice.getToolbarVisibility();
            }
        }
        if (((dirtyFlags & 0x10041L) != 0)) {
            if (vmDevice != null) {
                // read vmDevice.clearButtonVisibility
                vmDeviceClearButtonVisibility = vmDevice.getClearButtonVisibility();
            }
        }
        if (((dirtyFlags & 0x10011L) != 0)) {
            if (vmDevice != null) {
                // read vmDevice.breadcrumbVisibility
                vmDeviceBreadcrumbVisibility = vmDevice.getBreadcrumbVisibility();
            }
        }
        if (((dirtyFlags & 0x10081L) != 0)) {
            if (vmDevice != null) {
                // read vmDevice.noResultVisibility
                vmDeviceNoResultVisibility = vmDevice.getNoResultVisibility();
            }
        }
        // searchActive is keyed on bit 0x2 from slot 1 instead of a model property bit. It is also
        // re-read whenever the model changes.
        if (((dirtyFlags & 0x10003L) != 0)) {

                if (vmDevice != null) {
                    // read vmDevice.searchActive
                    vmDeviceSearchActive1 = vmDevice.searchActive;
                }
                // Points slot 1 at whichever ObservableBoolean the current model holds, so a later
                // toggle reaches onChangeVmDeviceSearchActive.
                updateRegistration(1, vmDeviceSearchActive1);


                if (vmDeviceSearchActive1 != null) {
                    // read vmDevice.searchActive.get()
                    vmDeviceSearchActive = vmDeviceSearchActive1.get();
                }
        }
        if (((dirtyFlags & 0x12001L) != 0)) {
            if (vmDevice != null) {
                // read vmDevice.serverItemsPresent
                vmDeviceServerItemsPresent = vmDevice.getServerItemsPresent();
            }
        }
        if (((dirtyFlags & 0x14001L) != 0)) {
            if (vmDevice != null) {
                // read vmDevice.cameraItemsPresent
                vmDeviceCameraItemsPresent = vmDevice.getCameraItemsPresent();
            }
        }
        // When the model is null, both listener locals stay null, and the views below receive null
        // click listeners.
        if (((dirtyFlags & 0x10001L) != 0)) {
            if (vmDevice != null) {
                // read vmDevice::onClickCancel
                vmDeviceOnClickCancelAndroidViewViewOnClickListener = (((mVmDeviceOnClickCancelAndroidViewViewOnClickListener == null) ? (mVmDeviceOnClickCancelAndroidViewViewOnClickListener = new CancelClickListener()) : mVmDeviceOnClickCancelAndroidViewViewOnClickListener).setValue(vmDevice));
                // read vmDevice::onClickClearSearch
                vmDeviceOnClickClearSearchAndroidViewViewOnClickListener = (((mVmDeviceOnClickClearSearchAndroidViewViewOnClickListener == null) ? (mVmDeviceOnClickClearSearchAndroidViewViewOnClickListener = new ActionClickListener()) : mVmDeviceOnClickClearSearchAndroidViewViewOnClickListener).setValue(vmDevice));
            }
        }
        if (((dirtyFlags & 0x10021L) != 0)) {
            if (vmDevice != null) {
                // read vmDevice.searchText
                vmDeviceSearchText = vmDevice.getSearchText();
            }
        }
        if (((dirtyFlags & 0x10401L) != 0)) {
            if (vmDevice != null) {
                // read vmDevice.headerVisibility
                vmDeviceHeaderVisibility = vmDevice.getHeaderVisibility();
            }
        }
        if (((dirtyFlags & 0x11001L) != 0)) {
            if (vmDevice != null) {
                // read vmDevice.loadingVisibility
                vmDeviceLoadingVisibility = vmDevice.getLoadingVisibility();
            }
        }
        if (((dirtyFlags & 0x10201L) != 0)) {
            if (vmDevice != null) {
                // read vmDevice.statusVisibility
                vmDeviceStatusVisibility = vmDevice.getStatusVisibility();
            }
        }
        if (((dirtyFlags & 0x10009L) != 0)) {
            if (vmDevice != null) {
                // read vmDevice.title
                vmDeviceTitle = vmDevice.getTitle();
            }
        }
    }
    // This second phase writes the values read above. It uses the same masks, so a view is touched
    // only when its source may have changed.
    if ((dirtyFlags & 0x10005L) != 0) {
        this.contentLayout.setVisibility(vmDeviceHintVisibility);
    }
    if ((dirtyFlags & 0x14001L) != 0) {
        this.radioListMode.setEnabled(vmDeviceCameraItemsPresent);
    }
    if ((dirtyFlags & 0x12001L) != 0) {
        this.radioGridMode.setEnabled(vmDeviceServerItemsPresent);
    }
    // The static DeviceListViewModel2 bind methods receive the model even when it is null. They
    // run only on a full rebind or a new model, never on a single property change.
    if ((dirtyFlags & 0x10001L) != 0) {
        this.titleText.setOnClickListener(vmDeviceOnClickCancelAndroidViewViewOnClickListener);
        this.searchImage.setOnClickListener(vmDeviceOnClickClearSearchAndroidViewViewOnClickListener);
        DeviceListViewModel2.bindListItems(this.listView, vmDevice);
        DeviceListViewModel2.bindListItemClick(this.listView, vmDevice);
        DeviceListViewModel2.bindGrid(this.gridView, vmDevice);
        DeviceListViewModel2.bindGridItemClick(this.gridView, vmDevice);
        DeviceListViewModel2.bindCheckChange(this.viewModeGroup, vmDevice);
        DeviceListViewModel2.bindSearchText(this.searchInput, vmDevice);
    }
    if ((dirtyFlags & 0x10041L) != 0) {
        this.searchImage.setVisibility(vmDeviceClearButtonVisibility);
    }
    if ((dirtyFlags & 0x18001L) != 0) {
        this.listView.setVisibility(vmDeviceResultListVisibility);
    }
    if ((dirtyFlags & 0x10801L) != 0) {
        this.gridView.setVisibility(vmDeviceListFooterVisibility);
    }
    if ((dirtyFlags & 0x10101L) != 0) {
        this.emptyLayout.setVisibility(vmDeviceToolbarVisibility);
    }
    // bindViewModel receives both the model and the unwrapped searchActive value, so it reruns
    // when either of them changes.
    if ((dirtyFlags & 0x10003L) != 0) {
        DeviceListViewModel2.bindViewModel(this.emptyLayout, vmDevice, vmDeviceSearchActive);
    }
    if ((dirtyFlags & 0x10011L) != 0) {
        this.progressLayout.setVisibility(vmDeviceBreadcrumbVisibility);
    }
    if ((dirtyFlags & 0x10401L) != 0) {
        this.headerText.setVisibility(vmDeviceHeaderVisibility);
    }
    if ((dirtyFlags & 0x11001L) != 0) {
        this.viewModeGroup.setVisibility(vmDeviceLoadingVisibility);
    }
    if ((dirtyFlags & 0x10021L) != 0) {
        // TextViewBindingAdapter.setText skips the write when the text is unchanged, so an echo of
        // the user's own input does not reset searchInput.
        TextViewBindingAdapter.setText(this.searchInput, vmDeviceSearchText);
    }
    if ((dirtyFlags & 0x10081L) != 0) {
        this.countText.setVisibility(vmDeviceNoResultVisibility);
    }
    if ((dirtyFlags & 0x10201L) != 0) {
        this.statusText.setVisibility(vmDeviceStatusVisibility);
    }
    if ((dirtyFlags & 0x10009L) != 0) {
        TextViewBindingAdapter.setText(this.nameText, vmDeviceTitle);
    }
}
// Listener Stub Implementations
public static class ActionClickListener implements android.view.View.OnClickListener{
    /**
     * This is the model the listener forwards to. executeBindings calls setValue only with a
     * non-null model.
     */
    private DeviceListViewModel2 value;
    public ActionClickListener setValue(DeviceListViewModel2 value) {
        this.value = value;
        // Returning null for a null model lets the caller install no listener at all.
        return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
        // Passes the clicked view to the model's onClickClearSearch. This listener is installed on
        // searchImage.
        this.value.onClickClearSearch(arg0); 
    }
}
/**
 * Follows the same pattern as ActionClickListener but forwards clicks to onClickCancel. It is
 * installed on titleText.
 */
public static class CancelClickListener implements android.view.View.OnClickListener{
    private DeviceListViewModel2 value;
    public CancelClickListener setValue(DeviceListViewModel2 value) {
        this.value = value;
        return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
        this.value.onClickCancel(arg0); 
    }
}
}
