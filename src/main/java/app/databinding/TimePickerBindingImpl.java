/*
 * Keeps a screen's views in step with an ExportViewModel held in mSettings. Setting the model, or
 * a change in one of its observable fields, sets a bit in mDirtyFlags and asks for a rebind. On
 * the next pass executeBindings takes the flags and re-reads only the fields whose bits are set.
 * It then pushes the values into texts, visibilities, images, a seek bar's progress and one
 * button's enabled state. Six small OnClickListener classes forward button clicks to view model
 * methods; one instance of each is cached and pointed at the current model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.ExportViewModel;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.LoginActivity;

/**
 * Binding for the time picker layout; views with expressions come from the superclass fields and
 * the private mboundView fields, and updates flow one way, from the view model into the views.
 */
public class TimePickerBindingImpl extends TimePickerBinding {

    /**
     * No included layouts, so mapBindings is given null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no expressions, mapped to slots 21 to 34 of the bindings array;
     * tagged views with expressions fill slots 0 to 20.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each slot number here must match the cast at that index in the private constructor, for
        // example slot 27 is cast to ScrollTimePickerDelegate2 and slot 24 to a Guideline; a
        // mismatch fails with a ClassCastException.
        sViewsWithIds.put(R.id.action_bar, 21);
        sViewsWithIds.put(R.id.picker_layout, 22);
        sViewsWithIds.put(R.id.start_margin, 23);
        sViewsWithIds.put(R.id.end_margin, 24);
        sViewsWithIds.put(R.id.text_date_time, 25);
        sViewsWithIds.put(R.id.relativeLayout, 26);
        sViewsWithIds.put(R.id.datepicker, 27);
        sViewsWithIds.put(R.id.text_length, 28);
        sViewsWithIds.put(R.id.text_interval, 29);
        sViewsWithIds.put(R.id.text_from, 30);
        sViewsWithIds.put(R.id.text_to, 31);
        sViewsWithIds.put(R.id.warning_image, 32);
        sViewsWithIds.put(R.id.message_title, 33);
        sViewsWithIds.put(R.id.message_context, 34);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Tagged views with expressions that this class holds privately; the number in each name is
     * its slot in the bindings array, so mboundView12 is bindings[12].
     */
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final Button mboundView12;
    @NonNull
    private final TextView mboundView15;
    @NonNull
    private final TextView mboundView16;
    @NonNull
    private final Button mboundView17;
    @NonNull
    private final TextView mboundView4;
    // listeners
    private ForwardConfirmClickListener mSettingsOnIncreaseClickedAndroidViewViewOnClickListener;
    /**
     * Like the field above, each listener field caches one forwarding instance, created on the
     * first bind with a non-null model and reused afterwards. The names follow the view model
     * method each listener calls, not the class it holds: this one holds a
     * ForwardIntervalClickListener, which calls onCloseClicked.
     */
    private ForwardIntervalClickListener mSettingsOnCloseClickedAndroidViewViewOnClickListener;
    private ForwardStartClickListener mSettingsOnStartExportClickedAndroidViewViewOnClickListener;
    private ForwardEndClickListener mSettingsOnPrimaryClickedAndroidViewViewOnClickListener;
    private ForwardPrevClickListener mSettingsOnCancelExportClickedAndroidViewViewOnClickListener;
    private ForwardNextClickListener mSettingsOnDecreaseClickedAndroidViewViewOnClickListener;
    // dirty flags, one bit per observable plus the variable and the whole-rebind bit
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the view tree under root and fills an array of 35 slots, by tag for slots
     * 0 to 20 and through sViewsWithIds for 21 to 34. The -1 start value of mDirtyFlags is
     * replaced when the constructor calls invalidateAll.
     */
    public TimePickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private TimePickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 16 is the number of local observer ids, 0 to 15, that updateRegistration and
        // onFieldChange use in this class.
        super(bindingComponent, root, 16
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.TextView) bindings[10]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[8]
            , (com.telvelia.view.ScrollTimePickerDelegate2) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[24]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.Button) bindings[19]
            , (android.widget.Button) bindings[20]
            , (android.widget.TextView) bindings[34]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.TextView) bindings[33]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.ScrollView) bindings[5]
            , (android.widget.SeekBar) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[31]
            , (android.widget.ImageView) bindings[32]
            );
        // Each view's tag is cleared once it has been found, so the layout tags used for lookup do
        // not stay on the views.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView12 = (android.widget.Button) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.Button) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.titleText.setTag(null);
        this.saveButton.setTag(null);
        this.resetButton.setTag(null);
        this.pickerLayout.setTag(null);
        this.hintText.setTag(null);
        this.downArrow.setTag(null);
        this.upArrow.setTag(null);
        this.confirmButton.setTag(null);
        this.cancelButton.setTag(null);
        this.dayLayout.setTag(null);
        this.scrollView.setTag(null);
        this.durationSeekBar.setTag(null);
        this.timeLayout.setTag(null);
        this.summaryText.setTag(null);
        // Links this binding to the root view so it can be found from that view later.
        setRootTag(root);
        // Sets the bit that makes the first executeBindings pass read and apply every expression.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs the flag, because bit 0x20000 is part of every mask in
     * executeBindings, so a full rebind covers any bits that were already pending.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20000L;
        }
        // Only schedules the pass; the views change when executeBindings runs.
        requestRebind();
    }

    /**
     * True while any dirty bit is set, that is, from any change until the next executeBindings
     * clears the flags.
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
     * Returns whether the variable id belongs to this layout, so a caller can tell an unused
     * variable from a bound one.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 51 is accepted and routed to setSettings; a value that is not an ExportViewModel
        // fails at the cast with a ClassCastException.
        if (51 == variableId) {
            setSettings((ExportViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the model that all expressions read from; null is allowed and makes every read fall
     * back to its default.
     */
    @Override
    public void setSettings(@Nullable ExportViewModel Settings) {
        // Moves the observer at local id 14 from the old model to the new one, so the new model's
        // property changes arrive at onFieldChange case 14.
        updateRegistration(14, Settings);
        this.mSettings = Settings;
        synchronized(this) {
            // Bit 0x4000 is in every mask in executeBindings, so a new model re-reads every field
            // and re-registers every observable on it.
            mDirtyFlags |= 0x4000L;
        }
        // Tells observers of this binding that the variable with id 51 changed, before the rebind
        // is scheduled.
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    /**
     * The local id is the first argument given to updateRegistration in executeBindings, for
     * example 8 for startTimeText. Returning true means a dirty bit was set, and the rebind is
     * then scheduled. Unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeText0((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeText1((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeText4((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeText7((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeInt2((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeText5((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeInt3((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeText3((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeInt1((androidx.databinding.ObservableInt) object, fieldId);
            case 10 :
                return onChangeInt0((androidx.databinding.ObservableInt) object, fieldId);
            case 11 :
                return onChangeInt5((androidx.databinding.ObservableInt) object, fieldId);
            case 12 :
                return onChangeText2((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeInt4((androidx.databinding.ObservableInt) object, fieldId);
            case 14 :
                return onChangeSettings((ExportViewModel) object, fieldId);
            case 15 :
                return onChangeText6((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Every handler below follows one rule: field id 0, sent when an observable's value is set,
     * sets bit 1 << localId, and any other id is ignored. The handler names do not follow the
     * local ids, for example onChangeText4 handles local id 2 with bit 0x4.
     */
    private boolean onChangeText0(androidx.databinding.ObservableField<java.lang.String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeText1(androidx.databinding.ObservableField<java.lang.String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeText4(androidx.databinding.ObservableField<java.lang.String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeText7(androidx.databinding.ObservableField<java.lang.String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 4 is isExporting; its bit 0x10 leads only to the enabled state of mboundView12
     * being re-applied.
     */
    private boolean onChangeEnabled(androidx.databinding.ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInt2(androidx.databinding.ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeText5(androidx.databinding.ObservableField<java.lang.String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInt3(androidx.databinding.ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeText3(androidx.databinding.ObservableField<java.lang.String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInt1(androidx.databinding.ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInt0(androidx.databinding.ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInt5(androidx.databinding.ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeText2(androidx.databinding.ObservableField<java.lang.String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInt4(androidx.databinding.ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * A whole-model notification (field id 0) sets the same bit as replacing the model, so every
     * field is re-read.
     */
    private boolean onChangeSettings(ExportViewModel Settings, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 35) {
            // the duration-in-seconds property of the view model changed
            synchronized(this) {
                    // Bit 0x10000 is only in mask 0x34000, so this change re-reads
                    // getDurationSeconds and sets the seek bar's progress, with no other view
                    // touched and no observer re-registered.
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeText6(androidx.databinding.ObservableField<java.lang.String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the model's values for the set bits, then applies them to the views. Each branch mask
     * is one field's own bit plus 0x4000 for the model and 0x20000 for invalidateAll. For example,
     * a change to statusTitle (local id 15) gives flags 0x8000, which matches only mask 0x2c000,
     * so only mboundView15 gets new text.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives during this
        // pass sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so the whole pass uses one model even if
        // setSettings runs meanwhile.
        ExportViewModel settings = mSettings;
        // These defaults are what the views receive when the model or one of its observables is
        // null: null text, 0 for ints and false for the boolean.
        int durationSeconds = 0;
        androidx.databinding.ObservableField<java.lang.String> settingsDuration = null;
        java.lang.String settingsDurationGet = null;
        androidx.databinding.ObservableField<java.lang.String> settingsTaskTitle = null;
        java.lang.String settingsTaskTitleGet = null;
        androidx.databinding.ObservableField<java.lang.String> settingsCloseButtonTitle = null;
        java.lang.String settingsCloseButtonTitleGet = null;
        androidx.databinding.ObservableField<java.lang.String> settingsTaskStatus = null;
        java.lang.String settingsTaskStatusGet = null;
        androidx.databinding.ObservableBoolean settingsIsExporting = null;
        boolean settingsIsExportingGet = false;
        androidx.databinding.ObservableInt settingsCancelActionVisibility = null;
        int settingsCancelActionVisibilityGet = 0;
        androidx.databinding.ObservableField<java.lang.String> settingsStartTimeUpdate = null;
        java.lang.String settingsStartTimeUpdateGet = null;
        androidx.databinding.ObservableInt settingsScrollVisibility = null;
        int settingsScrollVisibilityGet = 0;
        androidx.databinding.ObservableField<java.lang.String> settingsStartTimeString = null;
        java.lang.String settingsStartTimeStringGet = null;
        androidx.databinding.ObservableInt settingsNoTaskIcon = null;
        int settingsNoTaskIconGet = 0;
        androidx.databinding.ObservableInt settingsTaskVisibility = null;
        int settingsTaskVisibilityGet = 0;
        androidx.databinding.ObservableInt settingsStatusVisibility = null;
        int settingsStatusVisibilityGet = 0;
        androidx.databinding.ObservableField<java.lang.String> settingsEndTimeString = null;
        java.lang.String settingsEndTimeStringGet = null;
        androidx.databinding.ObservableInt settingsCancelActionImage = null;
        int settingsCancelActionImageGet = 0;
        androidx.databinding.ObservableField<java.lang.String> settingsStatusTitle = null;
        java.lang.String settingsStatusTitleGet = null;
        android.view.View.OnClickListener settingsOnDecreaseClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener settingsOnCancelExportClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener settingsOnIncreaseClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener settingsOnStartExportClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener settingsOnCloseClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener settingsOnPrimaryClickedAndroidViewViewOnClickListener = null;

        // 0x3ffff covers bits 0 to 17, every bit this class sets; with none set, all reads are
        // skipped.
        if (((dirtyFlags & 0x3ffff) != 0)) {


            // 0x24001 is durationText's bit 0x1 plus the model and full-rebind bits.
            if (((dirtyFlags & 0x24001) != 0)) {

                    if (settings != null) {
                        // read settings.duration
                        settingsDuration = settings.durationText;
                    }
                    // Runs even when settingsDuration is null; registering null drops the observer
                    // on the previous observable at id 0.
                    updateRegistration(0, settingsDuration);


                    if (settingsDuration != null) {
                        // read settings.duration.get()
                        settingsDurationGet = settingsDuration.get();
                    }
            }
            if (((dirtyFlags & 0x26000) != 0)) {

                    if (settings != null) {
                        // read settings.cancelActionImage
                        settingsCancelActionImage = settings.statusIcon;
                    }
                    updateRegistration(13, settingsCancelActionImage);


                    if (settingsCancelActionImage != null) {
                        // read settings.cancelActionImage.get()
                        settingsCancelActionImageGet = settingsCancelActionImage.get();
                    }
            }
            // durationSeconds comes from a getter, not an observable field, so nothing is
            // registered; its refresh comes from field id 35 on the model, tracked by bit 0x10000.
            if (((dirtyFlags & 0x34000) != 0)) {


                    if (settings != null) {
                        // read settings.durationSeconds
                        durationSeconds = settings.getDurationSeconds();
                    }
            }
            if (((dirtyFlags & 0x24040) != 0)) {

                    if (settings != null) {
                        // read settings.startTimeUpdate
                        settingsStartTimeUpdate = settings.statusMessage;
                    }
                    updateRegistration(6, settingsStartTimeUpdate);


                    if (settingsStartTimeUpdate != null) {
                        // read settings.startTimeUpdate.get()
                        settingsStartTimeUpdateGet = settingsStartTimeUpdate.get();
                    }
            }
            if (((dirtyFlags & 0x24002) != 0)) {

                    if (settings != null) {
                        // read settings.taskTitle
                        settingsTaskTitle = settings.noTaskText;
                    }
                    updateRegistration(1, settingsTaskTitle);


                    if (settingsTaskTitle != null) {
                        // read settings.taskTitle.get()
                        settingsTaskTitleGet = settingsTaskTitle.get();
                    }
            }
            if (((dirtyFlags & 0x24004) != 0)) {

                    if (settings != null) {
                        // read settings.closeButtonTitle
                        settingsCloseButtonTitle = settings.primaryButtonText;
                    }
                    updateRegistration(2, settingsCloseButtonTitle);


                    if (settingsCloseButtonTitle != null) {
                        // read settings.closeButtonTitle.get()
                        settingsCloseButtonTitleGet = settingsCloseButtonTitle.get();
                    }
            }
            // isExporting is an ObservableBoolean; its value later sets mboundView12 enabled
            // directly, so the view is enabled while the value is true.
            if (((dirtyFlags & 0x24010) != 0)) {

                    if (settings != null) {
                        // read settings.isExporting
                        settingsIsExporting = settings.isExporting;
                    }
                    updateRegistration(4, settingsIsExporting);


                    if (settingsIsExporting != null) {
                        // read settings.isExporting.get()
                        settingsIsExportingGet = settingsIsExporting.get();
                    }
            }
            if (((dirtyFlags & 0x24020) != 0)) {

                    if (settings != null) {
                        // read settings.cancelActionVisibility
                        settingsCancelActionVisibility = settings.cancelVisibility;
                    }
                    updateRegistration(5, settingsCancelActionVisibility);


                    if (settingsCancelActionVisibility != null) {
                        // read settings.cancelActionVisibility.get()
                        settingsCancelActionVisibilityGet = settingsCancelActionVisibility.get();
                    }
            }
            if (((dirtyFlags & 0x24800) != 0)) {

                    if (settings != null) {
                        // read settings.statusVisibility
                        settingsStatusVisibility = settings.statusVisibility;
                    }
                    updateRegistration(11, settingsStatusVisibility);


                    if (settingsStatusVisibility != null) {
                        // read settings.statusVisibility.get()
                        settingsStatusVisibilityGet = settingsStatusVisibility.get();
                    }
            }
            if (((dirtyFlags & 0x24008) != 0)) {

                    if (settings != null) {
                        // read settings.taskStatus
                        settingsTaskStatus = settings.headerTitle;
                    }
                    updateRegistration(3, settingsTaskStatus);


                    if (settingsTaskStatus != null) {
                        // read settings.taskStatus.get()
                        settingsTaskStatusGet = settingsTaskStatus.get();
                    }
            }
            if (((dirtyFlags & 0x24400) != 0)) {

                    if (settings != null) {
                        // read settings.taskVisibility
                        settingsTaskVisibility = settings.noTaskVisibility;
                    }
                    updateRegistration(10, settingsTaskVisibility);


                    if (settingsTaskVisibility != null) {
                        // read settings.taskVisibility.get()
                        settingsTaskVisibilityGet = settingsTaskVisibility.get();
                    }
            }
            // Listeners are refreshed only when the model is replaced or everything is
            // invalidated, since no field change alters which model the clicks go to. If settings
            // is null, every listener local stays null, and the views later have their listeners
            // removed.
            if (((dirtyFlags & 0x24000) != 0)) {

                if (settings != null) {
                    // read L::settings::onIncreaseClicked(android.view.View)
                    settingsOnIncreaseClickedAndroidViewViewOnClickListener = (((mSettingsOnIncreaseClickedAndroidViewViewOnClickListener == null) ? (mSettingsOnIncreaseClickedAndroidViewViewOnClickListener = new ForwardConfirmClickListener()) : mSettingsOnIncreaseClickedAndroidViewViewOnClickListener).setValue(settings));
                    // read L::settings::onCancelExportClicked(android.view.View)
                    settingsOnCancelExportClickedAndroidViewViewOnClickListener = (((mSettingsOnCancelExportClickedAndroidViewViewOnClickListener == null) ? (mSettingsOnCancelExportClickedAndroidViewViewOnClickListener = new ForwardPrevClickListener()) : mSettingsOnCancelExportClickedAndroidViewViewOnClickListener).setValue(settings));
                    // read L::settings::onDecreaseClicked(android.view.View)
                    settingsOnDecreaseClickedAndroidViewViewOnClickListener = (((mSettingsOnDecreaseClickedAndroidViewViewOnClickListener == null) ? (mSettingsOnDecreaseClickedAndroidViewViewOnClickListener = new ForwardNextClickListener()) : mSettingsOnDecreaseClickedAndroidViewViewOnClickListener).setValue(settings));
                    // read L::settings::onPrimaryClicked(android.view.View)
                    settingsOnPrimaryClickedAndroidViewViewOnClickListener = (((mSettingsOnPrimaryClickedAndroidViewViewOnClickListener == null) ? (mSettingsOnPrimaryClickedAndroidViewViewOnClickListener = new ForwardEndClickListener()) : mSettingsOnPrimaryClickedAndroidViewViewOnClickListener).setValue(settings));
                    // read L::settings::onStartExportClicked(android.view.View)
                    settingsOnStartExportClickedAndroidViewViewOnClickListener = (((mSettingsOnStartExportClickedAndroidViewViewOnClickListener == null) ? (mSettingsOnStartExportClickedAndroidViewViewOnClickListener = new ForwardStartClickListener()) : mSettingsOnStartExportClickedAndroidViewViewOnClickListener).setValue(settings));
                    // read L::settings::onCloseClicked(android.view.View)
                    settingsOnCloseClickedAndroidViewViewOnClickListener = (((mSettingsOnCloseClickedAndroidViewViewOnClickListener == null) ? (mSettingsOnCloseClickedAndroidViewViewOnClickListener = new ForwardIntervalClickListener()) : mSettingsOnCloseClickedAndroidViewViewOnClickListener).setValue(settings));
                }
            }
            // exportVisibility feeds the scroll view's visibility; local id 7, bit 0x80.
            if (((dirtyFlags & 0x24080) != 0)) {

                    if (settings != null) {
                        // read settings.scrollVisibility
                        settingsScrollVisibility = settings.exportVisibility;
                    }
                    updateRegistration(7, settingsScrollVisibility);


                    if (settingsScrollVisibility != null) {
                        // read settings.scrollVisibility.get()
                        settingsScrollVisibilityGet = settingsScrollVisibility.get();
                    }
            }
            // noTaskIcon is an int that goes to LoginActivity.setImageSource for downArrow.
            if (((dirtyFlags & 0x24200) != 0)) {

                    if (settings != null) {
                        // read settings.noTaskIcon
                        settingsNoTaskIcon = settings.noTaskIcon;
                    }
                    updateRegistration(9, settingsNoTaskIcon);


                    if (settingsNoTaskIcon != null) {
                        // read settings.noTaskIcon.get()
                        settingsNoTaskIconGet = settingsNoTaskIcon.get();
                    }
            }
            // 0x25000 is endTimeText's bit 0x1000 plus the model and full-rebind bits.
            if (((dirtyFlags & 0x25000) != 0)) {

                    if (settings != null) {
                        // read settings.endTimeString
                        settingsEndTimeString = settings.endTimeText;
                    }
                    updateRegistration(12, settingsEndTimeString);


                    if (settingsEndTimeString != null) {
                        // read settings.endTimeString.get()
                        settingsEndTimeStringGet = settingsEndTimeString.get();
                    }
            }
            // 0x2c000 is statusTitle's bit 0x8000 plus the model and full-rebind bits.
            if (((dirtyFlags & 0x2c000) != 0)) {

                    if (settings != null) {
                        // read settings.statusTitle
                        settingsStatusTitle = settings.statusTitle;
                    }
                    updateRegistration(15, settingsStatusTitle);


                    if (settingsStatusTitle != null) {
                        // read settings.statusTitle.get()
                        settingsStatusTitleGet = settingsStatusTitle.get();
                    }
            }
            if (((dirtyFlags & 0x24100) != 0)) {

                    if (settings != null) {
                        // read settings.startTimeString
                        settingsStartTimeString = settings.startTimeText;
                    }
                    updateRegistration(8, settingsStartTimeString);


                    if (settingsStartTimeString != null) {
                        // read settings.startTimeString.get()
                        settingsStartTimeStringGet = settingsStartTimeString.get();
                    }
            }
        }
        // The apply phase reuses each read phase mask, so a view is written only when its value
        // was re-read in this pass.
        if ((dirtyFlags & 0x24000) != 0) {

            this.saveButton.setOnClickListener(settingsOnIncreaseClickedAndroidViewViewOnClickListener);
            this.resetButton.setOnClickListener(settingsOnDecreaseClickedAndroidViewViewOnClickListener);
            this.mboundView12.setOnClickListener(settingsOnStartExportClickedAndroidViewViewOnClickListener);
            this.mboundView17.setOnClickListener(settingsOnPrimaryClickedAndroidViewViewOnClickListener);
            this.confirmButton.setOnClickListener(settingsOnCloseClickedAndroidViewViewOnClickListener);
            this.cancelButton.setOnClickListener(settingsOnCancelExportClickedAndroidViewViewOnClickListener);
            // Called with the current model on every model change, null included, so the view
            // model's static helper decides what to attach to the seek bar.
            com.telvelia.app.ExportViewModel.bindSeekBarListener(this.durationSeekBar, settings);
        }
        if ((dirtyFlags & 0x24002) != 0) {

            // noTaskText is shown in mboundView4.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, settingsTaskTitleGet);
        }
        if ((dirtyFlags & 0x24040) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView16, settingsStartTimeUpdateGet);
        }
        if ((dirtyFlags & 0x24001) != 0) {

            // durationText is shown in summaryText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.summaryText, settingsDurationGet);
        }
        if ((dirtyFlags & 0x2c000) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, settingsStatusTitleGet);
        }
        if ((dirtyFlags & 0x24080) != 0) {

            // An int visibility of 0 is View.VISIBLE, so a null model or null observable leaves
            // the scroll view visible.
            this.scrollView.setVisibility(settingsScrollVisibilityGet);
        }
        if ((dirtyFlags & 0x24004) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView17, settingsCloseButtonTitleGet);
        }
        if ((dirtyFlags & 0x24400) != 0) {

            // noTaskVisibility drives pickerLayout.
            this.pickerLayout.setVisibility(settingsTaskVisibilityGet);
        }
        if ((dirtyFlags & 0x24020) != 0) {

            // cancelVisibility drives dayLayout.
            this.dayLayout.setVisibility(settingsCancelActionVisibilityGet);
        }
        if ((dirtyFlags & 0x25000) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hintText, settingsEndTimeStringGet);
        }
        if ((dirtyFlags & 0x34000) != 0) {

            // With a null model durationSeconds stays 0, so the progress is reset to 0.
            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.durationSeekBar, durationSeconds);
        }
        if ((dirtyFlags & 0x24200) != 0) {

            // The image id is passed as read, 0 included when the model or observable is null.
            LoginActivity.setImageSource(this.downArrow, settingsNoTaskIconGet);
        }
        if ((dirtyFlags & 0x26000) != 0) {

            // statusIcon is the image for upArrow.
            LoginActivity.setImageSource(this.upArrow, settingsCancelActionImageGet);
        }
        if ((dirtyFlags & 0x24100) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, settingsStartTimeStringGet);
        }
        if ((dirtyFlags & 0x24008) != 0) {

            // headerTitle is shown in mboundView1.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, settingsTaskStatusGet);
        }
        if ((dirtyFlags & 0x24010) != 0) {

            // False when the model or the observable is null, so this button is disabled until
            // isExporting is true.
            this.mboundView12.setEnabled(settingsIsExportingGet);
        }
        if ((dirtyFlags & 0x24800) != 0) {

            // statusVisibility drives timeLayout.
            this.timeLayout.setVisibility(settingsStatusVisibilityGet);
        }
    }
    // Listener Stub Implementations
    public static class ForwardConfirmClickListener implements android.view.View.OnClickListener{
        /**
         * The model clicks are forwarded to; replaced by each call to setValue.
         */
        private ExportViewModel value;
        /**
         * Returns null for a null model, so a caller gets no listener to attach.
         */
        public ForwardConfirmClickListener setValue(ExportViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Attached to saveButton; forwards the click to onIncreaseClicked.
         */
        @Override
        public void onClick(android.view.View arg0) {
            // Relies on value being non-null, which holds for instances attached after setValue
            // returned this.
            this.value.onIncreaseClicked(arg0); 
        }
    }
    public static class ForwardIntervalClickListener implements android.view.View.OnClickListener{
        private ExportViewModel value;
        public ForwardIntervalClickListener setValue(ExportViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Attached to confirmButton; forwards the click to onCloseClicked.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCloseClicked(arg0); 
        }
    }
    public static class ForwardStartClickListener implements android.view.View.OnClickListener{
        private ExportViewModel value;
        public ForwardStartClickListener setValue(ExportViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Attached to mboundView12, whose enabled state follows isExporting; forwards the click to
         * onStartExportClicked.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onStartExportClicked(arg0); 
        }
    }
    public static class ForwardEndClickListener implements android.view.View.OnClickListener{
        private ExportViewModel value;
        public ForwardEndClickListener setValue(ExportViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Attached to mboundView17, whose text is primaryButtonText; forwards the click to
         * onPrimaryClicked.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPrimaryClicked(arg0); 
        }
    }
    public static class ForwardPrevClickListener implements android.view.View.OnClickListener{
        private ExportViewModel value;
        public ForwardPrevClickListener setValue(ExportViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Attached to cancelButton; forwards the click to onCancelExportClicked.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCancelExportClicked(arg0); 
        }
    }
    public static class ForwardNextClickListener implements android.view.View.OnClickListener{
        private ExportViewModel value;
        public ForwardNextClickListener setValue(ExportViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Attached to resetButton; forwards the click to onDecreaseClicked.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDecreaseClicked(arg0); 
        }
    }
}
