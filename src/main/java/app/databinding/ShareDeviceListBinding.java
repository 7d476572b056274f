/*
 * Binds a ShareDeviceListController to a share-device list screen. The controller's observable
 * counts, flags and texts set the enabled state, visibility and text of the views, and four click
 * listeners forward taps to controller methods. Each observable change or controller change sets a
 * bit in mDirtyFlags under a lock and schedules a rebind. executeBindings snapshots and clears
 * those bits, recomputes only the expressions whose inputs changed and writes only the affected
 * views. Along the way it re-registers every observable it reads, so later changes come back
 * through onFieldChange.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.ShareDeviceListController;
import telvelia.mvaas.app.upgradefirmware.UpgradeItem;

public class ShareDeviceListBinding extends ShareDeviceListBindingBase  {

    /**
     * No layouts are included, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These are the views found by resource id rather than by binding tag, with the slots
        // 11–15 they take in the 16-entry array that mapBindings returns. The private constructor
        // casts those slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.empty, 11);
        sViewsWithIds.put(R.id.action_bar, 12);
        sViewsWithIds.put(androidx.media.R.id.title, 13);
        sViewsWithIds.put(R.id.button, 14);
        sViewsWithIds.put(R.id.list, 15);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Receives buttonText, the buttonColor value through UpgradeItem.setBackground, and a listener
     * that calls clearMessage.
     */
    @NonNull
    private final TextView mboundView10;
    /**
     * Shown whenever loading is true, suppressRefresh is true or the message is non-empty; GONE
     * otherwise.
     */
    @NonNull
    private final RelativeLayout mboundView4;
    /**
     * VISIBLE only while loading is true, GONE otherwise.
     */
    @NonNull
    private final ProgressBar mboundView5;
    /**
     * VISIBLE only while suppressRefresh is true.
     */
    @NonNull
    private final ImageView mboundView6;
    /**
     * VISIBLE only when the controller's message is non-empty; mboundView8 shows that message
     * text.
     */
    @NonNull
    private final LinearLayout mboundView7;
    @NonNull
    private final TextView mboundView8;
    /**
     * Its visibility is taken straight from messageVisibility, and its listener calls
     * dismissAndSubmit.
     */
    @NonNull
    private final TextView mboundView9;
    // cached click listeners
    private app.databinding.ShareDeviceListBinding.SelectAllHandler mControllerAcceptAllAndroidx0viewView;
    /**
     * Like the SelectAllHandler field above, each cached listener is created on the first bind
     * with a non-null controller. After that it is only re-pointed at the current controller.
     */
    private app.databinding.ShareDeviceListBinding.AddDeviceHandler mControllerSubmitSelectionsAndroidx0viewView;
    private app.databinding.ShareDeviceListBinding.RemoveDeviceHandler mControllerClearMessageAndroidx0viewView;
    private app.databinding.ShareDeviceListBinding.DetailHandler mControllerDismissAndSubmitAndroidx0viewView;
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and fills 16 slots: views 0–10 are found by their binding tags and
     * views 11–15 by the ids in sViewsWithIds.
     */
    public ShareDeviceListBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ShareDeviceListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 11 is the number of observable slots this binding can register, matching slots 0–10 used
        // by updateRegistration in executeBindings.
        super(bindingComponent, root, 11
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ListView) bindings[15]
            , (android.widget.TextView) bindings[13]
            );
        // The tags that mapBindings used to locate the bound views are cleared once the views have
        // been captured.
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.footer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ProgressBar) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        // Stores this binding on root so it can be looked up from the view later.
        setRootTag(root);
        // Schedules the first full bind; no controller value reaches the views until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x1000 alone matches every mask tested in
                // executeBindings, because each mask includes it, so everything is recomputed. It
                // also replaces the initial -1.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work while any bit is set. executeBindings clears all bits at its
            // start, and this binding has no contained bindings to check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 8 is the only variable id accepted, and it is the same id notified in setController. Any
        // other id returns false, so the caller knows the variable was not taken.
        if (8 == variableId) {
            setController((telvelia.mvaas.app.ShareDeviceListController) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setController(@Nullable telvelia.mvaas.app.ShareDeviceListController Controller) {
        // 0x800 is part of every mask in executeBindings. A new controller therefore makes all
        // expressions re-read from it and moves each registration to the new controller's
        // observables.
        this.mController = Controller;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        // Notifies listeners on this binding that the controller property changed, then schedules
        // a rebind.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 selectedCount, 1 acceptedCount,
        // 2 suppressRefresh, 3 message, 4 maxDevices, 5 buttonText, 6 loading, 7 totalCount, 8
        // buttonColor, 9 remainingSlots, 10 messageVisibility. Each handler sets bit 1 << slot, so
        // slot 9 sets 0x200. The casts hold because each slot is only ever registered with that
        // observable.
        switch (localFieldId) {
            case 0 :
                return onSelectionChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onDeviceCountChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onHasItemsChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onStatusTextChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onSelectedCountChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onTitleChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onEnabledChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onCountChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onMaxDevicesChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onLevelChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 10 :
                return onMaxChanged((androidx.databinding.ObservableInt) object, fieldId);
        }
        // Unknown slot: no bit is set and no rebind is requested.
        return false;
    }
    private boolean onSelectionChanged(androidx.databinding.ObservableInt controllerSelectedCount, int fieldId) {
        // fieldId 0 is the whole-value change that ObservableInt, ObservableBoolean and
        // ObservableField report from set(). Any other id returns false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onDeviceCountChanged(androidx.databinding.ObservableInt controllerAcceptedCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onHasItemsChanged(androidx.databinding.ObservableBoolean controllerSuppressRefresh, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onStatusTextChanged(androidx.databinding.ObservableField<java.lang.String> controllerMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onSelectedCountChanged(androidx.databinding.ObservableInt controllerMaxDevices, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onTitleChanged(androidx.databinding.ObservableField<java.lang.String> controllerButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onEnabledChanged(androidx.databinding.ObservableBoolean controllerLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onCountChanged(androidx.databinding.ObservableInt controllerTotalCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onMaxDevicesChanged(androidx.databinding.ObservableInt controllerButtonColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onLevelChanged(androidx.databinding.ObservableInt controllerAvailableSlots, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10's bit 0x400, together with 0x800 and 0x1000, forms the mask 0x1c00 that guards
     * messageVisibility.
     */
    private boolean onMaxChanged(androidx.databinding.ObservableInt controllerMessageVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock. A change that arrives during the bind sets fresh bits
        // and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass uses one controller even if setController runs meanwhile.
        ShareDeviceListController controller = mController;
        java.lang.String footerText;
        app.databinding.ShareDeviceListBinding.SelectAllHandler controllerAcceptAll;
        int messageLayoutVisibility;
        java.lang.String controllerButtonTextValue;
        int controllerButtonColorValue;
        int controllerMessageVisibilityValue;
        app.databinding.ShareDeviceListBinding.AddDeviceHandler controllerSubmitSelections;
        boolean hasMessage;
        boolean controllerLoadingValue;
        boolean controllerSuppressRefreshValue;
        boolean controllerAvailableSlotsGreaterThanControllerAcceptedCount;
        boolean hasSelection;
        app.databinding.ShareDeviceListBinding.DetailHandler controllerDismissAndSubmit;
        app.databinding.ShareDeviceListBinding.RemoveDeviceHandler controllerClearMessage;
        int suppressRefreshVisibility;
        ObservableBoolean controllerSuppressRefresh;
        int loadingVisibility;
        ObservableField<java.lang.String> controllerMessage;
        java.lang.String controllerMessageValue;

        // The low 13 bits are inputs: 0x1–0x400 are observable slots 0–10, 0x800 is the controller
        // and 0x1000 is invalidateAll. Bits from 0x2000 up are only set inside this method, to
        // record which side of a condition was taken. For example, loading true sets 0x1000000 and
        // loading false sets 0x800000.
        if ((dirtyFlags & 0x1fffL) != 0) {
            // Each mask is 0x1800 plus the bits of every input of the expression; 0x1801 covers
            // only selectedCount. A null controller or field counts as 0, so hasSelection is
            // false.
            if ((dirtyFlags & 0x1801L) != 0) {
                // read controller.selectedCount
                ObservableInt controllerSelectedCount = (controller != null) ? controller.selectedCount : null;
                updateRegistration(0, controllerSelectedCount);
                // read controller.selectedCount.get() > 0
                hasSelection = ((controllerSelectedCount != null) ? controllerSelectedCount.get() : 0) > 0;
            } else {
                hasSelection = false;
            }
            int controllerAcceptedCountValue;
            // 0x1a82 adds slots 9 and 7 to slot 1. acceptedCount is compared with remainingSlots
            // below, and that comparison gates the totalCount read, so a change to any of the
            // three refreshes the title's enabled state.
            if ((dirtyFlags & 0x1a82L) != 0) {
                // read controller.acceptedCount
                ObservableInt controllerAcceptedCount = (controller != null) ? controller.acceptedCount : null;
                updateRegistration(1, controllerAcceptedCount);
                controllerAcceptedCountValue = (controllerAcceptedCount != null) ? controllerAcceptedCount.get() : 0;
            } else {
                controllerAcceptedCountValue = 0;
            }
            // 0x4000 or 0x2000 records whether suppressRefresh is true, and mboundView6 gets
            // VISIBLE or GONE from the same value.
            if ((dirtyFlags & 0x1804L) != 0) {
                // read controller.suppressRefresh
                controllerSuppressRefresh = (controller != null) ? controller.suppressRefresh : null;
                updateRegistration(2, controllerSuppressRefresh);
                controllerSuppressRefreshValue = (controllerSuppressRefresh != null) ? controllerSuppressRefresh.get() : false;
                if ((dirtyFlags & 0x1804L) != 0) {
                    if (controllerSuppressRefreshValue) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // read controller.suppressRefresh.get() ? View.VISIBLE : View.GONE
                suppressRefreshVisibility = controllerSuppressRefreshValue ? android.view.View.VISIBLE : android.view.View.GONE;
            } else {
                // Defaults for an unchanged suppressRefresh. If the loading OR below needs the
                // real value, the 0x800000 step re-reads it.
                controllerSuppressRefresh = null;
                suppressRefreshVisibility = 0;
                controllerSuppressRefreshValue = false;
            }
            // Listeners are rebuilt only when the controller changed or invalidateAll ran. With a
            // null controller all four stay null, so the views lose their click listeners.
            if ((dirtyFlags & 0x1800L) != 0 && controller != null) {
                // read controller::acceptAll
                controllerAcceptAll = ((mControllerAcceptAllAndroidx0viewView == null) ? (mControllerAcceptAllAndroidx0viewView = new SelectAllHandler()) : mControllerAcceptAllAndroidx0viewView).setValue(controller);
                // read controller::submitSelections
                controllerSubmitSelections = ((mControllerSubmitSelectionsAndroidx0viewView == null) ? (mControllerSubmitSelectionsAndroidx0viewView = new AddDeviceHandler()) : mControllerSubmitSelectionsAndroidx0viewView).setValue(controller);
                // read controller::clearMessage
                controllerClearMessage = ((mControllerClearMessageAndroidx0viewView == null) ? (mControllerClearMessageAndroidx0viewView = new RemoveDeviceHandler()) : mControllerClearMessageAndroidx0viewView).setValue(controller);
                // read controller::dismissAndSubmit
                controllerDismissAndSubmit = ((mControllerDismissAndSubmitAndroidx0viewView == null) ? (mControllerDismissAndSubmitAndroidx0viewView = new DetailHandler()) : mControllerDismissAndSubmitAndroidx0viewView).setValue(controller);
            } else {
                controllerDismissAndSubmit = null;
                controllerSubmitSelections = null;
                controllerClearMessage = null;
                controllerAcceptAll = null;
            }
            // TextUtils.isEmpty treats null and zero-length text as no message, so mboundView7 is
            // VISIBLE only for real text.
            if ((dirtyFlags & 0x1808L) != 0) {
                // read controller.message
                controllerMessage = (controller != null) ? controller.message : null;
                updateRegistration(3, controllerMessage);
                controllerMessageValue = (controllerMessage != null) ? controllerMessage.get() : null;
                // read !TextUtils.isEmpty(controller.message.get())
                hasMessage = !TextUtils.isEmpty(controllerMessageValue);
                if ((dirtyFlags & 0x1808L) != 0) {
                    if (hasMessage) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                messageLayoutVisibility = hasMessage ? android.view.View.VISIBLE : android.view.View.GONE;
            } else {
                controllerMessage = null;
                controllerMessageValue = null;
                messageLayoutVisibility = 0;
                hasMessage = false;
            }
            int controllerMaxDevicesValue;
            // The maxDevices mask includes slot 9 because the footer text formats remainingSlots
            // and maxDevices together.
            if ((dirtyFlags & 0x1a10L) != 0) {
                // read controller.maxDevices
                ObservableInt controllerMaxDevices = (controller != null) ? controller.maxDevices : null;
                updateRegistration(4, controllerMaxDevices);
                controllerMaxDevicesValue = (controllerMaxDevices != null) ? controllerMaxDevices.get() : 0;
            } else {
                controllerMaxDevicesValue = 0;
            }
            if ((dirtyFlags & 0x1820L) != 0) {
                // read controller.buttonText
                ObservableField<java.lang.String> controllerButtonText = (controller != null) ? controller.buttonText : null;
                updateRegistration(5, controllerButtonText);
                controllerButtonTextValue = (controllerButtonText != null) ? controllerButtonText.get() : null;
            } else {
                controllerButtonTextValue = null;
            }
            // loading is read when loading, suppressRefresh or message changed (0x184c), because
            // mboundView4's visibility combines all three and loading short-circuits that OR.
            // 0x40000/0x20000 and 0x1000000/0x800000 record its value for the two uses.
            if ((dirtyFlags & 0x184cL) != 0) {
                // read controller.loading
                ObservableBoolean controllerLoading = (controller != null) ? controller.loading : null;
                updateRegistration(6, controllerLoading);
                controllerLoadingValue = (controllerLoading != null) ? controllerLoading.get() : false;
                if ((dirtyFlags & 0x1840L) != 0) {
                    if (controllerLoadingValue) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                if ((dirtyFlags & 0x184cL) != 0) {
                    if (controllerLoadingValue) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                // read controller.loading.get() ? View.VISIBLE : View.GONE
                if ((dirtyFlags & 0x1840L) != 0 && !controllerLoadingValue) {
                    loadingVisibility = android.view.View.GONE;
                } else {
                    loadingVisibility = android.view.View.VISIBLE;
                }
            } else {
                controllerLoadingValue = false;
                loadingVisibility = 0;
            }
            if ((dirtyFlags & 0x1900L) != 0) {
                // read controller.buttonColor
                ObservableInt controllerButtonColor = (controller != null) ? controller.buttonColor : null;
                updateRegistration(8, controllerButtonColor);
                controllerButtonColorValue = (controllerButtonColor != null) ? controllerButtonColor.get() : 0;
            } else {
                controllerButtonColorValue = 0;
            }
            // remainingSlots feeds two results: the footer string, which also needs maxDevices,
            // and the slots > acceptedCount test for the title. Its mask 0x1a92 is the union of
            // their masks, 0x1a10 and 0x1a82.
            if ((dirtyFlags & 0x1a92L) != 0) {
                // read controller.availableSlots
                ObservableInt controllerAvailableSlots = (controller != null) ? controller.remainingSlots : null;
                updateRegistration(9, controllerAvailableSlots);
                int controllerAvailableSlotsValue = (controllerAvailableSlots != null) ? controllerAvailableSlots.get() : 0;
                // Example: remainingSlots 3 and maxDevices 5 format the resource string with 3 and
                // then 5, in that order.
                if ((dirtyFlags & 0x1a10L) != 0) {
                    // read String.format(@string/You_can_add_x_devices_maximum_x_devices, availableSlots, maxDevices)
                    footerText = java.lang.String.format(footer.getResources().getString(R.string.You_can_add_x_devices_maximum_x_devices),
                            Integer.valueOf(controllerAvailableSlotsValue), Integer.valueOf(controllerMaxDevicesValue));
                } else {
                    footerText = null;
                }
                // Example: remainingSlots 3 and acceptedCount 1 give true and set 0x100000; 1 and
                // 1 give false and set 0x80000.
                if ((dirtyFlags & 0x1a82L) != 0) {
                    // read controller.availableSlots.get() > controller.acceptedCount.get()
                    controllerAvailableSlotsGreaterThanControllerAcceptedCount = controllerAvailableSlotsValue > controllerAcceptedCountValue;
                    if ((dirtyFlags & 0x1a82L) != 0) {
                        if (controllerAvailableSlotsGreaterThanControllerAcceptedCount) {
                                dirtyFlags |= 0x100000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                        }
                    }
                } else {
                    controllerAvailableSlotsGreaterThanControllerAcceptedCount = false;
                }
            } else {
                footerText = null;
                controllerAvailableSlotsGreaterThanControllerAcceptedCount = false;
            }
            // The int is kept as-is and later used directly as a View visibility.
            if ((dirtyFlags & 0x1c00L) != 0) {
                // read controller.messageVisibility
                ObservableInt controllerMessageVisibility = (controller != null) ? controller.messageVisibility : null;
                updateRegistration(10, controllerMessageVisibility);
                controllerMessageVisibilityValue = (controllerMessageVisibility != null) ? controllerMessageVisibility.get() : 0;
            } else {
                controllerMessageVisibilityValue = 0;
            }
        } else {
            // Nothing is dirty, so every guarded write below is skipped and these defaults never
            // reach a view.
            controllerButtonTextValue = null;
            controllerAcceptAll = null;
            footerText = null;
            controllerDismissAndSubmit = null;
            controllerClearMessage = null;
            controllerSubmitSelections = null;
            controllerMessageValue = null;
            controllerSuppressRefresh = null;
            controllerMessage = null;
            controllerLoadingValue = false;
            controllerButtonColorValue = 0;
            hasSelection = false;
            controllerAvailableSlotsGreaterThanControllerAcceptedCount = false;
            suppressRefreshVisibility = 0;
            loadingVisibility = 0;
            controllerMessageVisibilityValue = 0;
            controllerSuppressRefreshValue = false;
            hasMessage = false;
            messageLayoutVisibility = 0;
        }
        // 0x800000 means loading is false, so loading || suppressRefresh depends only on
        // suppressRefresh, which the block above skipped when just loading or message changed.
        // Re-reading it and re-registering slot 2 keeps the OR correct and keeps suppressRefresh
        // observed. Example: loading flips to false while suppressRefresh is true; without this
        // read the OR would use the default false.
        if ((dirtyFlags & 0x800000L) != 0) {
            // read controller.suppressRefresh.get() when not loading
            if (controller != null) {
                controllerSuppressRefresh = controller.suppressRefresh;
            }
            updateRegistration(2, controllerSuppressRefresh);
            if (controllerSuppressRefresh != null) {
                controllerSuppressRefreshValue = controllerSuppressRefresh.get();
            }
            if ((dirtyFlags & 0x1804L) != 0) {
                if (controllerSuppressRefreshValue) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
        }
        boolean titleEnabled;
        // totalCount is read and observed only when remainingSlots > acceptedCount held
        // (0x100000). Example: slots 3, accepted 1 and totalCount 5 enable the title; totalCount
        // 0, or slots 1 with accepted 1, disable it.
        if ((dirtyFlags & 0x100000L) != 0) {
            // read controller.totalCount.get() > 0
            ObservableInt controllerTotalCount = (controller != null) ? controller.totalCount : null;
            updateRegistration(7, controllerTotalCount);
            titleEnabled = ((controllerTotalCount != null) ? controllerTotalCount.get() : 0) > 0;
        } else {
            titleEnabled = false;
        }
        // The title can be enabled only if the slots > acceptedCount test ran in this pass and
        // passed.
        if ((dirtyFlags & 0x1a82L) == 0 || !controllerAvailableSlotsGreaterThanControllerAcceptedCount) {
            titleEnabled = false;
        }
        boolean loadingOrSuppressRefresh;
        if ((dirtyFlags & 0x184cL) != 0) {
            // read controller.loading.get() || controller.suppressRefresh.get()
            loadingOrSuppressRefresh = controllerLoadingValue ? true : controllerSuppressRefreshValue;
            if ((dirtyFlags & 0x184cL) != 0) {
                if (loadingOrSuppressRefresh) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
        } else {
            loadingOrSuppressRefresh = false;
        }
        // 0x2000000 means neither loading nor suppressRefresh is true, so content visibility
        // hinges on the message. The message is re-read and re-registered in case only loading or
        // suppressRefresh changed this pass.
        if ((dirtyFlags & 0x2000000L) != 0) {
            // read !TextUtils.isEmpty(controller.message.get()) when neither loading nor suppressing refresh
            if (controller != null) {
                controllerMessage = controller.message;
            }
            updateRegistration(3, controllerMessage);
            if (controllerMessage != null) {
                controllerMessageValue = controllerMessage.get();
            }
            hasMessage = !TextUtils.isEmpty(controllerMessageValue);
            if ((dirtyFlags & 0x1808L) != 0) {
                if (hasMessage) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
        }
        int contentVisibility;
        if ((dirtyFlags & 0x184cL) != 0) {
            // Example: loading false, suppressRefresh false and a null message give GONE; any one
            // of them true or non-empty gives VISIBLE.
            boolean showContent = loadingOrSuppressRefresh ? true : hasMessage;
            if ((dirtyFlags & 0x184cL) != 0) {
                if (showContent) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            contentVisibility = showContent ? android.view.View.VISIBLE : android.view.View.GONE;
        } else {
            contentVisibility = 0;
        }
        // Each view write uses the same mask as the value it takes, so a view is touched only when
        // one of its inputs, the controller or invalidateAll changed.
        if ((dirtyFlags & 0x1a82L) != 0) {
            this.title.setEnabled(titleEnabled);
        }
        // With a null controller these pass null and remove the click listeners.
        if ((dirtyFlags & 0x1800L) != 0) {
            this.title.setOnClickListener(controllerAcceptAll);
            this.subtitle.setOnClickListener(controllerSubmitSelections);
            this.mboundView10.setOnClickListener(controllerClearMessage);
            this.mboundView9.setOnClickListener(controllerDismissAndSubmit);
        }
        if ((dirtyFlags & 0x1801L) != 0) {
            this.subtitle.setEnabled(hasSelection);
        }
        if ((dirtyFlags & 0x1a10L) != 0) {
            this.footer.setText(footerText);
        }
        if ((dirtyFlags & 0x1900L) != 0) {
            // The buttonColor int is applied to mboundView10 through UpgradeItem's static
            // setBackground.
            UpgradeItem.setBackground(this.mboundView10, controllerButtonColorValue);
        }
        if ((dirtyFlags & 0x1820L) != 0) {
            // TextViewBindingAdapter.setText skips the write when the text is unchanged.
            TextViewBindingAdapter.setText(this.mboundView10, controllerButtonTextValue);
        }
        if ((dirtyFlags & 0x184cL) != 0) {
            this.mboundView4.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0x1840L) != 0) {
            this.mboundView5.setVisibility(loadingVisibility);
        }
        if ((dirtyFlags & 0x1804L) != 0) {
            this.mboundView6.setVisibility(suppressRefreshVisibility);
        }
        if ((dirtyFlags & 0x1808L) != 0) {
            this.mboundView7.setVisibility(messageLayoutVisibility);
            TextViewBindingAdapter.setText(this.mboundView8, controllerMessageValue);
        }
        if ((dirtyFlags & 0x1c00L) != 0) {
            // messageVisibility is passed through unchanged, so it must hold a View visibility
            // constant; with no controller it is 0, which is View.VISIBLE.
            this.mboundView9.setVisibility(controllerMessageVisibilityValue);
        }
    }
    // Listener Stub Implementations
    public static class SelectAllHandler implements android.view.View.OnClickListener{
        /**
         * The controller that taps are forwarded to; it is replaced by setValue on each rebind
         * that rebuilds listeners.
         */
        private telvelia.mvaas.app.ShareDeviceListController value;
        /**
         * Returns null for a null controller, so the view gets no listener rather than one that
         * would dereference null.
         */
        public SelectAllHandler setValue(telvelia.mvaas.app.ShareDeviceListController value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the tapped view to the controller's acceptAll.
            this.value.acceptAll(arg0);
        }
    }
    public static class AddDeviceHandler implements android.view.View.OnClickListener{
        private telvelia.mvaas.app.ShareDeviceListController value;
        /**
         * Same null-to-null rule as SelectAllHandler.setValue.
         */
        public AddDeviceHandler setValue(telvelia.mvaas.app.ShareDeviceListController value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the tapped view to submitSelections.
            this.value.submitSelections(arg0);
        }
    }
    public static class RemoveDeviceHandler implements android.view.View.OnClickListener{
        private telvelia.mvaas.app.ShareDeviceListController value;
        public RemoveDeviceHandler setValue(telvelia.mvaas.app.ShareDeviceListController value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the tapped view to clearMessage; this listener sits on mboundView10.
            this.value.clearMessage(arg0);
        }
    }
    public static class DetailHandler implements android.view.View.OnClickListener{
        private telvelia.mvaas.app.ShareDeviceListController value;
        public DetailHandler setValue(telvelia.mvaas.app.ShareDeviceListController value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the tapped view to dismissAndSubmit; this listener sits on mboundView9.
            this.value.dismissAndSubmit(arg0);
        }
    }
}
