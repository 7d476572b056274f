/*
 * Keeps a change-password form in step with a ChangePasswordViewModel: three EditTexts, a submit
 * button, an error text, a submit container and two included layouts. Each observable the view
 * model exposes is registered under a local id. A change in one sets one bit of mDirtyFlags
 * through onFieldChange and the matching onXxxChange method, and the rebind that follows runs
 * executeBindings, which rereads and reapplies only the values whose bits are set. Typed text
 * flows the other way, through the first, second and third listeners, into the view model's
 * fields. setViewModel and invalidateAll set 0x2000 and 0x4000, which every read mask contains, so
 * either forces a full pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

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
import telvelia.mvaas.app.account.ChangePasswordViewModel;
import telvelia.mvaas.app.upgradefirmware.UpgradeItem;

public class AccountBindingImpl extends AccountFormBinding {

    /**
     * Slot 0, the root, holds two included layouts placed at binding slots 7 and 8; the table is
     * sized for the 11 view slots mapBindings fills.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have an id but no binding expression, mapped to slots 9 and 10 so the base class
     * still receives them.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * The submit button, held here rather than in the base class and driven directly by
     * executeBindings for its enabled state and click listener.
     */
    @NonNull
    private final Button mboundView4;
    /**
     * Copies the account EditText back into viewModel.confirmPasswordText. Nothing is written
     * while the view model or that field is null, so typing before setViewModel leaves the model
     * untouched.
     */
    private InverseBindingListener first = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(accountInput);

            ChangePasswordViewModel viewModel = AccountBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                ObservableField<String> confirmPasswordText = viewModel.confirmPasswordText;

                boolean viewModelConfirmPasswordTextJavaLangObjectNull = false;
                viewModelConfirmPasswordTextJavaLangObjectNull = (confirmPasswordText) != (null);
                if (viewModelConfirmPasswordTextJavaLangObjectNull) {
                    confirmPasswordText.set(((String) (textString)));
                }
            }
        }
    };
    /**
     * Copies passwordInput into viewModel.passwordText, skipping the write while the view model or
     * that field is null.
     */
    private InverseBindingListener second = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(passwordInput);

            ChangePasswordViewModel viewModel = AccountBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                ObservableField<String> passwordText = viewModel.passwordText;

                boolean viewModelPasswordTextJavaLangObjectNull = false;
                viewModelPasswordTextJavaLangObjectNull = (passwordText) != (null);
                if (viewModelPasswordTextJavaLangObjectNull) {
                    passwordText.set(((String) (textString)));
                }
            }
        }
    };
    /**
     * Copies the confirm EditText into viewModel.newPasswordText, with the same null guards as the
     * account listener.
     */
    private InverseBindingListener third = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(confirmInput);

            ChangePasswordViewModel viewModel = AccountBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                ObservableField<String> newPasswordText = viewModel.newPasswordText;

                boolean viewModelNewPasswordTextJavaLangObjectNull = false;
                viewModelNewPasswordTextJavaLangObjectNull = (newPasswordText) != (null);
                if (viewModelNewPasswordTextJavaLangObjectNull) {
                    newPasswordText.set(((String) (textString)));
                }
            }
        }
    };
    /**
     * Bits 0x1 through 0x1000 match local ids 0 through 12 (id n sets 1 << n), 0x2000 marks a new
     * view model and 0x4000 a full invalidate. The starting all-ones value is replaced by the
     * constructor's invalidateAll before any pass runs. Read and written only under synchronized
     * (this).
     */
    private long mDirtyFlags = -1L;

    static {
        // Size 11 matches the view-slot count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, new String[]{"progress_layout_simple", "message_layout_simple"},
                new int[]{7, 8}, new int[]{R.layout.progress_layout_simple, R.layout.message_layout_simple});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 9);
        sViewsWithIds.put(R.id.warningImage, 10);
    }

    /**
     * mapBindings walks the inflated root and fills an 11-slot array with the tagged views, the
     * included bindings and the id-only views; the private constructor then unpacks that array by
     * slot.
     */
    public AccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private AccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the count of local observable ids, 0 through 12, that onFieldChange dispatches on.
        super(bindingComponent, root, 13
                , (android.widget.RelativeLayout) bindings[9]
                , (android.widget.EditText) bindings[3]
                , (android.widget.EditText) bindings[1]
                , (app.databinding.DeviceHeaderBinding) bindings[8]
                , (android.widget.EditText) bindings[2]
                , (app.databinding.MessageLayoutBinding) bindings[7]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.TextView) bindings[6]
        );
        // The views were located through their binding tags; each tag is cleared once the view is
        // held in a field.
        this.accountInput.setTag(null);
        this.passwordInput.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (Button) bindings[4];
        this.mboundView4.setTag(null);
        this.confirmInput.setTag(null);
        this.submitContainer.setTag(null);
        this.errorText.setTag(null);
        // setRootTag links the root view to this binding, and invalidateAll queues the first full
        // pass, which is also the pass that installs the text watchers.
        setRootTag(root);
        invalidateAll();
    }

    private boolean onProgressLayoutChange(DeviceHeaderBinding ProgressLayout, int fieldId) {
        // Property id 0 is the whole-object notice an observable sends when its value is set; any
        // other id returns false, so no rebind follows. Bit 0x1 lies outside executeBindings's
        // read mask 0x6ffe, so the pass it leads to only reruns the included bindings.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onMessageLayoutChange(MessageLayoutBinding MessageLayout, int fieldId) {
        // Bit 0x1000, like 0x1, is in none of executeBindings's masks, so a change here only leads
        // to a pass that reruns the included bindings.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 2 sets 0x4, the bit that rereads confirmPasswordText into accountInput.
     */
    private boolean onTitleChange(ObservableField<String> ProgressLayoutTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 7 sets 0x80, the bit that rereads confirmPasswordBackground.
     */
    private boolean onCounterChange(ObservableInt ProgressLayoutCounter, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 4 sets 0x10, which rereads passwordText into passwordInput.
     */
    private boolean onDetailChange(ObservableField<String> ProgressLayoutDetail, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 8 sets 0x100, which rereads passwordBackground for passwordInput.
     */
    private boolean onNumberChange(ObservableInt ProgressLayoutNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 11 sets 0x800, which rereads progressLayoutVisibility onto footerBinding's root.
     */
    private boolean onVisibilityChange(ObservableInt ProgressLayoutVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 9 sets 0x200, the bit that rereads newPasswordText.
     */
    private boolean onNoteChange(ObservableField<String> MessageLayoutNote, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 10 sets 0x400, the bit that rereads newPasswordBackground.
     */
    private boolean onLimitChange(ObservableInt MessageLayoutLimit, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 1 sets 0x2, which rereads messageLayoutVisibility onto headerBinding's root.
     */
    private boolean onStatusChange(ObservableInt MessageLayoutStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 6 sets 0x40, which rereads submittable into the submit button's enabled state.
     */
    private boolean onEnabledChange(ObservableBoolean ProgressLayoutEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 3 sets 0x8, which rereads errorMessage into errorText.
     */
    private boolean onSubtitleChange(ObservableField<String> ProgressLayoutSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 5 sets 0x20, which rereads submitContainerVisibility onto submitContainer.
     */
    private boolean onProgressChange(ObservableInt ProgressLayoutProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * The model is stored before 0x2000 is raised, so the scheduled pass reads the new one. The
     * watchers are not reinstalled, because each listener looks up this.viewModel when it fires.
     * Id 51 is the same id setVariable accepts. A null model makes the next pass unregister every
     * observable and write null text, 0 and false.
     */
    @Override
    public void setViewModel(@Nullable ChangePasswordViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock, so a change that arrives while views are
        // being updated sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when the view model or a field is null: null text, 0 for ints, false for
        // submittable, null for the click listener.
        java.lang.String confirmFieldJavaLangStringGet = null;
        java.lang.String errorTextJavaLangStringGet = null;
        java.lang.String oldFieldJavaLangStringGet = null;
        int errorVisibilityInt = 0;
        boolean viewModelSubmittableGet = false;
        int confirmFormBackgroundInt = 0;
        ChangePasswordViewModel.SubmitClickListener viewModelSubmitClickListener = null;
        int oldFormBackgroundInt = 0;
        java.lang.String newFieldJavaLangStringGet = null;
        int newFormBackgroundInt = 0;
        int saveVisibilityInt = 0;
        int visibilityInt = 0;

        ChangePasswordViewModel viewModel = this.viewModel;

        // 0x6ffe is the union of every read mask below, without 0x1 and 0x1000. Example: setting
        // confirmPasswordText fires local id 2, so dirtyFlags is 0x4; of the blocks below only
        // 0x6004 matches, so only accountInput's text is reread and reapplied.
        if ((dirtyFlags & 0x6ffeL) != 0) {

            if ((dirtyFlags & 0x6002L) != 0) {
                ObservableInt viewModelMessageLayoutVisibility = null;
                if (viewModel != null) {
                    // read viewModel.messageLayoutVisibility
                    viewModelMessageLayoutVisibility = viewModel.messageLayoutVisibility;
                }
                // updateRegistration moves the listener at local id 1 onto the current object,
                // dropping the old one and unregistering when the object is null, so later changes
                // keep reaching onFieldChange.
                updateRegistration(1, viewModelMessageLayoutVisibility);

                if (viewModelMessageLayoutVisibility != null) {
                    saveVisibilityInt = viewModelMessageLayoutVisibility.get();
                }
            }
            if ((dirtyFlags & 0x6004L) != 0) {
                ObservableField<String> viewModelConfirmPasswordText = null;
                if (viewModel != null) {
                    // read viewModel.confirmPasswordText
                    viewModelConfirmPasswordText = viewModel.confirmPasswordText;
                }
                updateRegistration(2, viewModelConfirmPasswordText);

                if (viewModelConfirmPasswordText != null) {
                    confirmFieldJavaLangStringGet = viewModelConfirmPasswordText.get();
                }
            }
            if ((dirtyFlags & 0x6008L) != 0) {
                ObservableField<String> viewModelErrorMessage = null;
                if (viewModel != null) {
                    // read viewModel.errorMessage
                    viewModelErrorMessage = viewModel.errorMessage;
                }
                updateRegistration(3, viewModelErrorMessage);

                if (viewModelErrorMessage != null) {
                    errorTextJavaLangStringGet = viewModelErrorMessage.get();
                }
            }
            if ((dirtyFlags & 0x6010L) != 0) {
                ObservableField<String> viewModelPasswordText = null;
                if (viewModel != null) {
                    // read viewModel.passwordText
                    viewModelPasswordText = viewModel.passwordText;
                }
                updateRegistration(4, viewModelPasswordText);

                if (viewModelPasswordText != null) {
                    oldFieldJavaLangStringGet = viewModelPasswordText.get();
                }
            }
            if ((dirtyFlags & 0x6020L) != 0) {
                ObservableInt viewModelSubmitContainerVisibility = null;
                if (viewModel != null) {
                    // read viewModel.submitContainerVisibility
                    viewModelSubmitContainerVisibility = viewModel.submitContainerVisibility;
                }
                updateRegistration(5, viewModelSubmitContainerVisibility);

                if (viewModelSubmitContainerVisibility != null) {
                    errorVisibilityInt = viewModelSubmitContainerVisibility.get();
                }
            }
            if ((dirtyFlags & 0x6040L) != 0) {
                ObservableBoolean viewModelSubmittable = null;
                if (viewModel != null) {
                    // read viewModel.submittable
                    viewModelSubmittable = viewModel.submittable;
                }
                updateRegistration(6, viewModelSubmittable);

                if (viewModelSubmittable != null) {
                    viewModelSubmittableGet = viewModelSubmittable.get();
                }
            }
            if ((dirtyFlags & 0x6080L) != 0) {
                ObservableInt viewModelConfirmPasswordBackground = null;
                if (viewModel != null) {
                    // read viewModel.confirmPasswordBackground
                    viewModelConfirmPasswordBackground = viewModel.confirmPasswordBackground;
                }
                updateRegistration(7, viewModelConfirmPasswordBackground);

                if (viewModelConfirmPasswordBackground != null) {
                    confirmFormBackgroundInt = viewModelConfirmPasswordBackground.get();
                }
            }
            // submitClick is a plain field, not an observable, so it is read only when the view
            // model is replaced or everything is invalidated.
            if ((dirtyFlags & 0x6000L) != 0) {
                // read viewModel.submitClick
                viewModelSubmitClickListener = (viewModel != null) ? viewModel.submitClick : null;
            }
            if ((dirtyFlags & 0x6100L) != 0) {
                ObservableInt viewModelPasswordBackground = null;
                if (viewModel != null) {
                    // read viewModel.passwordBackground
                    viewModelPasswordBackground = viewModel.passwordBackground;
                }
                updateRegistration(8, viewModelPasswordBackground);

                if (viewModelPasswordBackground != null) {
                    oldFormBackgroundInt = viewModelPasswordBackground.get();
                }
            }
            if ((dirtyFlags & 0x6200L) != 0) {
                ObservableField<String> viewModelNewPasswordText = null;
                if (viewModel != null) {
                    // read viewModel.newPasswordText
                    viewModelNewPasswordText = viewModel.newPasswordText;
                }
                updateRegistration(9, viewModelNewPasswordText);

                if (viewModelNewPasswordText != null) {
                    newFieldJavaLangStringGet = viewModelNewPasswordText.get();
                }
            }
            if ((dirtyFlags & 0x6400L) != 0) {
                ObservableInt viewModelNewPasswordBackground = null;
                if (viewModel != null) {
                    // read viewModel.newPasswordBackground
                    viewModelNewPasswordBackground = viewModel.newPasswordBackground;
                }
                updateRegistration(10, viewModelNewPasswordBackground);

                if (viewModelNewPasswordBackground != null) {
                    newFormBackgroundInt = viewModelNewPasswordBackground.get();
                }
            }
            if ((dirtyFlags & 0x6800L) != 0) {
                ObservableInt viewModelProgressLayoutVisibility = null;
                if (viewModel != null) {
                    // read viewModel.progressLayoutVisibility
                    viewModelProgressLayoutVisibility = viewModel.progressLayoutVisibility;
                }
                updateRegistration(11, viewModelProgressLayoutVisibility);

                if (viewModelProgressLayoutVisibility != null) {
                    visibilityInt = viewModelProgressLayoutVisibility.get();
                }
            }
        }
        // Each write reuses the mask of the read that produced its value, so a view is touched
        // only when its source was dirty.
        if ((dirtyFlags & 0x6080L) != 0) {
            UpgradeItem.setBackground(this.accountInput, confirmFormBackgroundInt);
        }
        if ((dirtyFlags & 0x6004L) != 0) {
            // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged, so
            // a value the watcher just copied into the model is not written back in a loop.
            TextViewBindingAdapter.setText(this.accountInput, confirmFieldJavaLangStringGet);
        }
        // Watchers are installed only on a full invalidate. They stay attached across view-model
        // changes, since each listener reads the current view model when it fires.
        if ((dirtyFlags & 0x4000L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.accountInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.first);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.second);
            TextViewBindingAdapter.setTextWatcher(this.confirmInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.third);
        }
        if ((dirtyFlags & 0x6100L) != 0) {
            UpgradeItem.setBackground(this.passwordInput, oldFormBackgroundInt);
        }
        if ((dirtyFlags & 0x6010L) != 0) {
            TextViewBindingAdapter.setText(this.passwordInput, oldFieldJavaLangStringGet);
        }
        if ((dirtyFlags & 0x6040L) != 0) {
            this.mboundView4.setEnabled(viewModelSubmittableGet);
        }
        if ((dirtyFlags & 0x6000L) != 0) {
            this.mboundView4.setOnClickListener(viewModelSubmitClickListener);
        }
        if ((dirtyFlags & 0x6800L) != 0) {
            footerBinding.getRoot().setVisibility(visibilityInt);
        }
        if ((dirtyFlags & 0x6400L) != 0) {
            UpgradeItem.setBackground(this.confirmInput, newFormBackgroundInt);
        }
        if ((dirtyFlags & 0x6200L) != 0) {
            TextViewBindingAdapter.setText(this.confirmInput, newFieldJavaLangStringGet);
        }
        if ((dirtyFlags & 0x6002L) != 0) {
            headerBinding.getRoot().setVisibility(saveVisibilityInt);
        }
        if ((dirtyFlags & 0x6020L) != 0) {
            this.submitContainer.setVisibility(errorVisibilityInt);
        }
        if ((dirtyFlags & 0x6008L) != 0) {
            TextViewBindingAdapter.setText(this.errorText, errorTextJavaLangStringGet);
        }
        // The included bindings run their own pending work on every pass, whatever bits were set
        // here.
        executeBindingsOn(headerBinding);
        executeBindingsOn(footerBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        // Counts as pending when this binding or either included binding still has unapplied
        // changes.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        if (footerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed, because 0x4000 is in every read mask, so the other bits
            // would add nothing to the next pass.
            mDirtyFlags = 0x4000L;
        }
        headerBinding.invalidateAll();
        footerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 1 to 11 match the updateRegistration slots in executeBindings; ids 0 and 12
        // take the two included bindings. The handler sets its bit and returns true only for a
        // whole-object change.
        switch (localFieldId) {
            case 0:
                return onProgressLayoutChange((DeviceHeaderBinding) object, fieldId);
            case 1:
                return onStatusChange((ObservableInt) object, fieldId);
            case 2:
                return onTitleChange((ObservableField<String>) object, fieldId);
            case 3:
                return onSubtitleChange((ObservableField<String>) object, fieldId);
            case 4:
                return onDetailChange((ObservableField<String>) object, fieldId);
            case 5:
                return onProgressChange((ObservableInt) object, fieldId);
            case 6:
                return onEnabledChange((ObservableBoolean) object, fieldId);
            case 7:
                return onCounterChange((ObservableInt) object, fieldId);
            case 8:
                return onNumberChange((ObservableInt) object, fieldId);
            case 9:
                return onNoteChange((ObservableField<String>) object, fieldId);
            case 10:
                return onLimitChange((ObservableInt) object, fieldId);
            case 11:
                return onVisibilityChange((ObservableInt) object, fieldId);
            case 12:
                return onMessageLayoutChange((MessageLayoutBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarded to both included bindings so they follow the same lifecycle owner as this one.
        super.setLifecycleOwner(lifecycleOwner);
        headerBinding.setLifecycleOwner(lifecycleOwner);
        footerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 51 is accepted; any other id returns false and leaves the binding unchanged.
        if (51 == variableId) {
            setViewModel((ChangePasswordViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

}
