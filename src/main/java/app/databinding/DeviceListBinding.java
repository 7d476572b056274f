/*
 * Connects the device-list screen's views to a DeviceListViewModel and keeps them in step with it.
 * The constructor pulls 25 views out of the inflated layout, clears their binding tags and
 * schedules a first full bind. Changes arrive through setViewModel or onFieldChange, which each
 * set bits in the shared dirtyFlags word under the object lock and then request a rebind.
 * executeBindings takes and clears that word, re-reads only the view-model values whose bits are
 * set, re-registers their observers and pushes the results into views. The two radio buttons are
 * two-way: their checked state is read from, and written back to, the static
 * DeviceListViewModel.modeOff and modeOn observables, whichever view model is bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.devicelist.DeviceListViewModel;

/**
 * Each instance owns one inflated view tree. The view references are final and set once in the
 * constructor, while the bound view model and the dirty bits change over the binding's life.
 */
public class DeviceListBinding extends DeviceListBindingBase  {

    /**
     * There are no included child layouts, so mapBindings creates no nested bindings and
     * hasPendingBindings only has to check this object's own flags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have no binding expressions to slots 21 to 24 of the bindings
     * array, after the tagged views in slots 0 to 20. This lets the constructor still hand them to
     * the base class.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Filled once when the class loads and then read by mapBindings in the public constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_title, 21);
        sViewsWithIds.put(R.id.search_img, 22);
        sViewsWithIds.put(R.id.device_list, 23);
        sViewsWithIds.put(R.id.progress, 24);
    }
    // views
    @NonNull
    private final TextView labelText;
    /**
     * valueText shows secondaryText, and its visibility follows emptyViewVisibility.
     */
    @NonNull
    private final TextView valueText;
    /**
     * footerLayout is touched only by busyVisibility.
     */
    @NonNull
    private final RelativeLayout footerLayout;
    // variables
    private CancelClickListener clickListener;
    /**
     * Inverse listener for modeOffButton, attached in executeBindings only on a full invalidate.
     * When the user toggles the button, it copies the checked state into the static modeOff. That
     * change returns through onFieldChange slot 13 and rebinds the button with the value it
     * already shows.
     */
    private InverseBindingListener nCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the radio button state back into DeviceListViewModel.modeOff
            boolean newValue = modeOffButton.isChecked();
            DeviceListViewModel currentViewModel = viewModel;
            // Read from the static field rather than from currentViewModel, so the write-back
            // still happens when no view model is bound.
            ObservableBoolean modeOff = DeviceListViewModel.modeOff;
            // If modeOff is null the toggle is not recorded, and a later full rebind sets the
            // button back to unchecked because modeOffGet defaults to false.
            if (modeOff != null) {
                // ObservableBoolean.set ignores a value equal to the current one, so echoing back
                // a state that executeBindings itself applied causes no further rebind.
                modeOff.set(newValue);
            }
        }
    };
    /**
     * Same round trip for modeOnButton and the static modeOn, which comes back through slot 16.
     */
    private InverseBindingListener pCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the radio button state back into DeviceListViewModel.modeOn
            boolean newValue = modeOnButton.isChecked();
            DeviceListViewModel currentViewModel = viewModel;
            ObservableBoolean modeOn = DeviceListViewModel.modeOn;
            if (modeOn != null) {
                modeOn.set(newValue);
            }
        }
    };

    /**
     * mapBindings walks root and fills a 25-element array: tagged views go at their binding index,
     * and the four id-mapped views go at 21 to 24.
     */
    public DeviceListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * The casts assume the layout puts each view type at the expected index; a mismatch fails here
     * with ClassCastException.
     */
    private DeviceListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 24 is the number of observable slots, matching ids 0 to 23 used by updateRegistration in
        // executeBindings and by the switch in onFieldChange.
        super(bindingComponent, root, 24
            , (RelativeLayout) bindings[10]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (ImageView) bindings[2]
            , (Button) bindings[12]
            , (RecyclerView) bindings[23]
            , (RelativeLayout) bindings[0]
            , (RelativeLayout) bindings[5]
            , (RelativeLayout) bindings[21]
            , (TextView) bindings[19]
            , (TextView) bindings[20]
            , (TextView) bindings[18]
            , (RelativeLayout) bindings[15]
            , (TextView) bindings[17]
            , (ProgressBar) bindings[24]
            , (RelativeLayout) bindings[14]
            , (RadioButton) bindings[9]
            , (RadioGroup) bindings[7]
            , (RadioButton) bindings[8]
            , (TextView) bindings[6]
            , (ImageView) bindings[22]
            , (ImageView) bindings[16]
            );
        // Clearing each view's binding tag stops the tag from being mistaken for app data.
        // detailText later receives viewModel.payload through setTag, so its tag is overwritten on
        // the first bind anyway.
        this.emptyLayout.setTag(null);
        this.backText.setTag(null);
        this.showText.setTag(null);
        this.shareImage.setTag(null);
        this.scanButton.setTag(null);
        this.rootLayout.setTag(null);
        this.listLayout.setTag(null);
        // labelText, valueText and footerLayout are held only by this class, so they are taken
        // from the array here instead of being passed to the base constructor.
        this.labelText = (TextView) bindings[1];
        this.labelText.setTag(null);
        this.valueText = (TextView) bindings[11];
        this.valueText.setTag(null);
        this.footerLayout = (RelativeLayout) bindings[13];
        this.footerLayout.setTag(null);
        this.detailText.setTag(null);
        this.cancelLabelText.setTag(null);
        this.messageText.setTag(null);
        this.errorLayout.setTag(null);
        this.statusText.setTag(null);
        this.cancelLayout.setTag(null);
        this.modeOffButton.setTag(null);
        this.modeGroup.setTag(null);
        this.modeOnButton.setTag(null);
        this.searchText.setTag(null);
        this.headerImage.setTag(null);
        // Records this binding on the root view so it can be looked up from the root later.
        setRootTag(root);
        // Schedules the first bind. Until executeBindings runs, the views show only what the
        // layout itself set.
        invalidateAll();
    }

    /**
     * Replaces the flags with the single bit 0x2000000 instead of OR-ing into them. Every mask
     * tested in executeBindings includes that bit, so the next pass re-reads and reapplies
     * everything. That includes the radio listeners, which only this bit attaches.
     */
    @Override
    public void invalidateAll() {
        // dirtyFlags is shared with onFieldChange callbacks, which run on whatever thread changed
        // an observable, so every read and write of it goes through this lock.
        synchronized(this) {
                dirtyFlags = 0x2000000L;
        }
        // Only schedules executeBindings; no view has been touched when this returns.
        requestRebind();
    }

    /**
     * Reports true from the moment any bit is set until executeBindings takes the flags and zeroes
     * them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 9, the same id setViewModel announces through
     * notifyPropertyChanged. The cast throws if the object is not a DeviceListViewModel. Any other
     * id returns false and the argument is ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (9 == variableId) {
            setViewModel((telvelia.ivewer.app.devicelist.DeviceListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DeviceListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x1000000 is in every view-model mask (the 0x3… ones). It is not in the radio
            // masks 0x2002000 and 0x2010000 or the listener mask 0x2000000, because those depend
            // only on static state.
            dirtyFlags |= 0x1000000L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    /**
     * The base class calls this when an observable registered under localFieldId notifies. The
     * slot number tells which cast is valid, because executeBindings registered a value of exactly
     * that type under that id. A true result tells the caller a rebind is needed; unknown slots
     * return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return markIntFieldChanged0((ObservableInt) object, fieldId);
            case 1 :
                return markIntFieldChanged1((ObservableInt) object, fieldId);
            case 2 :
                return markStringFieldChanged2((ObservableField<String>) object, fieldId);
            case 3 :
                return markStringFieldChanged3((ObservableField<String>) object, fieldId);
            case 4 :
                return markIntFieldChanged4((ObservableInt) object, fieldId);
            case 5 :
                return markStringFieldChanged5((ObservableField<String>) object, fieldId);
            case 6 :
                return markIntFieldChanged6((ObservableInt) object, fieldId);
            case 7 :
                return markIntFieldChanged7((ObservableInt) object, fieldId);
            case 8 :
                return markIntFieldChanged8((ObservableInt) object, fieldId);
            case 9 :
                return markStringFieldChanged9((ObservableField<String>) object, fieldId);
            case 10 :
                return markStringFieldChanged10((ObservableField<String>) object, fieldId);
            case 11 :
                return markIntFieldChanged11((ObservableInt) object, fieldId);
            case 12 :
                return markIntFieldChanged12((ObservableInt) object, fieldId);
            case 13 :
                return markBooleanFieldChanged13((ObservableBoolean) object, fieldId);
            case 14 :
                return markIntFieldChanged14((ObservableInt) object, fieldId);
            case 15 :
                return markIntFieldChanged15((ObservableInt) object, fieldId);
            case 16 :
                return markBooleanFieldChanged16((ObservableBoolean) object, fieldId);
            case 17 :
                return markObjectFieldChanged17((ObservableField<Object>) object, fieldId);
            case 18 :
                return markIntFieldChanged18((ObservableInt) object, fieldId);
            case 19 :
                return markIntFieldChanged19((ObservableInt) object, fieldId);
            case 20 :
                return markIntFieldChanged20((ObservableInt) object, fieldId);
            case 21 :
                return markIntFieldChanged21((ObservableInt) object, fieldId);
            case 22 :
                return markIntFieldChanged22((ObservableInt) object, fieldId);
            case 23 :
                return markStringFieldChanged23((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Every mark helper follows this pattern. fieldId 0 is the notification for a change of the
     * whole observable value and sets bit 1 << slot; any other fieldId changes nothing and returns
     * false. For slot 0 (iconResource) the bit is 0x1, which reruns only the icon read and the
     * headerImage image step.
     */
    private boolean markIntFieldChanged0(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2 (errorVisibility): only errorLayout's visibility is reapplied.
     */
    private boolean markIntFieldChanged1(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4 (cancelLabel): only cancelLabelText's text is reapplied.
     */
    private boolean markStringFieldChanged2(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, bit 0x8 (titleText): only labelText's text is reapplied.
     */
    private boolean markStringFieldChanged3(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, bit 0x10 (dialogVisibility): only detailText's visibility is reapplied.
     */
    private boolean markIntFieldChanged4(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, bit 0x20 (title): only statusText's text is reapplied.
     */
    private boolean markStringFieldChanged5(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, bit 0x40 (emptyVisibility): only emptyLayout's visibility is reapplied.
     */
    private boolean markIntFieldChanged6(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, bit 0x80 (progressVisibility): only headerImage's visibility is reapplied.
     */
    private boolean markIntFieldChanged7(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, bit 0x100 (footerVisibility): only modeGroup's visibility is reapplied.
     */
    private boolean markIntFieldChanged8(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9, bit 0x200 (message): only messageText's text is reapplied.
     */
    private boolean markStringFieldChanged9(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10, bit 0x400 (detail): only detailText's text is reapplied.
     */
    private boolean markStringFieldChanged10(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11, bit 0x800 (modeOnVisibility): only showText's visibility is reapplied.
     */
    private boolean markIntFieldChanged11(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12, bit 0x1000 (titleVisibility): only statusText's visibility is reapplied.
     */
    private boolean markIntFieldChanged12(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13, bit 0x2000 is the static modeOff. It reruns only the modeOff read and the button's
     * checked state and text color, and it falls outside the 0x3fedfff guard, so no view-model
     * value is re-read.
     */
    private boolean markBooleanFieldChanged13(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 14, bit 0x4000 (cancelVisibility): only cancelLabelText's visibility is reapplied.
     */
    private boolean markIntFieldChanged14(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15, bit 0x8000 (modeOffVisibility): only backText's visibility is reapplied.
     */
    private boolean markIntFieldChanged15(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 16, bit 0x10000 is the static modeOn. It reruns only modeOnButton's checked state and
     * text color.
     */
    private boolean markBooleanFieldChanged16(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 17, bit 0x20000 (payload): only detailText's tag is rewritten.
     */
    private boolean markObjectFieldChanged17(ObservableField<Object> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 18, bit 0x40000 (emptyViewVisibility): only valueText's visibility is reapplied.
     */
    private boolean markIntFieldChanged18(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 19, bit 0x80000 (gridVisibility): only scanButton's visibility is reapplied.
     */
    private boolean markIntFieldChanged19(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 20, bit 0x100000 (busyVisibility): only footerLayout's visibility is reapplied.
     */
    private boolean markIntFieldChanged20(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 21, bit 0x200000 (listVisibility): only listLayout's visibility is reapplied.
     */
    private boolean markIntFieldChanged21(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 22, bit 0x400000 (shareVisibility): only shareImage's visibility is reapplied.
     */
    private boolean markIntFieldChanged22(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 23, bit 0x800000 (secondaryText): only valueText's text is reapplied.
     */
    private boolean markStringFieldChanged23(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step. A notification that arrives while
        // views are being updated therefore sets a fresh bit and triggers another pass instead of
        // being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once into a local so a concurrent setViewModel cannot swap the model halfway
        // through; such a call sets its own bit for the next pass.
        DeviceListViewModel viewModel = this.viewModel;
        // These locals keep their defaults when their block is skipped or the model is null. A
        // skipped read does no harm, because the matching apply step below tests the same mask and
        // is skipped too.
        DeviceListViewModel.RetryClickListener viewModelOnRetry = null;
        int viewModelHeaderIconGet = 0;
        DeviceListViewModel.ShareClickListener viewModelOnShare = null;
        int viewModelSimpleErrorVisibleGet = 0;
        String viewModelCancelLabelGet = null;
        int viewModelDialogVisibleGet = 0;
        String viewModelStatusTitleGet = null;
        int viewModelProgressVisibleGet = 0;
        int viewModelFooterVisibleGet = 0;
        String viewModelMessageGet = null;
        String viewModelDetailGet = null;
        int viewModelModeOnVisibleGet = 0;
        int viewModelTitleVisibleGet = 0;
        int viewModelCancelVisibleGet = 0;
        Object viewModelItemTagGet = null;
        int viewModelEmptyViewVisibleGet = 0;
        int viewModelBusyVisibleGet = 0;
        int viewModelListVisibleGet = 0;
        int viewModelShareVisibleGet = 0;
        String viewModelTitleGet = null;
        String viewModelTypeGet = null;
        int viewModelEmptyVisibleGet = 0;
        int viewModelGridVisibleGet = 0;
        CancelClickListener viewModelOnCancel = null;
        DeviceListViewModel.ItemClickListener viewModelOnClickItem = null;
        DeviceListViewModel.ModeOffClickListener viewModelOnModeOff = null;
        DeviceListViewModel.ScanClickListener viewModelOnScan = null;
        DeviceListViewModel.BackClickListener viewModelOnBack = null;
        DeviceListViewModel.ModeOnClickListener viewModelOnModeOn = null;
        DeviceListViewModel.ShowClickListener viewModelOnShow = null;
        int viewModelModeOffVisibleGet = 0;
        DeviceListViewModel.SearchClickListener viewModelOnSearch = null;

        // 0x3fedfff covers bits 0 to 25 except 13 and 16, the two static radio observables, so a
        // change to a radio button alone skips every view-model read.
        if ((dirtyFlags & 0x3fedfffL) != 0) {
            if ((dirtyFlags & 0x3000001L) != 0) {
                ObservableInt viewModelHeaderIcon = null;
                if (viewModel != null) {
                    viewModelHeaderIcon = viewModel.iconResource;
                }
                // updateRegistration replaces the observer in slot 0 with one on the current
                // object. With a null model it passes null and stops listening to the old model's
                // field.
                updateRegistration(0, viewModelHeaderIcon);
                if (viewModelHeaderIcon != null) {
                    viewModelHeaderIconGet = viewModelHeaderIcon.get();
                }
            }
            // The click actions and typefaces have no observable slot, so they are re-read only
            // when the model is replaced or everything is invalidated. Reassigning an action field
            // on the same model takes effect only after another setViewModel or invalidateAll.
            if ((dirtyFlags & 0x3000000L) != 0) {
                if (viewModel != null) {
                    // One CancelClickListener is created lazily and reused; setViewModel points it
                    // at the current model and returns it. With a null model this branch is
                    // skipped and viewModelOnCancel stays null, so cancelLayout's listener is
                    // cleared.
                    viewModelOnCancel = ((clickListener == null) ? (clickListener = new CancelClickListener()) : clickListener).setViewModel(viewModel);
                    viewModelOnSearch = viewModel.searchAction;
                    viewModelOnModeOn = viewModel.modeOnAction;
                    viewModelOnScan = viewModel.scanAction;
                    viewModelOnClickItem = viewModel.itemAction;
                    viewModelOnModeOff = viewModel.modeOffAction;
                    viewModelOnBack = viewModel.getBackAction();
                    viewModelOnShow = viewModel.showAction;
                    viewModelOnRetry = viewModel.retryAction;
                    viewModelOnShare = viewModel.shareAction;
                }
            }
            if ((dirtyFlags & 0x3000002L) != 0) {
                ObservableInt viewModelSimpleErrorVisible = null;
                if (viewModel != null) {
                    viewModelSimpleErrorVisible = viewModel.errorVisibility;
                }
                updateRegistration(1, viewModelSimpleErrorVisible);
                if (viewModelSimpleErrorVisible != null) {
                    viewModelSimpleErrorVisibleGet = viewModelSimpleErrorVisible.get();
                }
            }
            if ((dirtyFlags & 0x3000004L) != 0) {
                ObservableField<String> viewModelCancelLabel = null;
                if (viewModel != null) {
                    viewModelCancelLabel = viewModel.cancelLabel;
                }
                updateRegistration(2, viewModelCancelLabel);
                if (viewModelCancelLabel != null) {
                    viewModelCancelLabelGet = viewModelCancelLabel.get();
                }
            }
            if ((dirtyFlags & 0x3000008L) != 0) {
                ObservableField<String> viewModelTitle = null;
                if (viewModel != null) {
                    viewModelTitle = viewModel.titleText;
                }
                updateRegistration(3, viewModelTitle);
                if (viewModelTitle != null) {
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
            if ((dirtyFlags & 0x3000010L) != 0) {
                ObservableInt viewModelDialogVisible = null;
                if (viewModel != null) {
                    viewModelDialogVisible = viewModel.dialogVisibility;
                }
                updateRegistration(4, viewModelDialogVisible);
                if (viewModelDialogVisible != null) {
                    viewModelDialogVisibleGet = viewModelDialogVisible.get();
                }
            }
            if ((dirtyFlags & 0x3000020L) != 0) {
                ObservableField<String> viewModelStatusTitle = null;
                if (viewModel != null) {
                    viewModelStatusTitle = viewModel.title;
                }
                updateRegistration(5, viewModelStatusTitle);
                if (viewModelStatusTitle != null) {
                    viewModelStatusTitleGet = viewModelStatusTitle.get();
                }
            }
            if ((dirtyFlags & 0x3000040L) != 0) {
                ObservableInt viewModelEmptyVisible = null;
                if (viewModel != null) {
                    viewModelEmptyVisible = viewModel.emptyVisibility;
                }
                updateRegistration(6, viewModelEmptyVisible);
                if (viewModelEmptyVisible != null) {
                    viewModelEmptyVisibleGet = viewModelEmptyVisible.get();
                }
            }
            if ((dirtyFlags & 0x3000080L) != 0) {
                ObservableInt viewModelProgressVisible = null;
                if (viewModel != null) {
                    viewModelProgressVisible = viewModel.progressVisibility;
                }
                updateRegistration(7, viewModelProgressVisible);
                if (viewModelProgressVisible != null) {
                    viewModelProgressVisibleGet = viewModelProgressVisible.get();
                }
            }
            if ((dirtyFlags & 0x3000100L) != 0) {
                ObservableInt viewModelFooterVisible = null;
                if (viewModel != null) {
                    viewModelFooterVisible = viewModel.footerVisibility;
                }
                updateRegistration(8, viewModelFooterVisible);
                if (viewModelFooterVisible != null) {
                    viewModelFooterVisibleGet = viewModelFooterVisible.get();
                }
            }
            if ((dirtyFlags & 0x3000200L) != 0) {
                ObservableField<String> viewModelMessage = null;
                if (viewModel != null) {
                    viewModelMessage = viewModel.message;
                }
                updateRegistration(9, viewModelMessage);
                if (viewModelMessage != null) {
                    viewModelMessageGet = viewModelMessage.get();
                }
            }
            if ((dirtyFlags & 0x3000400L) != 0) {
                ObservableField<String> viewModelDetail = null;
                if (viewModel != null) {
                    viewModelDetail = viewModel.detail;
                }
                updateRegistration(10, viewModelDetail);
                if (viewModelDetail != null) {
                    viewModelDetailGet = viewModelDetail.get();
                }
            }
            if ((dirtyFlags & 0x3000800L) != 0) {
                ObservableInt viewModelModeOnVisible = null;
                if (viewModel != null) {
                    viewModelModeOnVisible = viewModel.modeOnVisibility;
                }
                updateRegistration(11, viewModelModeOnVisible);
                if (viewModelModeOnVisible != null) {
                    viewModelModeOnVisibleGet = viewModelModeOnVisible.get();
                }
            }
            if ((dirtyFlags & 0x3001000L) != 0) {
                ObservableInt viewModelTitleVisible = null;
                if (viewModel != null) {
                    viewModelTitleVisible = viewModel.titleVisibility;
                }
                updateRegistration(12, viewModelTitleVisible);
                if (viewModelTitleVisible != null) {
                    viewModelTitleVisibleGet = viewModelTitleVisible.get();
                }
            }
            // Slot 13 is not used here because that id belongs to the static modeOff, which is
            // registered below, outside the view-model guard.
            if ((dirtyFlags & 0x3004000L) != 0) {
                ObservableInt viewModelCancelVisible = null;
                if (viewModel != null) {
                    viewModelCancelVisible = viewModel.cancelVisibility;
                }
                updateRegistration(14, viewModelCancelVisible);
                if (viewModelCancelVisible != null) {
                    viewModelCancelVisibleGet = viewModelCancelVisible.get();
                }
            }
            if ((dirtyFlags & 0x3008000L) != 0) {
                ObservableInt viewModelModeOffVisible = null;
                if (viewModel != null) {
                    viewModelModeOffVisible = viewModel.modeOffVisibility;
                }
                updateRegistration(15, viewModelModeOffVisible);
                if (viewModelModeOffVisible != null) {
                    viewModelModeOffVisibleGet = viewModelModeOffVisible.get();
                }
            }
            // payload is an ObservableField<Object>, and its value goes as-is into detailText's
            // tag.
            if ((dirtyFlags & 0x3020000L) != 0) {
                ObservableField<Object> viewModelItemTag = null;
                if (viewModel != null) {
                    viewModelItemTag = viewModel.payload;
                }
                updateRegistration(17, viewModelItemTag);
                if (viewModelItemTag != null) {
                    viewModelItemTagGet = viewModelItemTag.get();
                }
            }
            if ((dirtyFlags & 0x3040000L) != 0) {
                ObservableInt viewModelEmptyViewVisible = null;
                if (viewModel != null) {
                    viewModelEmptyViewVisible = viewModel.emptyViewVisibility;
                }
                updateRegistration(18, viewModelEmptyViewVisible);
                if (viewModelEmptyViewVisible != null) {
                    viewModelEmptyViewVisibleGet = viewModelEmptyViewVisible.get();
                }
            }
            if ((dirtyFlags & 0x3080000L) != 0) {
                ObservableInt viewModelGridVisible = null;
                if (viewModel != null) {
                    viewModelGridVisible = viewModel.gridVisibility;
                }
                updateRegistration(19, viewModelGridVisible);
                if (viewModelGridVisible != null) {
                    viewModelGridVisibleGet = viewModelGridVisible.get();
                }
            }
            if ((dirtyFlags & 0x3100000L) != 0) {
                ObservableInt viewModelBusyVisible = null;
                if (viewModel != null) {
                    viewModelBusyVisible = viewModel.busyVisibility;
                }
                updateRegistration(20, viewModelBusyVisible);
                if (viewModelBusyVisible != null) {
                    viewModelBusyVisibleGet = viewModelBusyVisible.get();
                }
            }
            if ((dirtyFlags & 0x3200000L) != 0) {
                ObservableInt viewModelListVisible = null;
                if (viewModel != null) {
                    viewModelListVisible = viewModel.listVisibility;
                }
                updateRegistration(21, viewModelListVisible);
                if (viewModelListVisible != null) {
                    viewModelListVisibleGet = viewModelListVisible.get();
                }
            }
            if ((dirtyFlags & 0x3400000L) != 0) {
                ObservableInt viewModelShareVisible = null;
                if (viewModel != null) {
                    viewModelShareVisible = viewModel.shareVisibility;
                }
                updateRegistration(22, viewModelShareVisible);
                if (viewModelShareVisible != null) {
                    viewModelShareVisibleGet = viewModelShareVisible.get();
                }
            }
            if ((dirtyFlags & 0x3800000L) != 0) {
                ObservableField<String> viewModelType = null;
                if (viewModel != null) {
                    viewModelType = viewModel.secondaryText;
                }
                updateRegistration(23, viewModelType);
                if (viewModelType != null) {
                    viewModelTypeGet = viewModelType.get();
                }
            }
        }
        int modeOffTextColor = 0;
        boolean modeOffGet = false;
        // modeOff is static on DeviceListViewModel, so it is read even with no view model bound.
        // Mask 0x2002000 reacts to its own bit or a full invalidate, not to setViewModel.
        if ((dirtyFlags & 0x2002000L) != 0) {
            ObservableBoolean modeOff = DeviceListViewModel.modeOff;
            updateRegistration(13, modeOff);
            if (modeOff != null) {
                modeOffGet = modeOff.get();
            }
            if ((dirtyFlags & 0x2002000L) != 0) {
                dirtyFlags |= modeOffGet ? 0x20000000L : 0x10000000L;
            }
            // The color is resolved against the button's own context. For example, modeOff true
            // gives radio_btn_text_checked, and false gives radio_btn_text_normal.
            modeOffTextColor = modeOffGet ? getColorFromResource(modeOffButton, R.color.radio_btn_text_checked) : getColorFromResource(modeOffButton, R.color.radio_btn_text_normal);
        }
        boolean modeOnGet = false;
        int modeOnTextColor = 0;
        // Same steps as modeOff, using bit 0x10000 and slot 16.
        if ((dirtyFlags & 0x2010000L) != 0) {
            ObservableBoolean modeOn = DeviceListViewModel.modeOn;
            updateRegistration(16, modeOn);
            if (modeOn != null) {
                modeOnGet = modeOn.get();
            }
            if ((dirtyFlags & 0x2010000L) != 0) {
                dirtyFlags |= modeOnGet ? 0x8000000L : 0x4000000L;
            }
            modeOnTextColor = modeOnGet ? getColorFromResource(modeOnButton, R.color.radio_btn_text_checked) : getColorFromResource(modeOnButton, R.color.radio_btn_text_normal);
        }

        // From here on each view property is written only when a bit its value came from is set,
        // using the same mask as its read above.
        if ((dirtyFlags & 0x3000040L) != 0) {
            this.emptyLayout.setVisibility(viewModelEmptyVisibleGet);
        }
        // With a null model every listener in this block is set to null, so these views lose click
        // handling, while bindTypeface still receives the null model.
        if ((dirtyFlags & 0x3000000L) != 0) {
            this.backText.setOnClickListener(viewModelOnBack);
            DeviceListViewModel.bindTypeface(this.backText, viewModel);
            this.showText.setOnClickListener(viewModelOnShow);
            DeviceListViewModel.bindTypeface(this.showText, viewModel);
            this.shareImage.setOnClickListener(viewModelOnShare);
            this.scanButton.setOnClickListener(viewModelOnScan);
            DeviceListViewModel.bindTypeface(this.scanButton, viewModel);
            DeviceListViewModel.bindTypeface(this.labelText, viewModel);
            DeviceListViewModel.bindTypeface(this.valueText, viewModel);
            this.detailText.setOnClickListener(viewModelOnClickItem);
            DeviceListViewModel.bindTypeface(this.detailText, viewModel);
            this.cancelLabelText.setOnClickListener(viewModelOnRetry);
            DeviceListViewModel.bindTypeface(this.cancelLabelText, viewModel);
            DeviceListViewModel.bindTypeface(this.messageText, viewModel);
            DeviceListViewModel.bindTypeface(this.statusText, viewModel);
            this.cancelLayout.setOnClickListener(viewModelOnCancel);
            this.modeOffButton.setOnClickListener(viewModelOnModeOff);
            this.modeOnButton.setOnClickListener(viewModelOnModeOn);
            this.searchText.setOnClickListener(viewModelOnSearch);
        }
        // backText follows modeOffVisibility, and showText follows modeOnVisibility.
        if ((dirtyFlags & 0x3008000L) != 0) {
            this.backText.setVisibility(viewModelModeOffVisibleGet);
        }
        if ((dirtyFlags & 0x3000800L) != 0) {
            this.showText.setVisibility(viewModelModeOnVisibleGet);
        }
        if ((dirtyFlags & 0x3400000L) != 0) {
            this.shareImage.setVisibility(viewModelShareVisibleGet);
        }
        if ((dirtyFlags & 0x3080000L) != 0) {
            this.scanButton.setVisibility(viewModelGridVisibleGet);
        }
        if ((dirtyFlags & 0x3200000L) != 0) {
            this.listLayout.setVisibility(viewModelListVisibleGet);
        }
        if ((dirtyFlags & 0x3000008L) != 0) {
            TextViewBindingAdapter.setText(this.labelText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x3800000L) != 0) {
            TextViewBindingAdapter.setText(this.valueText, viewModelTypeGet);
        }
        if ((dirtyFlags & 0x3040000L) != 0) {
            this.valueText.setVisibility(viewModelEmptyViewVisibleGet);
        }
        if ((dirtyFlags & 0x3100000L) != 0) {
            this.footerLayout.setVisibility(viewModelBusyVisibleGet);
        }
        // Replaces the tag cleared in the constructor. With no payload, or no model, the tag
        // becomes null again.
        if ((dirtyFlags & 0x3020000L) != 0) {
            this.detailText.setTag(viewModelItemTagGet);
        }
        // detailText gets its text, visibility, tag and click action from four independent bits,
        // so any one can change without touching the others.
        if ((dirtyFlags & 0x3000400L) != 0) {
            TextViewBindingAdapter.setText(this.detailText, viewModelDetailGet);
        }
        if ((dirtyFlags & 0x3000010L) != 0) {
            this.detailText.setVisibility(viewModelDialogVisibleGet);
        }
        if ((dirtyFlags & 0x3000004L) != 0) {
            TextViewBindingAdapter.setText(this.cancelLabelText, viewModelCancelLabelGet);
        }
        if ((dirtyFlags & 0x3004000L) != 0) {
            this.cancelLabelText.setVisibility(viewModelCancelVisibleGet);
        }
        if ((dirtyFlags & 0x3000200L) != 0) {
            TextViewBindingAdapter.setText(this.messageText, viewModelMessageGet);
        }
        if ((dirtyFlags & 0x3000002L) != 0) {
            this.errorLayout.setVisibility(viewModelSimpleErrorVisibleGet);
        }
        if ((dirtyFlags & 0x3000020L) != 0) {
            TextViewBindingAdapter.setText(this.statusText, viewModelStatusTitleGet);
        }
        if ((dirtyFlags & 0x3001000L) != 0) {
            this.statusText.setVisibility(viewModelTitleVisibleGet);
        }
        // The checked state is set before the inverse listeners are attached in the next step, so
        // on the first full bind this write cannot reach nCheckedListener.
        if ((dirtyFlags & 0x2002000L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.modeOffButton, modeOffGet);
            this.modeOffButton.setTextColor(modeOffTextColor);
        }
        if ((dirtyFlags & 0x2000000L) != 0) {
            // Attached only under bit 0x2000000, which invalidateAll sets and setViewModel does
            // not; the listeners read the static observables and need no model. The null first
            // argument means only the inverse listener reacts to check changes.
            CompoundButtonBindingAdapter.setListeners(this.modeOffButton, null, nCheckedListener);
            CompoundButtonBindingAdapter.setListeners(this.modeOnButton, null, pCheckedListener);
        }
        if ((dirtyFlags & 0x3000100L) != 0) {
            this.modeGroup.setVisibility(viewModelFooterVisibleGet);
        }
        // modeOnButton is set after its inverse listener exists. If this changes its state,
        // pCheckedListener writes the same value back into modeOn, and ObservableBoolean ignores
        // that write.
        if ((dirtyFlags & 0x2010000L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.modeOnButton, modeOnGet);
            this.modeOnButton.setTextColor(modeOnTextColor);
        }
        // headerImage takes its visibility from progressVisibility here and its image from
        // iconResource in the last step.
        if ((dirtyFlags & 0x3000080L) != 0) {
            this.headerImage.setVisibility(viewModelProgressVisibleGet);
        }
        if ((dirtyFlags & 0x3000001L) != 0) {
            // Receives 0 when no model is bound or iconResource is null; how bindImageResource
            // treats 0 is decided by that helper.
            DeviceListViewModel.bindImageResource(this.headerImage, viewModelHeaderIconGet);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.iconResource
        flag 1 (0x2L): viewModel.errorVisibility
        flag 2 (0x4L): viewModel.cancelLabel
        flag 3 (0x8L): viewModel.titleText
        flag 4 (0x10L): viewModel.dialogVisibility
        flag 5 (0x20L): viewModel.title
        flag 6 (0x40L): viewModel.emptyVisibility
        flag 7 (0x80L): viewModel.progressVisibility
        flag 8 (0x100L): viewModel.footerVisibility
        flag 9 (0x200L): viewModel.message
        flag 10 (0x400L): viewModel.detail
        flag 11 (0x800L): viewModel.modeOnVisibility
        flag 12 (0x1000L): viewModel.titleVisibility
        flag 13 (0x2000L): DeviceListViewModel.modeOff
        flag 14 (0x4000L): viewModel.cancelVisibility
        flag 15 (0x8000L): viewModel.modeOffVisibility
        flag 16 (0x10000L): DeviceListViewModel.modeOn
        flag 17 (0x20000L): viewModel.payload
        flag 18 (0x40000L): viewModel.emptyViewVisibility
        flag 19 (0x80000L): viewModel.gridVisibility
        flag 20 (0x100000L): viewModel.busyVisibility
        flag 21 (0x200000L): viewModel.listVisibility
        flag 22 (0x400000L): viewModel.shareVisibility
        flag 23 (0x800000L): viewModel.secondaryText
        flag 24 (0x1000000L): viewModel
        flag 25 (0x2000000L): null
        flag 26 (0x4000000L): DeviceListViewModel.modeOn.get() ? @color/radio_btn_text_checked : @color/radio_btn_text_normal
        flag 27 (0x8000000L): DeviceListViewModel.modeOn.get() ? @color/radio_btn_text_checked : @color/radio_btn_text_normal
        flag 28 (0x10000000L): DeviceListViewModel.modeOff.get() ? @color/radio_btn_text_checked : @color/radio_btn_text_normal
        flag 29 (0x20000000L): DeviceListViewModel.modeOff.get() ? @color/radio_btn_text_checked : @color/radio_btn_text_normal
    flag mapping end*/
    public static class CancelClickListener implements android.view.View.OnClickListener {
        /**
         * The view model from the most recent call made in executeBindings. It is kept after the
         * binding's model becomes null, although the view no longer references this listener then.
         */
        private DeviceListViewModel value;
        /**
         * Returns itself for a non-null model and null otherwise, so the result can go straight to
         * setOnClickListener.
         */
        public CancelClickListener setViewModel(DeviceListViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the click, with the clicked view, to onClickCancel on the stored model.
            this.value.onClickCancel(view);
        }
    }
}
