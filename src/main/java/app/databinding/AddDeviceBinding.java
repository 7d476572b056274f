/*
 * Binds a DeviceEditViewModel to a form for adding or editing a device. It shows or hides parts of
 * the form and swaps input backgrounds according to the model's error code, status and editing
 * flag. Each observable field of the model owns one low bit of mDirtyFlags. setData, invalidateAll
 * and the change callbacks set bits and request a rebind. executeBindings then takes the bits and
 * recomputes only the view properties whose masks match. The two nested click listeners are kept
 * across rebinds and repointed at the current model.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.telvelia.app.DeviceEditViewModel;

import telvelia.ezconnect.app.R;

/**
 * Hands most bound views to the ItemDetailBinding constructor, which keeps them in inherited
 * fields such as nameInput, hostInput and statusView. The nine views declared below stay private
 * to this binding.
 */
public class AddDeviceBinding extends ItemDetailBinding  {

    /**
     * The layout includes no sub-layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    /**
     * Views that have an ID but no binding expression get array slots after the tagged ones.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 23 to 25 are the last three of the 26 that mapBindings fills; slots 0 to 22 hold
        // the tagged views.
        sViewsWithIds.put(R.id.titleBar, 23);
        sViewsWithIds.put(R.id.connection_info, 24);
        sViewsWithIds.put(R.id.iconAdd, 25);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout infoContainer;
    @NonNull
    private final android.widget.ImageView errorIcon;
    @NonNull
    private final android.widget.LinearLayout successContainer;
    @NonNull
    private final android.widget.ImageView successIcon;
    @NonNull
    private final com.telvelia.view.CenteredContentButton primaryButton;
    @NonNull
    private final com.telvelia.view.CenteredContentButton secondaryButton;
    @NonNull
    private final android.widget.LinearLayout footerContainer;
    @NonNull
    private final android.widget.TextView statusText;
    // listeners
    private app.databinding.AddDeviceBinding.PrimaryClickListener primaryListener;
    /**
     * Both listeners are created lazily in executeBindings and reused afterwards, so binding a new
     * model does not allocate new listeners.
     */
    private app.databinding.AddDeviceBinding.SecondaryClickListener secondaryListener;

