/*
 * Binds a delete-account screen to observable fields of a DeleteAccountActivity: an EditText
 * two-way bound to the password field, a button enabled from deleteEnabled, and the roots of two
 * included bindings shown or hidden by confirmVisibility and loadingVisibility. Setters and
 * observable callbacks only OR bits into mDirtyFlags and ask for a rebind. executeBindings later
 * takes those bits and rereads just the values whose bits are set. A listener on the EditText
 * writes typed text back into activity.password, which in turn marks the password bit. The
 * included bindings are invalidated, checked and executed together with this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.account.DeleteAccountActivity;

public class DeleteAccountBindingImpl extends DeleteAccountBinding  {

    /**
     * Describes 7 binding slots, of which slots 3 and 4 are filled from the two included layouts
     * placed under the root view at slot 0.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps two view ids to slots 5 and 6 so mapBindings also collects those views, although no
     * values are bound to them here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"progress_layout_simple", "message_layout_simple"},
            new int[] {3, 4},
            new int[] {R.layout.progress_layout_simple, R.layout.message_layout_simple});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 5);
        sViewsWithIds.put(R.id.label, 6);
    }
    // views
    @NonNull
    private final RelativeLayout containerLayout;
    @NonNull
    private final Button deleteButton;
    // listeners
    private InverseBindingListener textListener = new InverseBindingListener() {
        // Runs when the field's text changes. It copies the current text into activity.password
        // only when both the activity and its password field are non-null; otherwise the edit is
        // dropped. The set call notifies the registration on local field 4, which marks bit 0x10,
        // so the next pass writes the same text back into the field.
        @Override
        public void onChange() {
            // Inverse of activity.password.get()
            //         is activity.password.set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(accountInput);
            // activity
            DeleteAccountActivity activity = mActivity;
            // activity.password
            ObservableField<String> passwordGet = null;
            // activity != null
            boolean activityJavaLangObjectNull = false;
            // activity.password != null
            boolean activityPasswordJavaLangObjectNull = false;



            activityJavaLangObjectNull = (activity) != (null);
            if (activityJavaLangObjectNull) {


                passwordGet = activity.password;

                activityPasswordJavaLangObjectNull = (passwordGet) != (null);
                if (activityPasswordJavaLangObjectNull) {




                    passwordGet.set(((String) (callbackArg_0)));
                }
            }
        }
    };

    // Dirty flags
    private  long mDirtyFlags = -1L;

    /**
     * Collects the views under root into a 7-slot array using sIncludes and sViewsWithIds, then
     * hands that array to the private constructor.
     */
    public DeleteAccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DeleteAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is 0 root container, 1 EditText, 2 button, 3 and 4 included bindings, 5 and 6
        // id-only views. The 6 is the count of local observable fields, matching ids 0 to 5 in
        // onFieldChange.
        super(bindingComponent, root, 6
            , (RelativeLayout) bindings[5]
            , (TextView) bindings[6]
            , (DeviceHeaderBinding) bindings[4]
            , (EditText) bindings[1]
            , (MessageLayoutBinding) bindings[3]
            );
        this.containerLayout = (RelativeLayout) bindings[0];
        // The tags that were used only to locate these views during mapping are cleared once the
        // views are held in fields.
        this.containerLayout.setTag(null);
        this.deleteButton = (Button) bindings[2];
        this.deleteButton.setTag(null);
        this.accountInput.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings reads every value and installs the
        // text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 0x80 alone is enough: every mask tested in
                // executeBindings includes 0x80, so all blocks run.
                mDirtyFlags = 0x80L;
        }
        // The included bindings keep their own flags, so they must be invalidated separately.
        footer.invalidateAll();
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if this binding has unread dirty bits or if either included binding
            // has pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (footer.hasPendingBindings()) {
            return true;
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 3 is the activity. Any other id is rejected with false so the caller knows
        // the value was not applied.
        if (3 == variableId) {
            setActivity((DeleteAccountActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable DeleteAccountActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // Bit 0x40 is part of every activity-derived mask, so a new activity causes all four
            // observables to be re-registered and reread.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the lifecycle owner on to both included bindings as well.
        super.setLifecycleOwner(lifecycleOwner);
        footer.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps the local field id given to updateRegistration to its handler. Ids 0, 2, 3 and 4
        // are the activity observables registered in executeBindings, and 1 and 5 are the include
        // bindings. Returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeCount((ObservableInt) object, fieldId);
            case 1 :
                return onChangeMessageLayout((DeviceHeaderBinding) object, fieldId);
            case 2 :
                return onChangeStatus((ObservableInt) object, fieldId);
            case 3 :
                return onChangeEnabled((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeText((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeProgressLayout((MessageLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCount(ObservableInt Count, int fieldId) {
        // Only field id 0, the whole-object change that an ObservableInt sends on set, marks bit
        // 0x1. Any other id returns false and schedules nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessageLayout(DeviceHeaderBinding MessageLayout, int fieldId) {
        // Follows the same rule as onChangeCount but for bit 0x2; the later handlers use bits 0x4,
        // 0x8, 0x10 and 0x20 in turn.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatus(ObservableInt Status, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnabled(ObservableBoolean Enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeText(ObservableField<String> Text, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressLayout(MessageLayoutBinding ProgressLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so changes that arrive while views are being
        // updated set fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These reads default to 0, false and null when the activity or a field is missing. Since
        // 0 is View.VISIBLE, a missing activity leaves both include roots shown, the button
        // disabled and the text cleared.
        DeleteAccountActivity activity = mActivity;
        // read activity.confirmVisibility.get()
        int activityConfirmVisibilityGet = 0;
        // read activity.loadingVisibility.get()
        int activityLoadingVisibilityGet = 0;
        // read activity.deleteEnabled.get()
        boolean activityDeleteEnabledGet = false;
        // read activity.password.get()
        String activityPasswordGet = null;
        // 0xdd is the union of every mask below. For example, if only the password changed the
        // flags are 0x10, which passes here and at 0xd0 but not at 0xc1, 0xc4 or 0xc8, so only the
        // text is reread and set.
        if ((dirtyFlags & 0xddL) != 0) {



            if (((dirtyFlags & 0xc1L) != 0)) {

                    // read activity.confirmVisibility
                    ObservableInt activityConfirmVisibility = null;


                if (activity != null) {
                    // read activity.confirmVisibility
                    activityConfirmVisibility = activity.confirmVisibility;
                }

                // Moves the listener for local field 0 to the current observable, or drops it when
                // that is null, so replacing the activity stops updates from the old one.
                updateRegistration(0, activityConfirmVisibility);


                if (activityConfirmVisibility != null) {
                    // read activity.confirmVisibility.get()
                    activityConfirmVisibilityGet = activityConfirmVisibility.get();
                }
            }
            if (((dirtyFlags & 0xc4L) != 0)) {

                    // read activity.loadingVisibility
                    ObservableInt activityLoadingVisibility = null;


                if (activity != null) {
                    // read activity.loadingVisibility
                    activityLoadingVisibility = activity.loadingVisibility;
                }

                updateRegistration(2, activityLoadingVisibility);


                if (activityLoadingVisibility != null) {
                    // read activity.loadingVisibility.get()
                    activityLoadingVisibilityGet = activityLoadingVisibility.get();
                }
            }
            if (((dirtyFlags & 0xc8L) != 0)) {

                    // read activity.deleteEnabled
                    ObservableBoolean activityDeleteEnabled = null;


                if (activity != null) {
                    // read activity.deleteEnabled
                    activityDeleteEnabled = activity.deleteEnabled;
                }

                updateRegistration(3, activityDeleteEnabled);


                if (activityDeleteEnabled != null) {
                    // read activity.deleteEnabled.get()
                    activityDeleteEnabledGet = activityDeleteEnabled.get();
                }
            }
            if (((dirtyFlags & 0xd0L) != 0)) {

                    // read activity.password
                    ObservableField<String> activityPassword = null;


                if (activity != null) {
                    // read activity.password
                    activityPassword = activity.password;
                }

                updateRegistration(4, activityPassword);


                if (activityPassword != null) {
                    // read activity.password.get()
                    activityPasswordGet = activityPassword.get();
                }
            }
        }
                // Each view is written under the same mask that read its value, so a value is
                // never applied without first being read in this pass.
                if ((dirtyFlags & 0xc8L) != 0) {

                    this.deleteButton.setEnabled(activityDeleteEnabledGet);
                }
                if ((dirtyFlags & 0xc1L) != 0) {

                    this.toolbar.getRoot().setVisibility(activityConfirmVisibilityGet);
                }
                if ((dirtyFlags & 0xd0L) != 0) {

                    TextViewBindingAdapter.setText(this.accountInput, activityPasswordGet);
                }
                // Bit 0x80 is set only by invalidateAll, so the watcher that feeds textListener is
                // installed once per full invalidation rather than on every change.
                if ((dirtyFlags & 0x80L) != 0) {

                    TextViewBindingAdapter.setTextWatcher(this.accountInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, textListener);
                }
                if ((dirtyFlags & 0xc4L) != 0) {

                    this.footer.getRoot().setVisibility(activityLoadingVisibilityGet);
                }
        // The included bindings run their own pending bindings after this binding's view writes.
        executeBindingsOn(footer);
        executeBindingsOn(toolbar);
    }
    /* flag mapping
        flag 0 (0x1L): activity.confirmVisibility
        flag 1 (0x2L): messageLayout
        flag 2 (0x4L): activity.loadingVisibility
        flag 3 (0x8L): activity.deleteEnabled
        flag 4 (0x10L): activity.password
        flag 5 (0x20L): progressLayout
        flag 6 (0x40L): activity
        flag 7 (0x80L): null
    flag mapping end*/
}
