/*
 * Binds one InputDialog item model to an EditText, its container and a label. The model's
 * borderDrawable, hintText and inputText are registered under local ids 0, 1 and 2. A change sets
 * bit 0x1, 0x2 or 0x4 through onFieldChange, and executeBindings rereads and reapplies only the
 * matching values. setItemViewModel adds 0x8 and invalidateAll sets 0x10; every mask holds one of
 * these, so either forces a full pass. Values travel only from model to view here, since no text
 * watcher is attached.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.telvelia.app.InputDialog;
import telvelia.mvaas.app.upgradefirmware.UpgradeItem;

public class ItemBindingImpl extends InputFieldBinding {

    /**
     * With no included layouts and no id-only views, mapBindings finds just the three tagged
     * views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits 0x1, 0x2 and 0x4 stand for local ids 0 to 2, 0x8 for a new item model and 0x10 for a
     * full invalidate. The starting all-ones value is replaced by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the count of local observable ids handled by onFieldChange.
        super(bindingComponent, root, 3
                , (android.widget.EditText) bindings[1]
                , (LinearLayout) bindings[0]
                , (android.widget.TextView) bindings[2]
        );
        this.inputField.setTag(null);
        this.container.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Handles borderDrawable, local id 0. Like the two handlers after it, it reacts only to the
     * whole-object notice, property id 0, and returns false otherwise so no rebind follows.
     */
    private boolean onCountChange(ObservableInt InputDialogCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onHintChange(ObservableField<String> InputDialogHint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onTextChange(ObservableField<String> InputDialogText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * The model is stored before 0x8 is flagged, so the scheduled pass reads it; 15 is the id
     * setVariable accepts. A null model unregisters all three observables on the next pass and
     * writes null hint and text.
     */
    public void setItemViewModel(@Nullable InputDialog ItemViewModel) {
        this.viewModel = ItemViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String InputDialogTextJavaLangStringGet = null;
        int InputDialogBorderDrawableInt = 0;
        java.lang.String InputDialogHintJavaLangStringGet = null;
        com.telvelia.app.InputDialog.ClickHandler InputDialogClickHandler = null;

        com.telvelia.app.InputDialog itemViewModel = this.viewModel;

        // 0x1f covers every bit. Example: a new hintText value fires local id 1, so dirtyFlags is
        // 0x2; 0x1a matches, while 0x18, 0x19 and 0x1c do not, so only the hint is reread and set.
        if ((dirtyFlags & 0x1fL) != 0) {

            // The click handler is not observable, so it is read only for a new model or a full
            // invalidate, 0x8 or 0x10.
            if ((dirtyFlags & 0x18L) != 0) {
                // read itemViewModel.clickHandler
                InputDialogClickHandler = (itemViewModel != null) ? itemViewModel.clickHandler : null;
            }
            if ((dirtyFlags & 0x19L) != 0) {
                ObservableInt itemViewModelBorderDrawable = null;
                if (itemViewModel != null) {
                    // read itemViewModel.borderDrawable
                    itemViewModelBorderDrawable = itemViewModel.borderDrawable;
                }
                updateRegistration(0, itemViewModelBorderDrawable);

                if (itemViewModelBorderDrawable != null) {
                    InputDialogBorderDrawableInt = itemViewModelBorderDrawable.get();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                ObservableField<String> itemViewModelHint = null;
                if (itemViewModel != null) {
                    // read itemViewModel.hintText
                    itemViewModelHint = itemViewModel.hintText;
                }
                updateRegistration(1, itemViewModelHint);

                if (itemViewModelHint != null) {
                    InputDialogHintJavaLangStringGet = itemViewModelHint.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                ObservableField<String> itemViewModelText = null;
                if (itemViewModel != null) {
                    // read itemViewModel.inputText
                    itemViewModelText = itemViewModel.inputText;
                }
                updateRegistration(2, itemViewModelText);

                if (itemViewModelText != null) {
                    InputDialogTextJavaLangStringGet = itemViewModelText.get();
                }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            UpgradeItem.setBackground(this.inputField, InputDialogBorderDrawableInt);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.inputField.setHint(InputDialogHintJavaLangStringGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            TextViewBindingAdapter.setText(this.inputField, InputDialogTextJavaLangStringGet);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // The focus listener is rebound under the same condition as the click handler and
            // receives the model itself, which may be null.
            InputDialog.bindFocusListener(this.inputField, itemViewModel);
            this.label.setOnClickListener(InputDialogClickHandler);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not ORed: 0x10 is in every mask, so it alone forces a full pass.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the updateRegistration slots in executeBindings: 0 is borderDrawable, 1
        // hintText, 2 inputText.
        switch (localFieldId) {
            case 0:
                return onCountChange((ObservableInt) object, fieldId);
            case 1:
                return onHintChange((ObservableField<String>) object, fieldId);
            case 2:
                return onTextChange((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 15 is accepted; other ids return false and change nothing.
        if (15 == variableId) {
            setItemViewModel((InputDialog) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

}