    /**
     * mapBindings walks root and returns 26 views, indexed by binding tag or by their
     * sViewsWithIds slot. The private constructor then casts each slot to its view type.
     */
    public AddDeviceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludedLayouts, sViewsWithIds));
    }
    private AddDeviceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable local field slots, 0 to 6, used by updateRegistration and
        // onFieldChange. The untagged slots 23, 24 and 25 go to the base class along with tagged
        // views.
        super(bindingComponent, root, 7
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.EditText) bindings[10]
            , (android.widget.TextView) bindings[22]
            );
        // Clearing each tag removes the binding marker that mapBindings used to find the view.
        this.titleView.setTag(null);
        this.subtitleLayout.setTag(null);
        this.iconView.setTag(null);
        this.actionLayout.setTag(null);
        this.summaryView.setTag(null);
        this.nameInput.setTag(null);
        // Slot 0 is the root of the layout.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.infoContainer = (android.widget.LinearLayout) bindings[13];
        this.infoContainer.setTag(null);
        this.errorIcon = (android.widget.ImageView) bindings[14];
        this.errorIcon.setTag(null);
        this.successContainer = (android.widget.LinearLayout) bindings[15];
        this.successContainer.setTag(null);
        this.successIcon = (android.widget.ImageView) bindings[16];
        this.successIcon.setTag(null);
        this.primaryButton = (com.telvelia.view.CenteredContentButton) bindings[19];
        this.primaryButton.setTag(null);
        this.secondaryButton = (com.telvelia.view.CenteredContentButton) bindings[20];
        this.secondaryButton.setTag(null);
        this.footerContainer = (android.widget.LinearLayout) bindings[21];
        this.footerContainer.setTag(null);
        this.statusText = (android.widget.TextView) bindings[4];
        this.statusText.setTag(null);
        this.statusView.setTag(null);
        this.hintView.setTag(null);
        this.portInput.setTag(null);
        this.hostInput.setTag(null);
        this.passwordInput.setTag(null);
        this.footerView.setTag(null);
        this.extraInput.setTag(null);
        this.actionView.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Requests the first full bind; without it the views keep their layout defaults until some
        // observable changes.
        invalidateAll();
    }

    /**
     * Sets only bit 0x100, which lies inside every mask executeBindings tests, so the next pass
     * recomputes every view property. It assigns rather than ORs, because a full pass already
     * covers any other pending bit.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        // Schedules executeBindings instead of binding at once, so several invalidations before
        // the next pass collapse into one.
        requestRebind();
    }

    /**
     * Any bit left in mDirtyFlags means executeBindings has not run since the last change; that
     * method resets the field to 0.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 8 is accepted, the same id setData passes to notifyPropertyChanged. Any
     * other id returns false, so the caller can tell the variable was not handled. A value of
     * another type fails the cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setData((com.telvelia.app.DeviceEditViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.telvelia.app.DeviceEditViewModel Data) {
        this.data = Data;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(8);
        // Schedules the pass that reads the new model.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModeState((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeTitleField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeSubtitleField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeDetailField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeHintField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeConnectionState((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeLabelField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 is registered to data.errorCode, and its bit 0x1 feeds mask 0x181. fieldId 0 is the
     * id an ObservableInt or ObservableField reports when its value is set; any other id is
     * ignored.
     */
    private boolean onChangeModeState(androidx.databinding.ObservableInt ModeState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 is registered to data.userName; bit 0x2 feeds mask 0x182, which sets extraInput's
     * text.
     */
    private boolean onChangeTitleField(androidx.databinding.ObservableField<java.lang.String> TitleField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 is data.port; bit 0x4 feeds mask 0x184, which sets passwordInput's text.
     */
    private boolean onChangeSubtitleField(androidx.databinding.ObservableField<java.lang.String> SubtitleField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 is data.uid; bit 0x8 feeds mask 0x188, which sets the text of summaryView and
     * nameInput.
     */
    private boolean onChangeDetailField(androidx.databinding.ObservableField<java.lang.String> DetailField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 is data.model; bit 0x10 feeds mask 0x190, which sets statusText.
     */
    private boolean onChangeHintField(androidx.databinding.ObservableField<java.lang.String> HintField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 is data.status; bit 0x20 feeds mask 0x1a0. A status change also re-reads isEditing,
     * but the editing-mode visibilities are left alone.
     */
    private boolean onChangeConnectionState(androidx.databinding.ObservableInt ConnectionState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 is data.deviceName; bit 0x40 feeds mask 0x1c0, which sets portInput's text.
     */
    private boolean onChangeLabelField(androidx.databinding.ObservableField<java.lang.String> LabelField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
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
        // The model is read once, so a concurrent setData cannot switch models partway through
        // this pass.
        DeviceEditViewModel data = this.data;
        // These defaults stand in for a null model or null observables: error code 0, status 0,
        // not editing, and null texts.
        int errorCode = 0;
        boolean errorCodeIs100 = false;
        boolean errorCodeIs101 = false;
        boolean errorCodeIs102 = false;
        boolean errorCodeIs103 = false;
        boolean nameInputError = false;
        boolean showErrorFooter = false;
        int footerContainerVisibility = 0;
        String errorMessage = null;
        Drawable nameInputBackground = null;
        Drawable hostInputBackground = null;
        Drawable passwordInputBackground = null;
        Drawable extraInputBackground = null;
        boolean dataIsEditing = false;
        boolean editedSuccessfully = false;
        int status = 0;
        boolean statusIs0 = false;
        boolean statusIs11 = false;
        boolean statusIsNot11 = false;
        boolean statusIs12 = false;
        boolean statusIs13 = false;
        int editingVisibility = 0;
        int addingVisibility = 0;
        int infoContainerVisibility = 0;
        int errorIconVisibility = 0;
        int successContainerVisibility = 0;
        int statusViewVisibility = 0;
        int buttonVisibility = 0;
        String hintText = null;
        String footerText = null;
        String secondaryButtonText = null;
        Drawable successIconDrawable = null;
        String dataUserNameGet = null;
        String dataPortGet = null;
        String dataUidGet = null;
        String dataModelGet = null;
        String dataDeviceNameGet = null;
        PrimaryClickListener dataPrimaryListener = null;
        SecondaryClickListener dataSecondaryListener = null;

        // 0x1ff is the union of the nine pending bits. Bits above 0x100 are set only on the local
        // copy below to record which branch was taken, and are never written back to mDirtyFlags.
        if ((dirtyFlags & 0x1ffL) != 0) {

            // Runs for an error code change, a new model or a full invalidate.
            if ((dirtyFlags & 0x181L) != 0) {
                ObservableInt dataErrorCode = null;
                if (data != null) {
                    // read data.errorCode
                    dataErrorCode = data.errorCode;
                }
                // Re-registering slot 0 moves the listener to the current model's errorCode, or
                // drops it when the model or its field is null.
                updateRegistration(0, dataErrorCode);
                if (dataErrorCode != null) {
                    // read data.errorCode.get()
                    errorCode = dataErrorCode.get();
                }
                errorCodeIs102 = errorCode == 102;
                errorCodeIs100 = errorCode == 100;
                errorCodeIs103 = errorCode == 103;
                // Of the branch bits recorded here and below, only 0x200 and 0x800000000000, set
                // when the code is not 100, are tested again later in this method.
                if ((dirtyFlags & 0x181L) != 0) {
                    if (errorCodeIs102) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x181L) != 0) {
                    if (errorCodeIs100) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800000000000L;
                    }
                }
                if ((dirtyFlags & 0x181L) != 0) {
                    if (errorCodeIs103) {
                            dirtyFlags |= 0x10000000000L;
                            dirtyFlags |= 0x100000000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000000L;
                            dirtyFlags |= 0x80000000000L;
                    }
                }
                // Code 102 marks only passwordInput, and code 103 marks both extraInput and
                // hostInput. Every other code restores edittext_border, so clearing an error also
                // resets the backgrounds.
                if (errorCodeIs102) {
                    passwordInputBackground = AppCompatResources.getDrawable(this.passwordInput.getContext(), R.drawable.edittext_white_error);
                }
                else {
                    passwordInputBackground = AppCompatResources.getDrawable(this.passwordInput.getContext(), R.drawable.edittext_border);
                }
                if (errorCodeIs103) {
                    extraInputBackground = AppCompatResources.getDrawable(this.extraInput.getContext(), R.drawable.edittext_white_error);
                }
                else {
                    extraInputBackground = AppCompatResources.getDrawable(this.extraInput.getContext(), R.drawable.edittext_border);
                }
                if (errorCodeIs103) {
                    hostInputBackground = AppCompatResources.getDrawable(this.hostInput.getContext(), R.drawable.edittext_white_error);
                }
                else {
                    hostInputBackground = AppCompatResources.getDrawable(this.hostInput.getContext(), R.drawable.edittext_border);
                }
            }

            // Runs for status changes as well as for a new model or a full rebind. isEditing has
            // no change notification, so it is re-read here, but its visibilities are applied only
            // under 0x180.
            if ((dirtyFlags & 0x1a0L) != 0) {
                ObservableInt dataStatus = null;
                if (data != null) {
                    // read data.isEditing()
                    dataIsEditing = data.isEditing();
                    // read data.status
                    dataStatus = data.status;
                }
                // Re-registers slot 5 on the current model's status, or unregisters it for a null
                // model.
                updateRegistration(5, dataStatus);
                if ((dirtyFlags & 0x180L) != 0) {
                    if (dataIsEditing) {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x40000000L;
                            dirtyFlags |= 0x100000000L;
                            dirtyFlags |= 0x1000000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000000L;
                            dirtyFlags |= 0x80000000L;
                            dirtyFlags |= 0x800000000L;
                    }
                }
                if ((dirtyFlags & 0x1a0L) != 0) {
                    if (dataIsEditing) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }
                // Editing picks the Failed_to_apply hint and the Configuration footer; adding
                // picks the Failed_to_add_device hint and the P2P footer. editingVisibility and
                // addingVisibility are always opposites.
                if ((dirtyFlags & 0x180L) != 0) {
                    hintText = this.hintView.getResources().getString(dataIsEditing ? R.string.Failed_to_apply : R.string.Failed_to_add_device);
                    editingVisibility = dataIsEditing ? View.VISIBLE : View.GONE;
                    footerText = this.footerView.getResources().getString(dataIsEditing ? R.string.Configuration : R.string.P2P);
                    addingVisibility = dataIsEditing ? View.GONE : View.VISIBLE;
                }
                if (dataStatus != null) {
                    // read data.status.get()
                    status = dataStatus.get();
                }
                // Statuses 0, 11, 12 and 13 each have their own view state. Any other value, say
                // 5, leaves infoContainer and successContainer visible, hides errorIcon,
                // statusView and hintView, labels the secondary button ADD_MORE and shows
                // icon_warning.
                statusIsNot11 = status != 11;
                statusIs11 = status == 11;
                statusIs0 = status == 0;
                statusIs13 = status == 13;
                statusIs12 = status == 12;
                if ((dirtyFlags & 0x1a0L) != 0) {
                    if (statusIsNot11) {
                            dirtyFlags |= 0x4000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000000000L;
                    }
                }
                if ((dirtyFlags & 0x1a0L) != 0) {
                    if (statusIs11) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x1a0L) != 0) {
                    if (statusIs0) {
                            dirtyFlags |= 0x400000000000L;
                    }
                    else {
                            dirtyFlags |= 0x200000000000L;
                    }
                }
                if ((dirtyFlags & 0x1a0L) != 0) {
                    if (statusIs13) {
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x40000000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x20000000000L;
                    }
                }
                if ((dirtyFlags & 0x1a0L) != 0) {
                    if (statusIs12) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                // Status 11 swaps successContainer for errorIcon, status 0 hides the whole
                // infoContainer, and status 13 shows statusView and hintView.
                successContainerVisibility = statusIsNot11 ? View.VISIBLE : View.GONE;
                errorIconVisibility = statusIs11 ? View.VISIBLE : View.GONE;
                infoContainerVisibility = statusIs0 ? View.GONE : View.VISIBLE;
                statusViewVisibility = statusIs13 ? View.VISIBLE : View.GONE;
                // Status 13 relabels the secondary button TRY_AGAIN; every other status labels it
                // ADD_MORE.
                if (statusIs13) {
                    secondaryButtonText = this.secondaryButton.getResources().getString(R.string.TRY_AGAIN);
                }
                else {
                    secondaryButtonText = this.secondaryButton.getResources().getString(R.string.ADD_MORE);
                }
                // Only status 12 gets icon_success_small; every other status, including 0, gets
                // icon_warning.
                successIconDrawable = AppCompatResources.getDrawable(this.successIcon.getContext(), statusIs12 ? R.drawable.icon_success_small : R.drawable.icon_warning);
            }
            if ((dirtyFlags & 0x182L) != 0) {
                ObservableField<String> dataUserName = null;
                if (data != null) {
                    // read data.userName
                    dataUserName = data.userName;
                }
                // For a null model this unregisters slot 1 and leaves dataUserNameGet null, so
                // extraInput's text is cleared.
                updateRegistration(1, dataUserName);
                if (dataUserName != null) {
                    // read data.userName.get()
                    dataUserNameGet = dataUserName.get();
                }
            }
            if ((dirtyFlags & 0x184L) != 0) {
                ObservableField<String> dataPort = null;
                if (data != null) {
                    // read data.port
                    dataPort = data.port;
                }
                // Same pattern for port: re-register slot 2, then read the current value if the
                // field exists.
                updateRegistration(2, dataPort);
                if (dataPort != null) {
                    // read data.port.get()
                    dataPortGet = dataPort.get();
                }
            }
            if ((dirtyFlags & 0x188L) != 0) {
                ObservableField<String> dataUid = null;
                if (data != null) {
                    // read data.uid
                    dataUid = data.uid;
                }
                // The uid value feeds two views below, so a single registration on slot 3 updates
                // both.
                updateRegistration(3, dataUid);
                if (dataUid != null) {
                    // read data.uid.get()
                    dataUidGet = dataUid.get();
                }
            }
            // Listeners are built only for a non-null model. Otherwise both locals stay null, and
            // the setOnClickListener calls below remove the buttons' listeners.
            if ((dirtyFlags & 0x180L) != 0 && data != null) {
                if (this.primaryListener == null) {
                    this.primaryListener = new PrimaryClickListener();
                }
                // setValue repoints the shared listener at the current model and returns that
                // listener.
                dataPrimaryListener = this.primaryListener.setValue(data);
                if (this.secondaryListener == null) {
                    this.secondaryListener = new SecondaryClickListener();
                }
                dataSecondaryListener = this.secondaryListener.setValue(data);
            }
            if ((dirtyFlags & 0x190L) != 0) {
                ObservableField<String> dataModel = null;
                if (data != null) {
                    // read data.model
                    dataModel = data.model;
                }
                // Slot 4 tracks the model field whose value ends up in statusText.
                updateRegistration(4, dataModel);
                if (dataModel != null) {
                    // read data.model.get()
                    dataModelGet = dataModel.get();
                }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {
                ObservableField<String> dataDeviceName = null;
                if (data != null) {
                    // read data.deviceName
                    dataDeviceName = data.deviceName;
                }
                // Slot 6 tracks deviceName, whose value ends up in portInput.
                updateRegistration(6, dataDeviceName);
                if (dataDeviceName != null) {
                    // read data.deviceName.get()
                    dataDeviceNameGet = dataDeviceName.get();
                }
            }
        }
        // Both buttons hide only when an edit finishes with status 12. For example, editing with
        // status 13 keeps them visible, and adding with status 12 keeps them visible as well.
        if ((dirtyFlags & 0x1a0L) != 0) {
            editedSuccessfully = dataIsEditing && statusIs12;
            if ((dirtyFlags & 0x1a0L) != 0) {
                if (editedSuccessfully) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
            }
            buttonVisibility = editedSuccessfully ? View.GONE : View.VISIBLE;
        }
        // only reached when the error code is not 100
        if ((dirtyFlags & 0x800000000200L) != 0) {
            // errorCodeIs101 is computed only on this path. When the code is 100 it keeps its
            // default of false, which agrees with the code.
            errorCodeIs101 = errorCode == 101;
            if ((dirtyFlags & 0x800000000000L) != 0) {
                if (errorCodeIs101) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            // Any code other than 100 and 101 gets the port-range message, for example 102, 103 or
            // 0. footerContainer is made visible only for 100, 101 or 102.
            if ((dirtyFlags & 0x800000000000L) != 0) {
                errorMessage = this.actionView.getResources().getString(errorCodeIs101 ? R.string.Serial_Number_format_is_incorrect : R.string.Please_input_the_port_value_from_1_to_65535);
            }
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // Codes 100 and 101 both give nameInput the error background. For 100 the in-use text
            // replaces the message, because the non-100 path above did not run.
            nameInputError = errorCodeIs101 || errorCodeIs100;
            if (errorCodeIs100) {
                errorMessage = this.actionView.getResources().getString(R.string.This_device_is_already_in_use);
            }
            if ((dirtyFlags & 0x181L) != 0) {
                if (nameInputError) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x80000L;
                }
            }
            if (nameInputError) {
                nameInputBackground = AppCompatResources.getDrawable(this.nameInput.getContext(), R.drawable.edittext_white_error);
            }
            else {
                nameInputBackground = AppCompatResources.getDrawable(this.nameInput.getContext(), R.drawable.edittext_border);
            }
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // footerContainer shows for codes 100, 101 and 102. For 103, only hostInput and
            // extraInput change background, and the footer stays hidden.
            showErrorFooter = errorCodeIs102 || nameInputError;
            if ((dirtyFlags & 0x181L) != 0) {
                if (showErrorFooter) {
                        dirtyFlags |= 0x4000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                }
            }
            footerContainerVisibility = showErrorFooter ? View.VISIBLE : View.GONE;
        }
        // Applies the editing-mode visibilities, the listeners and the hint and footer texts. Only
        // a new model or a full invalidate reaches this block, because isEditing has no change
        // notification.
        if ((dirtyFlags & 0x180L) != 0) {
            this.titleView.setVisibility(editingVisibility);
            this.subtitleLayout.setVisibility(addingVisibility);
            this.iconView.setVisibility(addingVisibility);
            this.actionLayout.setVisibility(editingVisibility);
            this.summaryView.setVisibility(editingVisibility);
            this.nameInput.setVisibility(addingVisibility);
            this.primaryButton.setOnClickListener(dataPrimaryListener);
            this.secondaryButton.setOnClickListener(dataSecondaryListener);
            TextViewBindingAdapter.setText(this.hintView, hintText);
            TextViewBindingAdapter.setText(this.footerView, footerText);
        }
        // Applies the status-driven values. subtitleLayout and iconView accept clicks only while
        // status is 0.
        if ((dirtyFlags & 0x1a0L) != 0) {
            this.subtitleLayout.setClickable(statusIs0);
            this.iconView.setClickable(statusIs0);
            this.infoContainer.setVisibility(infoContainerVisibility);
            this.errorIcon.setVisibility(errorIconVisibility);
            // Called on every status bind with statusIs11, so the helper receives both the switch
            // into status 11 and the switch out of it.
            DeviceEditViewModel.setAnimationState(this.errorIcon, statusIs11);
            this.successContainer.setVisibility(successContainerVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.successIcon, successIconDrawable);
            this.primaryButton.setVisibility(buttonVisibility);
            this.secondaryButton.setText(secondaryButtonText);
            // Both buttons share buttonVisibility, so they always appear and disappear together.
            this.secondaryButton.setVisibility(buttonVisibility);
            this.statusView.setVisibility(statusViewVisibility);
            this.hintView.setVisibility(statusViewVisibility);
        }
        // The uid goes to summaryView, which is shown while editing, and to nameInput, which is
        // shown while adding.
        if ((dirtyFlags & 0x188L) != 0) {
            TextViewBindingAdapter.setText(this.summaryView, dataUidGet);
            TextViewBindingAdapter.setText(this.nameInput, dataUidGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            ViewBindingAdapter.setBackground(this.nameInput, nameInputBackground);
            this.footerContainer.setVisibility(footerContainerVisibility);
            // The helper receives the raw errorCode rather than a computed message.
            DeviceEditViewModel.setErrorMessage(this.statusView, errorCode);
            ViewBindingAdapter.setBackground(this.hostInput, hostInputBackground);
            ViewBindingAdapter.setBackground(this.passwordInput, passwordInputBackground);
            ViewBindingAdapter.setBackground(this.extraInput, extraInputBackground);
            TextViewBindingAdapter.setText(this.actionView, errorMessage);
        }
        // Each text group runs only when its own observable or the model changed, so an update to
        // one observable does not overwrite text in the other inputs.
        if ((dirtyFlags & 0x190L) != 0) {
            TextViewBindingAdapter.setText(this.statusText, dataModelGet);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            TextViewBindingAdapter.setText(this.portInput, dataDeviceNameGet);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            TextViewBindingAdapter.setText(this.passwordInput, dataPortGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            TextViewBindingAdapter.setText(this.extraInput, dataUserNameGet);
        }
    }
    // callback impls
    public static class PrimaryClickListener implements android.view.View.OnClickListener{
        /**
         * The model that clicks are forwarded to; setValue sets it during executeBindings.
         */
        private com.telvelia.app.DeviceEditViewModel value;
        /**
         * Returning null for a null model means the binding attaches no listener whose value is
         * null.
         */
        public PrimaryClickListener setValue(com.telvelia.app.DeviceEditViewModel value) {
            this.value = value; 
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click and the clicked view to onConfirmClick.
            this.value.onConfirmClick(arg0); 
        }
    }public static class SecondaryClickListener implements android.view.View.OnClickListener{
        /**
         * The model that clicks are forwarded to; setValue sets it during executeBindings.
         */
        private com.telvelia.app.DeviceEditViewModel value;
        /**
         * Returns null for a null model, so the button is left with no listener.
         */
        public SecondaryClickListener setValue(com.telvelia.app.DeviceEditViewModel value) {
            this.value = value; 
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click and the clicked view to onCancelClick.
            this.value.onCancelClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;


}
