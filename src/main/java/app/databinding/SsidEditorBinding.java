/*
 * Binds one ObservableBoolean, the enabled variable, to the clickability of the submit button and
 * the password input, inverted. setEnabled and the observable's own change callback both set bit
 * 0x1, and invalidateAll sets 0x2. executeBindings clears the flags and applies the negated value
 * when either bit is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import telvelia.ezconnect.app.R;

public class SsidEditorBinding extends SsidEditorBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Views without expressions are found by id and placed in slots 3 to 5 of the six-slot
     * bindings array. Slots 0 to 2 hold the views found by their binding tags.
     */
    @Nullable
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(R.id.container, 3);
        VIEW_IDS.put(R.id.editor_container, 4);
        VIEW_IDS.put(R.id.ssid, 5);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // runtime
    private long mDirtyFlags = -1L;

    public SsidEditorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, INCLUDES, VIEW_IDS));
    }
    private SsidEditorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the single observable slot, used for the enabled variable.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[5]
            );
        this.submitButton.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.passwordInput.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones flags with 0x2, so the first pass applies the current
        // value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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

    /**
     * 35 is the id that setEnabled reports through notifyPropertyChanged. Any other id returns
     * false, and a non-ObservableBoolean value throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (35 == variableId) {
            setEnabled((androidx.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers slot 0 on the new observable right away and drops any previous one, so a later
     * set() on it reaches onChangeEditable. Null stops listening.
     */
    @Override
    public void setEnabled(@Nullable androidx.databinding.ObservableBoolean Editable) {
        updateRegistration(0, Editable);
        this.enabled = Editable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEditable((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to fieldId 0, the id reported for a whole-value change. It shares bit 0x1 with
     * setEnabled because both need the same re-read.
     */
    private boolean onChangeEditable(androidx.databinding.ObservableBoolean Editable, int fieldId) {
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
        ObservableBoolean editable = this.enabled;
        // clickable starts false, so a null observable ends up true after the inversion.
        boolean clickable = false;

        // Example: enabled.get() true gives clickable false, so both views stop accepting clicks.
        if ((dirtyFlags & 0x3L) != 0) {
                    if (editable != null) {
                        // read editable.get()
                        clickable = editable.get();
                    }
                    // views are clickable only while not editable
                    clickable ^= true;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.submitButton.setClickable(clickable);
            this.passwordInput.setClickable(clickable);
        }
    }
}
